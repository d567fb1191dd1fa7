// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** The plug-ins, their listeners, commands and permissions. */
public class PluginManager {
	private final Server server;
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final List<Object[]> handlers = new ArrayList<Object[]>(); // plugin, listener, method

	public PluginManager(Server server) {
		this.server = server;
	}

	/** The plug-in of that name, or null. */
	public Plugin getPlugin(String name) {
		for (JavaPlugin p : plugins) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	/** Adds each @EventHandler method of the listener, again if it was added before. */
	public void registerEvents(Listener listener, Plugin plugin) {
		Set<Method> methods = new LinkedHashSet<Method>();
		for (Method m : listener.getClass().getMethods()) {
			methods.add(m);
		}
		for (Method m : listener.getClass().getDeclaredMethods()) {
			methods.add(m);
		}
		for (Method m : methods) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1
					&& Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				m.setAccessible(true);
				handlers.add(new Object[] {plugin, listener, m});
			}
		}
	}

	/** Runs, in the order they were registered, the handlers that take exactly this event's class. */
	public void callEvent(Event event) {
		// Priorities and ignoreCancelled do not exist here; the server runs handlers by their
		// EventPriority, then by registration.
		for (Object[] h : new ArrayList<Object[]>(handlers)) {
			Method m = (Method) h[2];
			if (m.getParameterTypes()[0] == event.getClass() && handlers.contains(h)) {
				try {
					m.invoke(h[1], event);
				} catch (ReflectiveOperationException e) {
					server.printError("Could not pass event " + event.getClass().getSimpleName() + " to "
							+ ((Plugin) h[0]).getName(), e);
				}
			}
		}
	}

	public void unregisterAll(Plugin plugin) {
		for (int i = handlers.size() - 1; i >= 0; i--) {
			if (handlers.get(i)[0] == plugin) {
				handlers.remove(i);
			}
		}
	}

	// ---- host side ----

	public void addPlugin(JavaPlugin plugin) {
		plugins.add(plugin);
	}

	public List<JavaPlugin> getPlugins() {
		return new ArrayList<JavaPlugin>(plugins);
	}

	public void clearPlugins() {
		plugins.clear();
	}

	/** The command of an enabled plug-in with that name or alias (any case), or null. */
	public PluginCommand getCommand(String label) {
		for (JavaPlugin p : plugins) {
			if (!p.isEnabled()) {
				continue;
			}
			for (String name : p.getDescription().section("commands").keySet()) {
				PluginCommand c = p.getCommand(name);
				if (name.equalsIgnoreCase(label)) {
					return c;
				}
				for (String alias : c.getAliases()) {
					if (alias.equalsIgnoreCase(label)) {
						return c;
					}
				}
			}
		}
		return null;
	}

	/** The default a plugin.yml gives the node (true, false, op, not op), or null when none declares it. */
	public String getPermissionDefault(String node) {
		for (JavaPlugin p : plugins) {
			Map<String, Object> perm = p.getDescription().section("permissions").get(node);
			if (perm != null) {
				Object def = perm.get("default");
				return def == null ? "op" : def.toString().toLowerCase().replace("notop", "not op");
			}
		}
		return null;
	}
}

// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The one in-memory server: a world, the players online, the scheduler and the plug-ins. */
public class Server {
	private final World world = new World(this, "world");
	private final List<Player> players = new ArrayList<Player>();
	private final Set<String> ops = new LinkedHashSet<String>();
	private final BukkitScheduler scheduler = new BukkitScheduler(this);
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final Consumer<String> out;
	private int nextEntityId = 1;

	/** out receives each printed line: messages, broadcasts and log lines. */
	public Server(Consumer<String> out) {
		this.out = out;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public Player[] getOnlinePlayers() {
		return players.toArray(new Player[players.size()]);
	}

	/** The online player of that name (any case), or null. */
	public Player getPlayer(String name) {
		// Whole names only; Bukkit also matches a player by the start of the name.
		for (Player p : players) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	public World getWorld(String name) {
		// Exact case here; Bukkit looks worlds up ignoring case.
		return world.getName().equals(name) ? world : null;
	}

	public int broadcastMessage(String message) {
		print("[broadcast] ", message);
		return players.size();
	}

	// ---- host side ----

	public World getWorld() {
		return world;
	}

	public Player join(String name, Location at) {
		Player p = new Player(this, name, at);
		players.add(p);
		return p;
	}

	public void quit(Player p) {
		players.remove(p);
	}

	public void setOp(String name, boolean op) {
		if (op) {
			ops.add(name.toLowerCase());
		} else {
			ops.remove(name.toLowerCase());
		}
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public int nextEntityId() {
		return nextEntityId++;
	}

	/** Prints what went wrong as the server logs it, with the first lines of the stack trace. */
	public void printError(String what, Throwable e) {
		Throwable c = e instanceof InvocationTargetException ? e.getCause() : e;
		StringBuilder sb = new StringBuilder(what + ": " + c);
		StackTraceElement[] st = c.getStackTrace();
		for (int i = 0; i < Math.min(6, st.length); i++) {
			sb.append("\n    at ").append(st[i]);
		}
		print("[error] ", sb.toString());
	}

	/** Prints each line of text with the prefix, colour codes taken out. */
	public void print(String prefix, String text) {
		for (String line : String.valueOf(text).split("\n", -1)) {
			out.accept(prefix + ChatColor.stripColor(line));
		}
	}
}

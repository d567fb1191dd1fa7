// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

/** Services the plug-ins provide to each other, found by their interface. */
public class ServicesManager {
	private final List<RegisteredServiceProvider<?>> providers = new ArrayList<RegisteredServiceProvider<?>>();

	public <T> void register(Class<T> service, T provider, Plugin plugin) {
		providers.add(new RegisteredServiceProvider<T>(service, provider, plugin));
	}

	/** The first registration of that service, or null. */
	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		// The first one registered wins here; the server returns the provider of highest
		// ServicePriority.
		for (RegisteredServiceProvider<?> r : providers) {
			if (r.getService() == service) {
				return (RegisteredServiceProvider<T>) r;
			}
		}
		return null;
	}

	public void unregisterAll(Plugin plugin) {
		for (int i = providers.size() - 1; i >= 0; i--) {
			if (providers.get(i).getPlugin() == plugin) {
				providers.remove(i);
			}
		}
	}

	// ---- host side ----

	/** The registration of the service whose interface has that name, or null. */
	public RegisteredServiceProvider<?> getRegistration(String serviceName) {
		for (RegisteredServiceProvider<?> r : providers) {
			if (r.getService().getName().equals(serviceName)) {
				return r;
			}
		}
		return null;
	}
}

// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.plugin;

/** A service and the plug-in that provides it. */
public class RegisteredServiceProvider<T> {
	private final Class<T> service;
	private final T provider;
	private final Plugin plugin;

	public RegisteredServiceProvider(Class<T> service, T provider, Plugin plugin) {
		this.service = service;
		this.provider = provider;
		this.plugin = plugin;
	}

	public Class<T> getService() {
		return service;
	}

	public T getProvider() {
		return provider;
	}

	public Plugin getPlugin() {
		return plugin;
	}
}

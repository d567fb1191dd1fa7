// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	private boolean copyDefaults;

	/** When true the defaults count as set: they show in getKeys and are saved. */
	public FileConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public boolean copyDefaults() {
		return copyDefaults;
	}
}

// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.ConfigurationSection;

/** A configuration kept in a file, with defaults. */
public abstract class FileConfiguration extends ConfigurationSection {
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private ConfigurationSection defaults;

	public FileConfigurationOptions options() {
		return options;
	}

	/**
	 * Null is accepted here and clears the defaults, whereas Bukkit's setDefaults rejects null.
	 */
	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	@Override
	protected ConfigurationSection getDefaultSection() {
		return defaults;
	}

	@Override
	protected void copyDefaultsIfAsked() {
		if (options.copyDefaults() && defaults != null) {
			copyFrom(defaults);
		}
	}

	public abstract String saveToString();

	public void save(File file) throws IOException {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			w.write(saveToString());
		} finally {
			w.close();
		}
	}
}

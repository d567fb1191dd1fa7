// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration read from and written as YAML. */
public class YamlConfiguration extends FileConfiguration {

	/** The file's configuration; empty when the file is missing or unreadable. */
	public static YamlConfiguration loadConfiguration(File file) {
		// Nothing is logged here; Bukkit logs unreadable or malformed files.
		try {
			return loadConfiguration(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		} catch (IOException e) {
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration c = new YamlConfiguration();
		try {
			Object o = new Yaml().load(reader);
			if (o instanceof Map) {
				c.fill((Map<?, ?>) o);
			}
			reader.close();
		} catch (IOException | RuntimeException e) {
			// an unreadable or malformed file reads as empty
		}
		return c;
	}

	@Override
	public String saveToString() {
		copyDefaultsIfAsked();
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		o.setIndent(2);
		Map<String, Object> m = toMap();
		return m.isEmpty() ? "" : new Yaml(o).dump(m);
	}
}

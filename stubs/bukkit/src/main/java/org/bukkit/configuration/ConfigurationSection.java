// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Values by path, the parts of a path joined by dots. A value not set here is looked up in the root's
 * defaults. set stores a map as one value; createSection makes sections of it.
 */
public class ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<String, Object>();
	private final ConfigurationSection root;
	private final String path;

	/** A root. */
	protected ConfigurationSection() {
		this.root = this;
		this.path = "";
	}

	private ConfigurationSection(ConfigurationSection root, String path) {
		this.root = root;
		this.path = path;
	}

	/** The root's defaults, or null. */
	protected ConfigurationSection getDefaultSection() {
		return null;
	}

	/** Hook for the root: copies the defaults in when its options say so. */
	protected void copyDefaultsIfAsked() {
	}

	public Object get(String path) {
		ConfigurationSection defs = root.getDefaultSection();
		return get(path, defs == null ? null : defs.get(full(path)));
	}

	public Object get(String path, Object def) {
		// An empty path gives the default here; Bukkit returns the section itself.
		int dot = path.indexOf('.');
		if (dot < 0) {
			return map.containsKey(path) ? map.get(path) : def;
		}
		Object child = map.get(path.substring(0, dot));
		return child instanceof ConfigurationSection ? ((ConfigurationSection) child).get(path.substring(dot + 1), def) : def;
	}

	/** Sets the value; null removes it. */
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String head = path.substring(0, dot);
			Object child = map.get(head);
			if (!(child instanceof ConfigurationSection)) {
				if (value == null) {
					return;
				}
				child = createSection(head);
			}
			((ConfigurationSection) child).set(path.substring(dot + 1), value);
		} else if (value == null) {
			map.remove(path);
		} else {
			map.put(path, value);
		}
	}

	/** A new empty section at the path, in place of what was there. */
	public ConfigurationSection createSection(String path) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			Object child = map.get(path.substring(0, dot));
			if (!(child instanceof ConfigurationSection)) {
				child = createSection(path.substring(0, dot));
			}
			return ((ConfigurationSection) child).createSection(path.substring(dot + 1));
		}
		ConfigurationSection s = new ConfigurationSection(root, full(path));
		map.put(path, s);
		return s;
	}

	/** A new section at the path holding the map's entries, nested maps as sections. */
	public ConfigurationSection createSection(String path, Map<?, ?> values) {
		ConfigurationSection s = createSection(path);
		s.fill(values);
		return s;
	}

	/** Sets each entry of the map, nested maps as sections. */
	protected void fill(Map<?, ?> values) {
		for (Map.Entry<?, ?> e : values.entrySet()) {
			if (e.getValue() instanceof Map) {
				createSection(e.getKey().toString(), (Map<?, ?>) e.getValue());
			} else {
				set(e.getKey().toString(), e.getValue());
			}
		}
	}

	/** The keys here, with those of the sections below as paths when deep. */
	public Set<String> getKeys(boolean deep) {
		// Copies the defaults into the root when asked; Bukkit only lists their keys and leaves
		// them unset.
		root.copyDefaultsIfAsked();
		Set<String> keys = new LinkedHashSet<String>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			keys.add(e.getKey());
			if (deep && e.getValue() instanceof ConfigurationSection) {
				for (String k : ((ConfigurationSection) e.getValue()).getKeys(true)) {
					keys.add(e.getKey() + "." + k);
				}
			}
		}
		return keys;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	/** The section at the path (the default's when none is set), or null. */
	public ConfigurationSection getConfigurationSection(String path) {
		// When only the defaults hold a section, that very section comes back, so writes to it
		// change the defaults; Bukkit makes a new section here instead.
		Object o = get(path);
		return o instanceof ConfigurationSection ? (ConfigurationSection) o : null;
	}

	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}

	/** The value as text, or null. */
	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : o.toString();
	}

	/** The number at the path, else 0. */
	public int getInt(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	/** The number at the path, else 0. */
	public double getDouble(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}

	/** The boolean at the path, else false. */
	public boolean getBoolean(String path) {
		Object o = get(path);
		return o instanceof Boolean ? (Boolean) o : false;
	}

	public boolean isInt(String path) {
		return get(path) instanceof Integer;
	}

	public boolean isDouble(String path) {
		return get(path) instanceof Double;
	}

	public boolean isString(String path) {
		return get(path) instanceof String;
	}

	public boolean isBoolean(String path) {
		return get(path) instanceof Boolean;
	}

	/** This section's values, sections as nested maps, for saving. */
	protected Map<String, Object> toMap() {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			Object v = e.getValue();
			out.put(e.getKey(), v instanceof ConfigurationSection ? ((ConfigurationSection) v).toMap() : v);
		}
		return out;
	}

	/** Copies each value of the defaults that is not set here (sections as new sections). */
	protected void copyFrom(ConfigurationSection defaults) {
		for (Map.Entry<String, Object> e : defaults.map.entrySet()) {
			Object mine = map.get(e.getKey());
			if (e.getValue() instanceof ConfigurationSection) {
				if (mine == null) {
					mine = createSection(e.getKey());
				}
				if (mine instanceof ConfigurationSection) {
					((ConfigurationSection) mine).copyFrom((ConfigurationSection) e.getValue());
				}
			} else if (mine == null) {
				map.put(e.getKey(), e.getValue());
			}
		}
	}

	private String full(String p) {
		return path.isEmpty() ? p : path + "." + p;
	}
}

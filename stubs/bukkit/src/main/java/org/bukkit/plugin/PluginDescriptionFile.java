// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** What plugin.yml says of a plug-in. */
public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	/**
	 * No keys are checked here; the server rejects a plugin.yml lacking name, version or main.
	 */
	public PluginDescriptionFile(Map<String, Object> yml) {
		this.yml = yml;
	}

	public String getName() {
		return string("name");
	}

	public String getVersion() {
		return string("version");
	}

	public String getDescription() {
		return string("description");
	}

	/** The authors list, with author first when both are given. */
	public List<String> getAuthors() {
		List<String> authors = new ArrayList<String>();
		if (yml.get("author") != null) {
			authors.add(string("author"));
		}
		authors.addAll(list("authors"));
		return authors;
	}

	// ---- host side ----

	public String getMain() {
		return string("main");
	}

	/** depend and softdepend together. */
	public List<String> getDependencies() {
		List<String> deps = list("depend");
		deps.addAll(list("softdepend"));
		return deps;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> section(String key) {
		Object o = yml.get(key);
		return o instanceof Map ? (Map<String, Map<String, Object>>) o : Collections.<String, Map<String, Object>>emptyMap();
	}

	private String string(String key) {
		Object o = yml.get(key);
		return o == null ? null : o.toString();
	}

	public List<String> list(String key) {
		List<String> out = new ArrayList<String>();
		Object o = yml.get(key);
		if (o instanceof List) {
			for (Object e : (List<?>) o) {
				out.add(String.valueOf(e));
			}
		} else if (o != null) {
			out.add(o.toString());
		}
		return out;
	}
}

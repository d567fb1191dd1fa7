// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plug-in's main class. The server creates it with its no-argument constructor, then gives it its
 * description, data folder plugins/&lt;Name&gt;/ and server, then enables it.
 */
public abstract class JavaPlugin implements Plugin, CommandExecutor {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private URL root;
	private FileConfiguration config;
	private boolean enabled;
	private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();

	public void onEnable() {
	}

	public void onDisable() {
	}

	/** Answers a command that has no executor of its own: false, so the sender gets the usage. */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public String getName() {
		return description.getName();
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** This plug-in's command of that name from plugin.yml, or null. */
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** config.yml of the data folder, with the config.yml in the jar as its defaults. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream in = getResource("config.yml");
		if (in != null) {
			config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			server.printError("Could not save config.yml of " + getName(), e);
		}
	}

	/** Copies config.yml out of the jar unless the data folder has one. */
	public void saveDefaultConfig() {
		if (!new File(dataFolder, "config.yml").exists()) {
			saveResource("config.yml", false);
		}
	}

	/** Copies a file of the jar into the data folder; an existing one is kept unless replace. */
	public void saveResource(String path, boolean replace) {
		InputStream in = getResource(path);
		if (in == null) {
			throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
		}
		File out = new File(dataFolder, path);
		try {
			// An existing file is kept silently here; the server also logs a warning that it
			// already exists.
			if (out.exists() && !replace) {
				in.close();
				return;
			}
			out.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(out);
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				os.write(buf, 0, n);
			}
			os.close();
			in.close();
		} catch (IOException e) {
			server.printError("Could not save " + out, e);
		}
	}

	/** A file of this plug-in's own jar (or class path folder), or null. */
	public InputStream getResource(String path) {
		try {
			URLConnection c = new URL(root, path).openConnection();
			c.setUseCaches(false); // a jar rebuilt before a reload is read afresh
			return c.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	// ---- host side ----

	/** Gives the plug-in what the server gives it before enabling; root is where its plugin.yml lies. */
	@SuppressWarnings("unchecked")
	public final void init(Server server, PluginDescriptionFile description, URL root) {
		this.server = server;
		this.description = description;
		this.root = root;
		this.dataFolder = new File("plugins", description.getName());
		for (Map.Entry<String, Map<String, Object>> c : description.section("commands").entrySet()) {
			Map<String, Object> m = c.getValue() == null ? new LinkedHashMap<String, Object>() : c.getValue();
			List<String> aliases = new ArrayList<String>();
			Object a = m.get("aliases");
			if (a instanceof List) {
				for (Object o : (List<Object>) a) {
					aliases.add(String.valueOf(o));
				}
			} else if (a != null) {
				aliases.add(a.toString());
			}
			Object usage = m.get("usage");
			commands.put(c.getKey().toLowerCase(), new PluginCommand(c.getKey(), aliases,
					usage == null ? "/<command>" : usage.toString(), this));
		}
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

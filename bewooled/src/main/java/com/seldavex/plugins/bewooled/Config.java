/*
 * Static helpers read and write the plugin's YAML configuration through one shared static plugin
 * reference, which must be assigned before any method is called. General settings live under
 * "Config." and each board's corner under "Boards.<name>" as World, X, Y and Z keys. checkConfig
 * creates highscores.yml and config.yml from bundled resources when they are absent; otherwise it
 * fills in missing or wrongly typed settings and saves. boardSave writes a corner, getBoardCorner
 * reads it back, and isNearBoard measures a player's distance from a point offset from that
 * corner.
 */
package com.seldavex.plugins.bewooled;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

public class Config {
	/**
	 * Shared by every static method; it is null until assigned, so any call before then throws
	 * NullPointerException.
	 */
	public static BeWooled plugin;
	
	// mostly just config extraction methods
	
	public static double getConfigDbl(final String setting) {
		return plugin.getConfig().getDouble("Config." + setting);
	}
	
	public static int getConfigInt(final String setting) {
		return plugin.getConfig().getInt("Config." + setting);
	}
	
	/**
	 * The two files are handled independently: each is created only when missing, and an existing
	 * config is repaired key by key rather than overwritten.
	 */
	public static void checkConfig() {
		// create highscore file
		File highscore = new File(plugin.getDataFolder() + File.separator + "highscores.yml");
		if (!highscore.exists()) {
			plugin.log.info(getPluginName() + " Creating highscore file...");
			// Copies the highscores.yml bundled in the plugin jar into the data folder.
			plugin.saveResource("highscores.yml", true);
			plugin.log.info(getPluginName() + " Highscore file saved.");
		}
		
		// config section check
		File file = new File(plugin.getDataFolder() + File.separator + "config.yml");
		if (!file.exists()) { // doesn't exist
			plugin.log.info(getPluginName() + " Generating config.yml...");
			plugin.saveDefaultConfig();
			plugin.log.info(getPluginName() + " config.yml generated");
		} else { // file exists, check for corruption in config section
			FileConfiguration config = plugin.getConfig();
			
			// When the whole section is missing, the three defaults are written here, so the type
			// checks below all pass.
			if (!config.isConfigurationSection("Config")) { // doesn't even exist
				config.set("Config.DefaultBoard", "default");
				config.set("Config.NoInvToJoin", true);
				config.set("Config.QueueCountDown", 3);
			}
			
			if (!config.isString("Config.DefaultBoard")) { // default not set
				config.set("Config.DefaultBoard", "default");
			}
			
			if (!config.isBoolean("Config.NoInvToJoin")) {
				config.set("Config.NoInvToJoin", true);
			}
			
			// isInt is false both for a missing key and for a non-integer value such as 2.5, so
			// either case is reset to 5.
			if (!config.isInt("Config.QueueCountDown")) {
				config.set("Config.QueueCountDown", 5);
			}
			// Saved even when nothing changed, so the file is rewritten on every existing-file
			// check.
			plugin.saveConfig();
		}
	}
	
	public static String getPluginName() {
		return plugin.getDescription().getName();
	}
	
	/**
	 * A missing board or setting reads as 0.
	 */
	public static int getBoardInt(final String board, final String setting) {
		return plugin.getConfig().getInt("Boards." + board + "." + setting);
	}
	public static String getConfigString(final String setting) {
		return plugin.getConfig().getString("Config." + setting);
	}
	
	public static boolean getConfigBool(final String setting) {
		return plugin.getConfig().getBoolean("Config." + setting);
	}
	
	public static boolean isBoard(final String board) {
		return plugin.getConfig().contains("Boards." + board);
	}
	
	public static boolean hasBoards() {
		return plugin.getConfig().contains("Boards");
	}
	
	public static Location getBoardCorner(final String board) {
		// The world is stored by name, and toString turns the stored YAML value into that name.
		World boardWorld = plugin.getServer().getWorld(plugin.getConfig().get("Boards." + board + ".World").toString());
		int boardX = plugin.getConfig().getInt("Boards." + board + ".X");
		int boardY = plugin.getConfig().getInt("Boards." + board + ".Y");
		int boardZ = plugin.getConfig().getInt("Boards." + board + ".Z");
		return boardWorld.getBlockAt(boardX, boardY, boardZ).getLocation();
	}
	
	/**
	 * Overwrites any board of the same name, storing whole block coordinates: a location at (10.7,
	 * 64.2, -3.4) saves X 10, Y 64, Z -4, because getBlockX floors.
	 */
	public static void boardSave(final Location loc, final String board) {
		FileConfiguration config = plugin.getConfig(); 
		config.set("Boards." + board + ".World", loc.getWorld().getName());
		config.set("Boards." + board + ".X", loc.getBlockX());
		config.set("Boards." + board + ".Y", loc.getBlockY());
		config.set("Boards." + board + ".Z", loc.getBlockZ());
		config.options().copyDefaults(true);
		plugin.saveConfig();
	}
	
	public static void help(final Player player, final Command cmd) {
		PluginDescriptionFile pdf = plugin.getDescription();
		// Fills PLUGIN_TITLE's five placeholders in order, which needs at least one author listed
		// in the plugin description.
		player.sendMessage(String.format(Response.PLUGIN_TITLE.get(), pdf.getName(), pdf.getVersion(),
				pdf.getDescription(), pdf.getAuthors().get(0), cmd.getAliases()));
	}
	
	/**
	 * The centre is the corner plus (9.5, 6, 6): corner (0, 60, 0) gives (9.5, 66, 6), and a
	 * player at (9.5, 66, 21) is exactly 15 away and still counts as near.
	 */
	public static boolean isNearBoard(final Player player, final String board) {
		// Centre point on the board as added location
		Location loc = Config.getBoardCorner(board).add(9.5, 6.0, 6.0);
		// Location.distance throws when the two worlds differ, so the world check has to come
		// first.
		if (loc.getWorld() != player.getWorld()) {
			return false;
		}
		double dist = loc.distance(player.getLocation());
		if (dist > 15) {
			return false;
		}
		return true;
	}
	
	/**
	 * Changes only the in-memory config; nothing is saved here.
	 */
	public static void setConfig(final String setting, final boolean value) {
		plugin.getConfig().set("Config." + setting, value);
	}
	
	/**
	 * Bukkit returns null when there is no Boards section, so callers should check hasBoards
	 * first.
	 */
	public static ConfigurationSection getBoardConfigSection() {
		return plugin.getConfig().getConfigurationSection("Boards");
	}
}

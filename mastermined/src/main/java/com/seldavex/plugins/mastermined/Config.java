/*
 * Static accessors over config.yml, keeping plugin settings under "Config." and each board's
 * corner under "Boards.<name>." as World, X, Y and Z. Every method reads through the static plugin
 * field, so it must be assigned before any call. MasterMined.onEnable assigns it and then runs
 * checkConfig. getBoardCorner reads back exactly the keys boardSave writes, and isNearBoard builds
 * on getBoardCorner.
 */
package com.seldavex.plugins.mastermined;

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
	 * Assigned by the plugin before checkConfig; until then every method here fails on a null
	 * dereference.
	 */
	public static MasterMined plugin;

	public static int getConfigInt(final String setting) {
		return plugin.getConfig().getInt("Config." + setting);
	}

	public static String getConfigString(final String setting) {
		return plugin.getConfig().getString("Config." + setting);
	}

	public static String getDefaultLanguage() {
		return plugin.getConfig().getString("Config.Language");
	}

	/**
	 * Creates config.yml when it is missing. An existing config keeps its valid values; only
	 * missing or wrongly typed keys get defaults, then it is saved.
	 */
	public static void checkConfig() {
		// The file's existence decides between writing the bundled default and repairing the
		// loaded config in place.
		File file = new File(plugin.getDataFolder() + File.separator + "config.yml");
		if (!file.exists()) {
			plugin.log.info(getPluginName() + " Generating config.yml...");
			plugin.saveDefaultConfig();
			plugin.log.info(getPluginName() + " config.yml generated");
		} else {
			FileConfiguration config = plugin.getConfig();
			if (!config.isString("Config.DefaultBoard")) {
				config.set("Config.DefaultBoard", "default");
			}
			if (!config.isInt("Config.QueueCountDown")) {
				config.set("Config.QueueCountDown", 3);
			}
			if (!config.isString("Config.Language")) {
				config.set("Config.Language", "EN");
			}
			if (!config.isConfigurationSection("Boards")) {
				config.createSection("Boards");
			}
			// Saved even when no key was changed.
			plugin.saveConfig();
		}
	}

	public static String getPluginName() {
		return plugin.getDescription().getName();
	}

	public static boolean isBoard(final String board) {
		return plugin.getConfig().contains("Boards." + board);
	}

	public static boolean hasBoards() {
		// Checks only that the Boards key exists; checkConfig creates an empty Boards section, so
		// afterwards this is true even with no board set.
		return plugin.getConfig().contains("Boards");
	}

	public static ConfigurationSection getBoardConfigSection() {
		return plugin.getConfig().getConfigurationSection("Boards");
	}

	public static Location getBoardCorner(final String board) {
		// Going through getBlockAt yields whole-block coordinates and a new Location on each call,
		// which lets isNearBoard add to it.
		World boardWorld = plugin.getServer().getWorld(plugin.getConfig().getString("Boards." + board + ".World"));
		int boardX = plugin.getConfig().getInt("Boards." + board + ".X");
		int boardY = plugin.getConfig().getInt("Boards." + board + ".Y");
		int boardZ = plugin.getConfig().getInt("Boards." + board + ".Z");
		return boardWorld.getBlockAt(boardX, boardY, boardZ).getLocation();
	}

	public static void boardSave(final Location loc, final String board) {
		FileConfiguration config = plugin.getConfig();
		// Block coordinates are stored, so a corner saved at 100.7 64 100.2 reads back as 100 64
		// 100.
		config.set("Boards." + board + ".World", loc.getWorld().getName());
		config.set("Boards." + board + ".X", loc.getBlockX());
		config.set("Boards." + board + ".Y", loc.getBlockY());
		config.set("Boards." + board + ".Z", loc.getBlockZ());
		plugin.saveConfig();
	}

	public static void help(final Player player, final Command cmd) {
		PluginDescriptionFile pdf = plugin.getDescription();
		// PLUGIN_TITLE needs five placeholders in this order: name, version, description, first
		// author, command aliases.
		player.sendMessage(String.format(Response.PLUGIN_TITLE.get(), pdf.getName(), pdf.getVersion(),
				pdf.getDescription(), pdf.getAuthors().get(0), cmd.getAliases()));
	}

	/**
	 * A player counts as near at up to 20 blocks from the middle of the board, the corner plus
	 * (14.5, 1, 4.5).
	 */
	public static boolean isNearBoard(final Player player, final String board) {
		Location loc = getBoardCorner(board).add(14.5, 1.0, 4.5);
		// Location.distance throws across worlds, so a player in another world is treated as far
		// before measuring.
		if (loc.getWorld() != player.getWorld()) {
			return false;
		}
		// For a corner at 100 64 100 the centre is 114.5 65 104.5, and a player at 128.5 65 130 is
		// about 29.1 blocks away, so not near.
		return loc.distance(player.getLocation()) <= 20;
	}
}

package com.seldavex.plugins.minejong;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Static holder for the plugin, assigned first in onEnable; every method reads the config through
 * it. Settings live under "Config.", boards under "Boards.<board>.".
 */
public class Config {
	public static MineJong plugin;

	public static String getDefaultLanguage() {
		return plugin.getConfig().getString("Config.Language");
	}

	public static int getConfigInt(final String setting) {
		return plugin.getConfig().getInt("Config." + setting);
	}

	public static String getConfigString(final String setting) {
		return plugin.getConfig().getString("Config." + setting);
	}

	public static boolean getConfigBool(final String setting) {
		return plugin.getConfig().getBoolean("Config." + setting);
	}

	public static int getBoardInt(final String board, final String setting) {
		return plugin.getConfig().getInt("Boards." + board + "." + setting);
	}

	public static boolean isBoard(final String board) {
		return plugin.getConfig().contains("Boards." + board);
	}

	// True only when the Boards section holds at least one board
	public static boolean hasBoards() {
		ConfigurationSection boards = getBoardConfigSection();
		return boards != null && !boards.getKeys(false).isEmpty();
	}

	public static ConfigurationSection getBoardConfigSection() {
		return plugin.getConfig().getConfigurationSection("Boards");
	}

	/**
	 * Precondition: the board has a World entry naming a loaded world, as written by boardSave.
	 * Returns a new Location on every call, so callers may add() to it.
	 */
	public static Location getBoardCorner(final String board) {
		World boardWorld = plugin.getServer().getWorld(plugin.getConfig().get("Boards." + board + ".World").toString());
		int boardX = plugin.getConfig().getInt("Boards." + board + ".X");
		int boardY = plugin.getConfig().getInt("Boards." + board + ".Y");
		int boardZ = plugin.getConfig().getInt("Boards." + board + ".Z");
		return boardWorld.getBlockAt(boardX, boardY, boardZ).getLocation();
	}

	/**
	 * Stores the block coordinates of the corner and the board's prizes: a completion bonus and
	 * an amount per matched pair.
	 */
	public static void boardSave(final Location loc, final String board) {
		FileConfiguration config = plugin.getConfig();
		config.set("Boards." + board + ".World", loc.getWorld().getName());
		config.set("Boards." + board + ".X", loc.getBlockX());
		config.set("Boards." + board + ".Y", loc.getBlockY());
		config.set("Boards." + board + ".Z", loc.getBlockZ());
		config.set("Boards." + board + ".Prizes.Complete", 100);
		config.set("Boards." + board + ".Prizes.PerPair", 1);
		config.options().copyDefaults(true);
		plugin.saveConfig();
	}

	public static void help(final Player player, final Command cmd) {
		PluginDescriptionFile pdf = plugin.getDescription();
		// Needs at least one author in the plugin description, since only the first is shown.
		player.sendMessage(String.format(Response.PLUGIN_TITLE.get(), pdf.getName(), pdf.getVersion(),
				pdf.getDescription(), pdf.getAuthors().get(0), cmd.getAliases()));
	}

	/**
	 * Centre is the corner plus (9.5, 6, 6), above the top tile. A player counts as near at up to
	 * 15 blocks straight-line distance, inclusive.
	 */
	public static boolean isNearBoard(final Player player, final String board) {
		Location loc = Config.getBoardCorner(board).add(9.5, 6.0, 6.0);
		// Checked first because Location.distance throws for locations in different worlds.
		if (loc.getWorld() != player.getWorld()) {
			return false;
		}
		double dist = loc.distance(player.getLocation());
		if (dist > 15) {
			return false;
		}
		return true;
	}
}

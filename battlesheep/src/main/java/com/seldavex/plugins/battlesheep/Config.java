package com.seldavex.plugins.battlesheep;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Static access to config.yml; plugin must be assigned before any method here is used.
 */
public class Config {

	public static BattleSheep plugin;

	/**
	 * Gets a double from the config file
	 * 
	 * @param setting
	 * @return the double found
	 */
	
	public static double getConfigDbl(String setting) {
		// All plugin settings live under the "Config." section, board data under "Boards.".
		return plugin.getConfig().getDouble("Config." + setting);
	} 
	
	/**
	 * Gets an int from the config file
	 * 
	 * @param setting
	 * @return the int found
	 */
	
	public static int getConfigInt(String setting) {
		return plugin.getConfig().getInt("Config." + setting);
	}
	
	/**
	 * Checks if config.yml exists, if not it'll make a new one
	 */
	
	public static void checkConfig() {

		File config = new File(
				plugin.getDataFolder() + File.separator + "config.yml");

		// A missing file gets the bundled defaults; an existing one is topped up with any missing
		// keys and written back.
		if (!config.exists()) {

			plugin.log.info(getPluginName() + " Generating config.yml..."); 
			plugin.saveDefaultConfig();
			plugin.log.info(getPluginName() + " config.yml generated");

		} else {

			checkConfigFile(); // make sure all variables exist
			plugin.saveConfig();

		}

	}

	/**
	 * Checks if config variables exist
	 */
	
	private static void checkConfigFile() {

		FileConfiguration config = plugin.getConfig();

		// Without a Config section both defaults are written at once.
		if (!config.isConfigurationSection("Config")) {

			config.set("Config.DefaultBoard", "default");
			config.set("Config.QueueCountDown", 3);

		}

		if (!config.isString("Config.DefaultBoard")) {

			config.set("Config.DefaultBoard", "default");

		}

		// Replaces QueueCountDown if it is absent or not an integer, e.g. a string value becomes
		// 3.
		if (!config.isInt("Config.QueueCountDown")) {

			config.set("Config.QueueCountDown", 3);

		}

	}

	/**
	 * Gets the plugin name
	 * 
	 * @return plugin name in []'s
	 */
	
	public static String getPluginName() {

		return "[" + plugin.getDescription().getName() + "]";

	}

	/**
	 * Gets integer from config
	 * 
	 * @param board
	 * @param locationName
	 * @return int found
	 */
	
	public static int getBoardInt(String board, String locationName) {

		return plugin.getConfig().getInt(
				"Boards." + board + "." + locationName);

	}

	/**
	 * Returns a String from the config file
	 * 
	 * @param setting
	 * @return the String found
	 */
	
	public static String getConfigString(String setting) {

		return plugin.getConfig().getString("Config." + setting);

	}
	
	/**
	 * Gets a boolean from the config file
	 * 
	 * @param setting
	 * @return the boolean found
	 */
	
	public static boolean getConfigBool(String setting) {
		
		return plugin.getConfig().getBoolean("Config." + setting);
		
	}
	
	/**
	 * Checks if a board exists
	 * 
	 * @param board
	 * @return true if board exists
	 */
	
	public static boolean isBoard(String board){

		return plugin.getConfig().contains("Boards."+board);
		
	}
	
	/**
	 * Checks if boards exist
	 * 
	 * @return true if boards exist
	 */
	
	public static boolean hasBoards(){
		
		return plugin.getConfig().contains("Boards");
		
	}
	
	/**
	 * Get a board's corner (to set up sheep/enemy locations)
	 * 
	 * @param board
	 * @return location of corner
	 */
	
	public static Location getBoardCorner(String board) {
		
		String name = plugin.getConfig().getString("Boards." + board + ".World");

		// Throws if the stored world is not loaded, because getWorld returns null for it.
		World boardWorld = plugin.getServer().getWorld(name);
		
		int boardX = plugin.getConfig().getInt("Boards." + board + ".X");
		int boardY = plugin.getConfig().getInt("Boards." + board + ".Y");
		int boardZ = plugin.getConfig().getInt("Boards." + board + ".Z");
		// Snaps to block coordinates so the corner matches what saveBoard stored.
		return boardWorld.getBlockAt(boardX,boardY,boardZ).getLocation();
		
		
	}

	/**
	 * Save a board to config.yml
	 * 
	 * @param loc
	 * @param board
	 */
	
	public static void saveBoard(Location loc, String board) {
		
		FileConfiguration config = plugin.getConfig();
		
		// Stores block coordinates only; fractional positions are dropped.
		config.set("Boards."+board+".World", loc.getWorld().getName());
		config.set("Boards."+board+".X", loc.getBlockX());
		config.set("Boards."+board+".Y", loc.getBlockY());
		config.set("Boards."+board+".Z", loc.getBlockZ());
		
		config.options().copyDefaults(true);
		plugin.saveConfig();

	}

	/**
	 * Returns the initial help message for the plugin for a player
	 * 
	 * @param player
	 * @param cmd
	 */
	
	public static void help(Player player, Command cmd) {

		PluginDescriptionFile pdf = plugin.getDescription();
		// Uses the first listed author, so plugin.yml needs at least one author.
		player.sendMessage(String.format(Response.PLUGIN_TITLE.get(), pdf.getName(), pdf.getVersion(), 
				pdf.getDescription(), pdf.getAuthors().get(0), cmd.getAliases()));
		
	}

	/**
	 * Checks if a player is near to a board (currently always true)
	 * 
	 * @param player
	 * @param board
	 * @return true
	 */
	
	public static boolean isNearBoard(Player player, String board) {
		
		
		return true;
	
	}
	
	/**
	 * Sets a boolean in the config
	 * 
	 * @param key
	 * @param value
	 */
	
	public static void setConfig(String key, boolean value) {
		plugin.getConfig().set("Config." + key, value);
	}
	
	/**
	 * Returns the boards configuration section
	 * 
	 * @return boards section
	 */

	public static ConfigurationSection getBoardConfigSection() {
		return plugin.getConfig().getConfigurationSection("Boards");
	}
	
	/**
	 * Returns the set default language
	 * 
	 * @return the default language set
	 */
	
	public static String getDefaultLanguage() {
		return plugin.getConfig().getString("Config.Language");
	}

	/**
	 * Checks if the player is near the red outside corner of a board
	 * (within 5 blocks on the Z axis and 15 blocks in distance)
	 * 
	 * @param player
	 * @param board
	 * @return true if player is near board
	 */
	
	public static boolean isNearRed(Player player, String board) {
		
		// Red corner is 6 blocks along Z from the saved corner; blue is further offset 25 on X.
		Location loc = getBoardCorner(board).add(0, 0, 6);				// Red outside corner
		
		// Eye height Z must be within 5 blocks of the corner before the world and distance checks
		// run.
		if (player.getEyeLocation().getBlockZ() < (loc.getBlockZ() - 5)) {
			return false;
		}
		
		if (player.getEyeLocation().getBlockZ() > (loc.getBlockZ() + 5)) {
			return false;
		}
		
		// Worlds are compared before distance because distance across worlds throws.
		if (loc.getWorld() != player.getWorld()) {
			return false;
		}
		
		double dist = loc.distance(player.getLocation());
		
		// Distance is measured from the player's feet, not the eye location used above.
		if (dist > 15.0) {
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * Checks if the player is near the blue outside corner of a board
	 * (within 5 blocks on the Z axis and 15 blocks in distance)
	 * 
	 * @param player
	 * @param board
	 * @return true if player is near 
	 */
	
public static boolean isNearBlue(Player player, String board) {
		
		// Same checks as isNearRed, shifted 25 blocks along X.
		Location loc = getBoardCorner(board).add(25, 0, 6);					// Blue outside corner
		
		if (player.getEyeLocation().getBlockZ() < (loc.getBlockZ() - 5)) {
			return false;
		}
		
		if (player.getEyeLocation().getBlockZ() > (loc.getBlockZ() + 5)) {
			return false;
		}
		
		if (loc.getWorld() != player.getWorld()) {
			return false;
		}
		
		double dist = loc.distance(player.getLocation());
		
		if (dist > 15.0) {
			return false;
		}
		
		return true;
		
	}
}

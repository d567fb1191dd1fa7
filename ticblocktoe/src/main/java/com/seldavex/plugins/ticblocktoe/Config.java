package com.seldavex.plugins.ticblocktoe;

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

	public static TicBlockToe plugin;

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

		if (!config.isString("Config.DefaultBoard")) {

			config.set("Config.DefaultBoard", "default");

		}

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
	 * Returns a String from the config file
	 * 
	 * @param setting
	 * @return the String found
	 */
	
	public static String getConfigString(String setting) {

		return plugin.getConfig().getString("Config." + setting);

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
	 * @return true if at least one board is saved
	 */
	
	public static boolean hasBoards(){
		
		return getBoardConfigSection() != null && !getBoardConfigSection().getKeys(false).isEmpty();
		
	}
	
	/**
	 * Get a board's corner, a new location on each call
	 * 
	 * @param board
	 * @return location of corner
	 */
	
	public static Location getBoardCorner(String board) {
		
		String name = plugin.getConfig().getString("Boards." + board + ".World");
		World boardWorld = plugin.getServer().getWorld(name);
		
		int boardX = plugin.getConfig().getInt("Boards." + board + ".X");
		int boardY = plugin.getConfig().getInt("Boards." + board + ".Y");
		int boardZ = plugin.getConfig().getInt("Boards." + board + ".Z");
		return new Location(boardWorld, boardX, boardY, boardZ);
		
	}

	/**
	 * Save a board to config.yml
	 * 
	 * @param loc
	 * @param board
	 */
	
	public static void saveBoard(Location loc, String board) {
		
		FileConfiguration config = plugin.getConfig();
		
		config.set("Boards."+board+".World", loc.getWorld().getName());
		config.set("Boards."+board+".X", loc.getBlockX());
		config.set("Boards."+board+".Y", loc.getBlockY());
		config.set("Boards."+board+".Z", loc.getBlockZ());
		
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
		player.sendMessage(String.format(Response.PLUGIN_TITLE.get(), pdf.getName(), pdf.getVersion(), 
				pdf.getDescription(), pdf.getAuthors().get(0), cmd.getAliases()));
		
	}

	/**
	 * Checks if a player is near the middle of a board
	 * (in the same world and within 15 blocks)
	 * 
	 * @param player
	 * @param board
	 * @return true if player is near board
	 */
	
	public static boolean isNearBoard(Player player, String board) {
		
		Location loc = getBoardCorner(board).add(1.5, 2.5, 2.5);
		
		if (loc.getWorld() != player.getWorld()) {
			return false;
		}
		
		return loc.distance(player.getLocation()) <= 15.0;
	
	}

	/**
	 * Returns the boards configuration section
	 * 
	 * @return boards section
	 */

	public static ConfigurationSection getBoardConfigSection() {
		return plugin.getConfig().getConfigurationSection("Boards");
	}
	
}

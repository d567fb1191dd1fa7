/*
 * Reads and writes the plugin's config.yml through the static plugin reference, which every method
 * dereferences, so it must be assigned before the first call. Global settings sit under the
 * "Config." prefix and each board under "Boards.<name>." with its world name, block X/Y/Z corner
 * and a prize map. checkConfig creates or repairs the file at startup, saveBoard records a board,
 * and getBoardCorner and isNearBoard turn the stored corner back into a world location for join
 * checks.
 */
package com.seldavex.plugins.wooldoku;

import java.io.File;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

public class Config {
	
	public static WoolDoku plugin;


	//get config double
	public static double getConfigDbl(String setting) {			
		return plugin.getConfig().getDouble("Config." + setting);

	}
	
	public static String getDefaultLanguage() {
		return plugin.getConfig().getString("Config.Language");
	}

	//get config int
	public static int getConfigInt(String setting) {	
		return plugin.getConfig().getInt("Config." + setting);

	}
	
	//check if config file exists
	public static void checkConfig() {	
		final File file = new File(plugin.getDataFolder()+ File.separator + "config.yml");
        // A missing file is written from the bundled default; the key-by-key repair below runs
        // only when a file already exists.
        if (!file.exists()) {
			plugin.log.info(Config.getPluginName() + " Generating config.yml...");
			plugin.saveDefaultConfig();
			plugin.log.info(Config.getPluginName() + " config.yml generated");
		}

		else {
			FileConfiguration config = plugin.getConfig();         
			
			// A wholly absent Config section gets every default at once; the checks after it
			// refill single keys whose stored type is wrong, e.g. Announce stored as the string
			// "yes" fails isBoolean and is reset to true.
			if(!(config.isConfigurationSection("Config"))) {
				config.set("Config.Announce", true);
				config.set("Config.DefaultBoard", "default");	          	
				config.set("Config.DefaultDifficulty", "easy"); 	            	
				config.set("Config.NoInvToJoin", true); 
				config.set("Config.Vault", true); 
				config.set("Config.QueueCountDown", 5);           	
				config.set("Config.HintMultiplier", 0.5); 
				config.set("Config.BonusTime.Easy", 90); 
				config.set("Config.BonusTime.Medium", 180); 
				config.set("Config.BonusTime.Hard", 320); 	                        
			}
			if(!config.isBoolean("Config.Announce")) { 
				config.set("Config.Announce", true);	            				            	
			}  
			if(!config.isString("Config.DefaultBoard")) {
				config.set("Config.DefaultBoard", "default");	            				            	
			} 	 
			if(!config.isString("Config.DefaultDifficulty")) {
				config.set("Config.DefaultDifficulty", "easy");		            				            	
			}	
			if(!config.isBoolean("Config.NoInvToJoin")) {
				config.set("Config.NoInvToJoin", true);	
			}
			if(!config.isBoolean("Config.Vault")) {
				config.set("Config.Vault", true);	
			}
			if(!config.isInt("Config.QueueCountDown")) {
				config.set("Config.QueueCountDown", 5);		            				            	
			} 
			// isDouble checks the stored type, so a multiplier written as 1 loads as an int and is
			// replaced with 0.5.
			if(!config.isDouble("Config.HintMultiplier")) {
				config.set("Config.HintMultiplier", 0.5);		            				            	
			}
			// BonusTime is refilled only when the whole section is absent; a section missing just
			// one difficulty is left alone.
			if(!config.isConfigurationSection("Config.BonusTime")) {
				config.set("Config.BonusTime.Easy", 90);
				config.set("Config.BonusTime.Medium", 180);
				config.set("Config.BonusTime.Hard", 320);	            	
			}
			
			// The repairs above change only memory until this save writes them to disk.
			plugin.saveConfig();
		}		
		//save the bundled highscore file if it is missing
		if (!new File(plugin.getDataFolder() + File.separator + "highscores.yml").exists()) {
			plugin.saveResource("highscores.yml", true);
		}
	}
	

	public static String getPluginName() {
		return plugin.getDescription().getName();
	}		
	
	
	public static int getBoardInt(String board, String setting) {		
		return plugin.getConfig().getInt("Boards." + board + "." + setting);
	}

	public static String getConfigString(String setting) {		
		return plugin.getConfig().getString("Config." + setting);
	}	
	
	public static boolean getConfigBool(String setting) {			
		return plugin.getConfig().getBoolean("Config." + setting);
	}
	
	
	public static boolean isBoard(String board) {			
		// True once saveBoard has written any key under this board's path.
		return plugin.getConfig().contains("Boards." + board);
	}	 

	public static boolean hasBoards() {			
		return plugin.getConfig().contains("Boards");
	}	 	
	
	
	//get board corner location
	public static Location getBoardCorner(String board) {		
		//get board information to calculate board locations
		World boardWorld = plugin.getServer().getWorld(plugin.getConfig().get("Boards." + board + ".World").toString());
		// Coordinates are stored as block integers, and a missing one reads back as 0.
		int boardX = plugin.getConfig().getInt("Boards." + board + ".X");
		int boardY = plugin.getConfig().getInt("Boards." + board + ".Y");
		int boardZ = plugin.getConfig().getInt("Boards." + board + ".Z");
		//get corner location of board
		return boardWorld.getBlockAt(boardX, boardY, boardZ).getLocation();
	}
	
	
	public static void saveBoard(Location loc, String board) {
		// Save config file
		FileConfiguration config = plugin.getConfig();
		//set world
		config.set("Boards." + board + ".World", loc.getWorld().getName());
		//set X
		config.set("Boards." + board + ".X", loc.getBlockX());
		//set Y
		config.set("Boards." + board + ".Y", loc.getBlockY());
		//set Z
		config.set("Boards." + board + ".Z", loc.getBlockZ());
		//dummy prize information
		HashMap<String,Integer> difficulty = new HashMap<String, Integer>();
		// Each saved board gets fixed prize values per difficulty; createSection replaces any
		// Prizes section the board name already had.
		difficulty.put("Easy", 90);
		difficulty.put("Medium", 100);
		difficulty.put("Hard", 320);
		config.createSection("Boards." + board + ".Prizes", difficulty);
		config.options().copyDefaults(true); // write defaults
		plugin.saveConfig();				
	} 
	
	
	public static void help(Player player, Command cmd) {
		PluginDescriptionFile pdf = plugin.getDescription();
        // Fills the PLUGIN_TITLE template in order with name, version, description, first listed
        // author and the command's aliases.
        player.sendMessage(String.format(Response.PLUGIN_TITLE.get(),pdf.getName(),
        pdf.getVersion(),
        pdf.getDescription(),
        pdf.getAuthors().get(0),
        cmd.getAliases()));			
	} 	
	
	
	/**
	 * Measures from the corner shifted by 9.5, 6, 6, e.g. a corner at (100, 64, 200) gives (109.5,
	 * 70, 206); the world check comes first because distance between locations in different worlds
	 * throws, and anything over 15 blocks away is rejected.
	 */
	public static boolean isNearBoard(Player player, String board) {		
		//get coordinates of game board
		Location loc = Config.getBoardCorner(board).add(9.5,6,6);
		// player not in same world
		if(loc.getWorld() != player.getWorld()){
			return false;
		}		
		double dist = loc.distance(player.getLocation());
		//player too far away from board to join
		if(dist > 15){
			return false;
		}
		return true;
	}


	/**
	 * Sets the value in memory only; nothing here saves the file.
	 */
	public static void setConfig(String setting, boolean value) {		
		plugin.getConfig().set("Config." + setting, value);
	}
	
	public static ConfigurationSection getBoardConfigSection() {		
		return plugin.getConfig().getConfigurationSection("Boards");
	}


		
}

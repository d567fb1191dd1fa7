/*
 * Gives static access to the plugin's config.yml through the plugin field, which must be assigned
 * before any method runs. checkConfig creates or repairs config.yml and writes out missing
 * language and highscore files. The getters read keys under "Config." and "Boards.<name>.", and
 * boardSave writes a board's corner, size, Prob value and multiplier.
 */
package com.seldavex.plugins.tntsweeper;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

public class Config {
	public static TNTSweeper plugin;
	/* Getters of Config.yml */
	public static double getConfigDbl(String setting){
		return plugin.getConfig().getDouble("Config." + setting);		
	}
	public static String getDefaultLanguage(){
		return plugin.getConfig().getString("Config.Language");
	}
	public static int getConfigInt(String setting){
		return plugin.getConfig().getInt("Config."+setting);
	}
	/**
	 * A missing config.yml is copied from the bundled default; an existing one is repaired by
	 * checkConfigFile and saved back.
	 */
	public static void checkConfig(){
		// Checking Config.yml.
		File file = new File(plugin.getDataFolder() + File.separator + "config.yml");
		if(!file.exists()){
			plugin.log.info(getPluginName() + " Generating config.yml...");
			plugin.saveDefaultConfig(); 
			plugin.log.info(getPluginName() + " config.yml generated");
		}else{
			checkConfigFile();
			plugin.saveConfig();
		}
		//Checking language files.
		File langEN = new File(plugin.getDataFolder()+File.separator+"lang"+File.separator+"EN.lang");
		File langHU = new File(plugin.getDataFolder()+File.separator+"lang"+File.separator+"HU.lang");
		// Only a missing language file is written, so edits to the one that is present are kept.
		if(!langEN.exists() | !langHU.exists()){
			plugin.log.info(getPluginName() + " Creating language files...");
			if(!langEN.exists()) plugin.saveResource("lang"+File.separator+"EN.lang", true);
			if(!langHU.exists()) plugin.saveResource("lang"+File.separator+"HU.lang", true);
			plugin.log.info(getPluginName() + " Language files saved.");
		}
		//Checking highscore requirement.
		File highscore = new File(plugin.getDataFolder()+File.separator+"highscores.yml");
		if(!highscore.exists()){
			plugin.log.info(getPluginName() + " Creating highscore file...");
			plugin.saveResource("highscores.yml", true);
			plugin.log.info(getPluginName() + " Highscore file saved.");
		}
	}
	/**
	 * A missing Config section gets all four keys, with QueueCountDown at 3. Each key is then
	 * checked by type on its own, so a QueueCountDown that is absent or not an int inside an
	 * existing section becomes 5.
	 */
	private static void checkConfigFile(){
		FileConfiguration config = plugin.getConfig();
		if(!(config.isConfigurationSection("Config"))){
			//set config root.
			config.set("Config.DefaultBoard", "default");
			config.set("Config.Vault", true);
			config.set("Config.QueueCountDown", 3);
			config.set("Config.Language", "EN");
		}
		//Default language is EN
		if(!(config.isString("Config.Language"))){
			config.set("Config.Language", "EN");
		}
		if(!(config.isString("Config.DefaultBoard"))){
			config.set("Config.DefaultBoard", "default");
		}
		if(!(config.isBoolean("Config.Vault"))){
			config.set("Config.Vault", true);
		}
		if(!(config.isInt("Config.QueueCountDown"))){
			config.set("Config.QueueCountDown", 5);
		}
	}
	/* General info: */
	public static String getPluginName(){
		return plugin.getDescription().getName();
	}
	/* Getters of Boards. */
	public static int getBoardInt(String board, String setting){
		return plugin.getConfig().getInt("Boards."+board+"."+setting);
	}
	public static String getConfigString(String setting) {
		return plugin.getConfig().getString("Config."+setting);
	}
	public static boolean getConfigBool(String setting){
		return plugin.getConfig().getBoolean("Config."+setting);
	}
	public static boolean isBoard(String board){
		return plugin.getConfig().contains("Boards."+board);		
	}
	public static boolean hasBoards() {
		return plugin.getConfig().contains("Boards");
	}
	/**
	 * Reads the world by name and rebuilds the corner from the block coordinates saved by
	 * boardSave, returning a fresh Location so callers may add to it.
	 */
	public static Location getBoardCorner(String board){
		final World boardWorld = plugin.getServer().getWorld(plugin.getConfig().get("Boards." + board + ".Location.World").toString());
		final int boardX = plugin.getConfig().getInt("Boards." + board + ".Location.X");
		final int boardY = plugin.getConfig().getInt("Boards." + board + ".Location.Y");
		final int boardZ =plugin.getConfig().getInt("Boards." + board + ".Location.Z");
		return boardWorld.getBlockAt(boardX,boardY,boardZ).getLocation();
	}
	/**
	 * size holds the height at index 0 and the width at index 1; only the block coordinates of loc
	 * are stored, and PrizeMultiplier is reset to 1 on every save.
	 */
	public static void boardSave(String board, int[] size, double prob,
			Location loc) {
		final FileConfiguration config = plugin.getConfig();
		config.set("Boards."+board+".Location.World", loc.getWorld().getName());
		config.set("Boards."+board+".Location.X", loc.getBlockX());
		config.set("Boards."+board+".Location.Y", loc.getBlockY());
		config.set("Boards."+board+".Location.Z", loc.getBlockZ());
		config.set("Boards."+board+".Size.Prob", prob);
		config.set("Boards."+board+".Size.H", size[0]);
		config.set("Boards."+board+".Size.W", size[1]);
		config.set("Boards."+board+".PrizeMultiplier", 1D);
		config.options().copyDefaults(true);
		plugin.saveConfig();		
	}
	public static void help(Player player, Command cmd) {
		final PluginDescriptionFile pdf = plugin.getDescription();
		// Fills the PLUGIN_TITLE template with name, version, description, the first listed author
		// and the command aliases, so the author list must be non-empty.
		player.sendMessage(String.format(Response.PLUGIN_TITLE.get(), pdf.getName(),pdf.getVersion(),pdf.getDescription(),pdf.getAuthors().get(0) , cmd.getAliases()));
	}
	/**
	 * Measures from a point offset (9.5, 6, 6) from the corner: a corner at (100, 64, 200) gives
	 * (109.5, 70, 206), and a player within 15 blocks of it counts as near. The world check comes
	 * first because Location.distance throws for locations in different worlds.
	 */
	public static boolean isNearBoard(Player player, String board) {
		Location loc = getBoardCorner(board).add(9.5, 6, 6);
		if(loc.getWorld() != player.getWorld()){
			return false;
		}
		final double dist = loc.distance(player.getLocation());
		if(dist > 15){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Changes the in-memory config only; nothing reaches disk until saveConfig runs.
	 */
	public static void setConfig(String setting, boolean value) {
		plugin.getConfig().set("Config."+setting, value);
	}
	/**
	 * Null when no Boards section exists, so callers check hasBoards first, as getBoardList does.
	 */
	public static ConfigurationSection getBoardConfigSection(){
		return plugin.getConfig().getConfigurationSection("Boards");
	}
	public static int getBoardHeight(String board) {
		return plugin.getConfig().getInt("Boards."+board+".Size.H");
	}
	public static int getBoardWidth(String board) {
		return plugin.getConfig().getInt("Boards."+board+".Size.W");
	}
	public static double getMultiplier(String board){
		return plugin.getConfig().getDouble("Boards."+board+".PrizeMultiplier");
	}
	public static double getBoardProb(String board) {
		return plugin.getConfig().getDouble("Boards."+board+".Size.Prob");
	}

}

/*
 * Entry point of a Bukkit plugin. On enable it writes or completes config.yml, hooks a Vault
 * economy when one is present, and registers the event listener and the wooldoku command executor.
 * The public maps hold the per-player and per-board game state that WoolDokuBoard and the other
 * classes read and write. On disable, every active player is quit through the command handler and
 * then each map is cleared.
 */
package com.seldavex.plugins.wooldoku;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class WoolDoku extends JavaPlugin
{
	/**
	 * Each code is an index into the per-player String[] stored in playerList, e.g.
	 * BOARD.getCode() gives 0, the slot holding the board name.
	 */
	public static enum GAME { BOARD (0), PUZZLE(1), SOLUTION(2), GAMEMODE(3), DIFFICULTY(4), HINT(5), SPECTATTOR(6), QUEUE(7);
	private int code;
		private GAME(int code){
			this.code = code;
		}
		
		public int getCode(){ return this.code; }
	}
	
	/**
	 * Value arrays are indexed by GAME codes.
	 */
	public final HashMap<Player, String[]> playerList = new HashMap<Player, String[]>();
	public final HashMap<String, List<Player>> boardQueue = new HashMap <String, List<Player>>();
	public final HashMap<String, HashMap<Player, Location>> boardSpectator = new HashMap<String, HashMap<Player, Location>>();
	public final HashMap<Player, ItemStack[]> playerInventory = new HashMap<Player, ItemStack[]>();
	/**
	 * Filled by WoolDokuBoard.useBoard: 81 slots per board, null wherever the puzzle already shows
	 * a block.
	 */
	public final HashMap<String, Location[]> boardProtection = new HashMap<String, Location[]>();
	public final HashMap<String, Location[]> boardLocations = new HashMap<String, Location[]>();
	/**
	 * Stays null when setupEconomy fails.
	 */
	public static Economy econ = null;
	
	public WoolDokuListener pl = new WoolDokuListener(this);
	public Logger log = Logger.getLogger("Minecraft");
	
	public void onEnable()
	{
		generateConfig();
		
		//	Check for Vault dependency
		if (!setupEconomy())
		{
			// Prizes are turned off by setting Config.Vault to false on the loaded config, after
			// generateConfig has already run.
			this.log.severe(this.getDescription().getName() + " - No Vault dependency found, prizes disabled!");
			
			//	Disable prize support
			getConfig().set("Config.Vault", false);
		}
		
		getServer().getPluginManager().registerEvents(this.pl, this);
		getCommand("wooldoku").setExecutor(new WoolDokuCommands(this));
		log.info("[WoolDoku] Plugin enabled.");
	}
	
	
	public void onDisable()
	{
		stopGames();
		log.info("[WoolDoku] Plugin disabled.");
	}
	
	public void stopGames()
	{
		// A new command handler is built only to reuse its quit logic.
		WoolDokuCommands wdc = new WoolDokuCommands(this);
		//iterate over a copy, quit removes entries from playerList
		Iterator<Map.Entry<Player, String[]>> it = new HashMap<Player, String[]>(playerList).entrySet().iterator();
		
		while (it.hasNext())
		{
			Map.Entry<Player, String[]> entry = it.next();
			wdc.quit(entry.getKey());
		}

		// Clearing after the quit loop drops any entries that quit left behind.
		playerList.clear();
		boardQueue.clear();
		boardSpectator.clear();
		boardProtection.clear();
		boardLocations.clear();
		playerInventory.clear();
	}

	
	/**
	 * Returns true only when the Vault plugin is loaded, an Economy registration exists and its
	 * provider is non-null.
	 */
	private boolean setupEconomy()
	{
		// Get Vault Plugin
		if (getServer().getPluginManager().getPlugin("Vault") == null) return false;
		
		// Get Vault Economy Provider
	    RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
	    if (rsp == null) return false;
	    
	    // Get Vault service
	    econ = rsp.getProvider();
	    
	    if (econ != null) return true;
	    return false;
	}

	
	private void generateConfig()
	{
		//	Check to see if file exists
		File file = new File(this.getDataFolder() + File.separator + "config.yml");
		FileConfiguration conf = getConfig();
		
		// A new file is copied from the bundled default without running checkConfig; an existing
		// file gets its missing keys filled and is then saved.
		if (!file.exists())
		{
			log.info("[WoolDoku] Generating config.yml...");
			saveDefaultConfig();
			log.info("[WoolDoku] config.yml generated");
		}
		else
		{
			//	Add any missing config entries
			conf = checkConfig(conf);
			saveConfig();
		}
	}
	
	/**
	 * Adds only keys that are absent and never overwrites existing values; it returns the same
	 * object it was given.
	 */
	private FileConfiguration checkConfig(FileConfiguration conf)
	{
		// Vault dependency
		if (!conf.contains("Config.Vault"))
		{
			conf.set("Config.Vault", true);
		}
		
		// HintMultiplier
		if (!conf.contains("Config.HintMultiplier"))
		{
			conf.set("Config.HintMultiplier", 0.5);
		}
		
		// DefaultBoard name
		if (!conf.contains("Config.DefaultBoard"))
		{
			conf.set("Config.DefaultBoard", "default");
		}
		
		if (!conf.contains("Config.NoInvToJoin"))
		{
			conf.set("Config.NoInvToJoin", true);
		}
		
		if (!conf.contains("Config.QueueCountDown"))
		{
			conf.set("Config.QueueCountDown", 5);
		}
		
		return conf;
	}


	
}

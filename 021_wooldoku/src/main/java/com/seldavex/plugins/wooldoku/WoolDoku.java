/*
 * Plugin entry point that writes a default config on first run, looks up a Vault economy provider,
 * and registers the listener and the wooldoku command executor. Running games are kept in the
 * player-keyed map, which the board code reads through this instance. Disabling the plugin calls
 * stopGame, which calls leave for each listed player, resets that player's board and empties the
 * map.
 */
package com.seldavex.plugins.wooldoku;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class WoolDoku extends JavaPlugin {
	
	public final WoolDokuListener pl = new WoolDokuListener(this);
	/**
	 * Per-player game state. stopGame passes element 0 of each array to resetBoard as the board
	 * name.
	 */
	public final HashMap<Player, String[]> hashmap = new HashMap<Player, String[]>();
	
	public Logger log	= Logger.getLogger("Minecraft");
	/**
	 * Static so that other classes can reach the provider. It stays null when setupEconomy fails.
	 */
	public static Economy econ	= null;

	@Override
	public void onEnable(){
		//Config
		generateConfig();
		
        if(!setupEconomy()){
            log.severe(String.format("%s - No Vault dependency found, prizes disabled!", getDescription().getName()));
            // The flag is changed in memory only and is not saved here, so the file on disk keeps
            // its old value.
            getConfig().set("Config.Vault", false);
        }

        getServer().getPluginManager().registerEvents(pl, this);
        getCommand("wooldoku").setExecutor(new WoolDokuCommands(this));
	}
	@Override
	public void onDisable(){
		stopGame();
	      log.info("[WoolDoku] Plugin disabled.");
	}
	
	public void stopGame(){
		final WoolDokuBoard board = new WoolDokuBoard(this);
		final WoolDokuGMinv wdinv = new WoolDokuGMinv(this);
		
		// Nothing is removed while iterating; the map is cleared in one step after the loop.
		Iterator<Map.Entry<Player, String[]>> it = hashmap.entrySet().iterator();
		while(it.hasNext()){
			final Map.Entry<Player, String[]> entry = it.next();
			wdinv.leave(entry.getKey());
			board.resetBoard(hashmap.get(entry.getKey())[0]);
		}
		hashmap.clear();
	}
	
	/**
	 * Returns false, leaving econ null, when Vault is absent or no Economy provider is registered.
	 */
	private boolean setupEconomy(){
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
	}
	
	private void generateConfig(){
		final File config   = new File(getDataFolder() + File.separator + "config.yml");

		// Defaults are written only when config.yml does not exist yet; an existing file is left
		// as it is.
		if(!config.exists()){
			log.info("[WoolDoku] Generating config.yml...");
			
			getConfig().set("Config.Vault", true);
			getConfig().set("Config.HintMultiplier", 0.5);
			getConfig().set("Config.DefaultBoard", "default");
				
			getConfig().options().copyDefaults(true);
			saveConfig();
			
			log.info("[WoolDoku] config.yml generated");
		}
	}

}

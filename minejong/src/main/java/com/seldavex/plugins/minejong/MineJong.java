/*
 * Main plugin class. It holds the shared in-memory maps: playerList maps a player to their board
 * and former game mode, and boardProtection maps a board name to its tile locations. onEnable
 * writes a config on first run, looks up the Vault economy and registers the listener and the
 * command executor. reload re-reads the config, runs onDisable, unregisters handlers, cancels
 * tasks and enables again.
 */
package com.seldavex.plugins.minejong;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class MineJong extends JavaPlugin {
	public final MineJongListener pl = new MineJongListener(this);
	public final HashMap<Player,String[]> playerList = new HashMap<Player, String[]>();
	public final HashMap<String, Location[]> boardProtection = new HashMap<String, Location[]>();
	public Logger log = Logger.getLogger("Minecraft");
	/**
	 * onDisable sets this flag to true. Only the end of reload sets it back to false.
	 */
	public static boolean restarting = false;
	
	public void onEnable() {
		Config.plugin = this;
		final File file = new File(getDataFolder() + File.separator + "config.yml");
		// The config is only generated when config.yml does not exist yet, so existing boards are
		// kept.
		if (!file.exists()) {
			log.info("[MineJong] Generating config.yml...");
			getConfig().set("Config", null);
			getConfig().set("Boards", null);
			getConfig().options().copyDefaults(true);
			saveConfig();
			log.info("[MineJong] config.yml generated!");
		}
		if (!checkEconomy()) {
			log.severe(getDescription().getName()
					+ " - No Vault dependency found, prizes disabled!");
		}
		if (Config.hasBoards()) new MineJongBoard(this).boardEnableProtection();
		getServer().getPluginManager().registerEvents(pl, this);
		getCommand("minejong").setExecutor(new MineJongCommands(this));
		log.info("[MineJong] Plugin enabled.");
	}
	public void onDisable() {
		restarting = true;
		new MineJongGame(this).stopAllGames();
		log.info("[MineJong] Plugin disabled.");
	}

	/**
	 * Returns false when the Vault plugin is absent or no Economy service is registered. Otherwise
	 * it stores the provider in BoardGame.econ and reports whether that provider is non-null.
	 */
	private boolean checkEconomy() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
	    }
	    RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
	    if (rsp == null) {
	        return false;
	    }
	    BoardGame.econ = rsp.getProvider();
	    return BoardGame.econ != null;
	}

	/**
	 * The config is re-read first so the onEnable below sees the new file; the old listener and
	 * tasks are dropped before onEnable registers new ones.
	 */
	public void reload() {
		restarting = true;
		
		reloadConfig();
		onDisable();
		HandlerList.unregisterAll(this);
		getServer().getScheduler().cancelTasks(this);
		onEnable();
		
		restarting = false;
		
	}
}

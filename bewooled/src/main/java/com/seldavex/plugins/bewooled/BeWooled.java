/*
 * Plugin entry point: onEnable hands itself to Config, checks the config, looks up a Vault
 * economy, rebuilds board protection, schedules a GameTimer for the next tick and registers the
 * listener and the bewooled command. onDisable stops all games, cancels the plugin's tasks and
 * unregisters its listeners, and reload chains the two with the static restarting flag set.
 */
package com.seldavex.plugins.bewooled;

import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class BeWooled extends JavaPlugin {

	public BeWooledListener listener = new BeWooledListener(this);
	public Logger log = Logger.getLogger("Minecraft");
	
	public static boolean restarting = false;

	@Override
	public void onEnable() {
		Config.plugin = this;
		Config.checkConfig();
		
		if (!checkEconomy()) {
			log.severe(getDescription().getName()
					+ " - No Vault dependency found, prizes disabled!");
			Config.setConfig("Vault", false);
		}
		
		BeWooledBoard bwb = new BeWooledBoard(this);
		bwb.setProtection();
		getServer().getScheduler().runTask(this, new GameTimer(this));

		getServer().getPluginManager().registerEvents(listener, this);
		this.getCommand("bewooled").setExecutor(new BeWooledCommands(this));
		log.info("[BeWooled] Plugin enabled.");
	}

	@Override
	public void onDisable() {
		restarting = true;
		BeWooledGame bwg = new BeWooledGame(this);
		bwg.stopAllGames();
		getServer().getScheduler().cancelTasks(this);
		HandlerList.unregisterAll(this);
		
		log.info("[BeWooled] Plugin disabled.");
	}
	
	/**
	 * True only if Vault is loaded and a non-null Economy provider is registered; as a side effect
	 * it stores that provider in BoardGame.econ.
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
	
	public void reload() {
		restarting = true;
		
		// The config is reloaded before the restart so onEnable reads the new values; onDisable
		// leaves restarting true, so it is cleared only here.
		reloadConfig();
		onDisable();
		onEnable();
		
		restarting = false;
		
	}
}

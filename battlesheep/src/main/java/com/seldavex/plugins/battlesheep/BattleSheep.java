package com.seldavex.plugins.battlesheep;

import java.util.logging.Logger;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class BattleSheep extends JavaPlugin {

	// Initialize BattleSheep Variables
	public BattleSheepListener listener = new BattleSheepListener(this);
	public Logger log = Logger.getLogger("Minecraft");
	public static boolean RESTARTING = false;
		
	@Override
	public void onEnable() {
		// Initialize Config
		Config.plugin = this;
		// Config.plugin must be set before this line, since checkConfig and the board corner
		// lookups in setProtection below both go through Config.
		Config.checkConfig();
		
		BattleSheepBoard bsb = new BattleSheepBoard(this);
		bsb.setProtection();
		
		// Start Main Timer
		this.getServer().getScheduler()
			.runTaskTimer(this, new MainTimer(), 0L, 1L);
		
		
		// Register Events
		getServer().getPluginManager()
			.registerEvents(this.listener, this);
		
		getCommand("battlesheep").setExecutor(
			new BattleSheepCommands(this));
		
		log.info(Config.getPluginName() + " Plugin enabled.");
	 }
	
	@Override
	public void onDisable() {
		// Set first so the listener stops cancelling damage to player sheep while the games are
		// stopped.
		RESTARTING = true;
		BattleSheepGame bsg = new BattleSheepGame(this);
		bsg.stopAllGames();
		
		log.info(Config.getPluginName() + " Plugin disabled.");
	}
	
	public void reload(){
		RESTARTING = true;
		BattleSheepGame bsg = new BattleSheepGame(this);
		bsg.stopAllGames();
		
		this.reloadConfig();
		
		onDisable();
		// onEnable starts the MainTimer and registers the listener again, so the old ones go first.
		this.getServer().getScheduler().cancelTasks(this);
		HandlerList.unregisterAll(this);
		onEnable();
		// Stays true through the onDisable and onEnable calls above, so it is cleared only here.
		RESTARTING = false;
	}
} // End of BattleSheep class

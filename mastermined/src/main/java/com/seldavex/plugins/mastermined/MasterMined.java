package com.seldavex.plugins.mastermined;

import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class MasterMined extends JavaPlugin {

	public MasterMinedListener listener = new MasterMinedListener(this);
	public Logger log = Logger.getLogger("Minecraft");

	/**
	 * Static so timers and game code can read it without a plugin reference. Set by stopGames;
	 * cleared by onEnable and at the end of reload.
	 */
	public static boolean restarting = false;

	@Override
	public void onEnable() {
		restarting = false;
		// Config is given the plugin before any Config call below.
		Config.plugin = this;
		Config.checkConfig();

		MasterMinedBoard mmb = new MasterMinedBoard(this);
		mmb.setProtection();

		getServer().getPluginManager().registerEvents(listener, this);
		this.getCommand("mastermined").setExecutor(new MasterMinedCommands(this));
		log.info("[MasterMined] Plugin enabled.");
	}

	@Override
	public void onDisable() {
		stopGames();
		log.info("[MasterMined] Plugin disabled.");
	}

	/**
	 * Raised before games are stopped, so players leave at once instead of through the end timer.
	 */
	private void stopGames() {
		restarting = true;
		MasterMinedGame mmg = new MasterMinedGame(this);
		mmg.stopAllGames();
		// Cleared after stopAllGames so no leftover countdown keeps blocking joins on a board
		// after the restart.
		BoardGame.endTimer.clear();
		BoardGame.swapTimer.clear();
	}

	/**
	 * Stops every game and re-reads the config; the listener and command stay registered.
	 */
	public void reload() {
		// Scheduled timer runs are cancelled first, so none fires while stopGames clears the maps
		// they read.
		getServer().getScheduler().cancelTasks(this);
		stopGames();

		reloadConfig();
		Config.checkConfig();
		MasterMinedBoard mmb = new MasterMinedBoard(this);
		mmb.setProtection();

		restarting = false;
	}
}

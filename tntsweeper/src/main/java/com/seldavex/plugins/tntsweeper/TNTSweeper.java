package com.seldavex.plugins.tntsweeper;

import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class TNTSweeper extends JavaPlugin {

	/**
	 * Created once along with the plugin. reload unregisters this same instance and then registers
	 * it again.
	 */
	public TNTSweeperListener listener = new TNTSweeperListener(this);
	public Logger log = Logger.getLogger("Minecraft");

	public static boolean restarting = false;

	@Override
	public void onEnable() {
		// Config is given the plugin before any Config call below.
		Config.plugin = this;
		Config.checkConfig();

		if (!checkEconomy()) {
			log.severe(getDescription().getName()
					+ " - No Vault dependency found, prizes disabled!");
			// Only the in-memory setting is switched off. The file keeps its value until the next
			// saveConfig.
			Config.setConfig("Vault", false);
		}

		TNTSweeperBoard tsb = new TNTSweeperBoard(this);
		// Rebuilds the protected area from the boards saved in config.
		tsb.setProtection();

		getServer().getPluginManager().registerEvents(listener, this);
		// tntsweeper must be declared in plugin.yml, or getCommand returns null.
		this.getCommand("tntsweeper").setExecutor(new TNTSweeperCommands(this));
		log.info("[TNTSweeper] Plugin enabled.");
		// onDisable raised it; games started from here on end with the countdown again.
		restarting = false;
	}

	@Override
	public void onDisable() {
		restarting = true;
		TNTSweeperGame tsg = new TNTSweeperGame(this);
		tsg.stopAllGames();

		log.info("[TNTSweeper] Plugin disabled.");
	}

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
	 * The config is re-read first so the onEnable below sees the new file. The listener is
	 * unregistered before onEnable registers it again, so each event reaches it once.
	 */
	public void reload() {
		// Raised before onDisable, so it is already true while games are being stopped.
		restarting = true;

		reloadConfig();
		onDisable();
		HandlerList.unregisterAll(this);
		onEnable();

		restarting = false;
	}
}

package com.seldavex.plugins.ticblocktoe;

import java.util.logging.Logger;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point; Bukkit calls onEnable and onDisable, and reload calls them again itself.
 */
public class TicBlockToe extends JavaPlugin {
	
	public TickBlockToeListener listener = new TickBlockToeListener(this);
	
	public Logger log = Logger.getLogger("Minecraft");
	public static boolean RESTARTING = false;
	
	@Override
	public void onEnable() {

		//Makes the plugin var in Config
		Config.plugin = this;
		//Fills the config with values
		Config.checkConfig();
		//Loads the Boards and adds protection to the Board areas
		TicBlockToeBoard tbtb = new TicBlockToeBoard(this);
		tbtb.setProtection();

		//Registers Listeners/Commands
		getServer().getPluginManager().registerEvents(listener, this);
		getCommand("ticblocktoe").setExecutor(new TicBlockToeCommands(this));				

		log.info(Config.getPluginName() + " Plugin enabled.");
	}

	@Override
	public void onDisable() {
		// Set before stopping games so game code can tell a shutdown from a normal game end.
		TicBlockToe.RESTARTING = true;
		
		//Ends all games
		TicBlockToeGame tbtg = new TicBlockToeGame(this);
		tbtg.stopAllGames();
		
		
		log.info(Config.getPluginName() + " Plugin disabled.");
	}
	
	public void reload() {
		// Stays true through the disable and enable below and is cleared only once both have run.
		TicBlockToe.RESTARTING = true;
		
		TicBlockToeGame tbtg = new TicBlockToeGame(this);
		tbtg.stopAllGames();
		
		//Reloads the config
		reloadConfig();
		
		// Games are already stopped above, so this second stop finds none; it mainly re-runs the
		// shutdown log. The listeners are unregistered first, as onEnable registers them again.
		onDisable();
		HandlerList.unregisterAll(this);
		onEnable();
		TicBlockToe.RESTARTING = false;
	}


}

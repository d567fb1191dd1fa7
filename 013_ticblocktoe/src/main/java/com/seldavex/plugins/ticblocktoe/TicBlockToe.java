/*
 * Plugin entry point: enabling builds the config, listener, board, command and game helpers, then
 * protects board blocks and registers handlers; disabling flags a restart and calls stopAllGames
 * on a new game helper.
 */
package com.seldavex.plugins.ticblocktoe;

import com.seldavex.boardgamesapi.BoardGame;

public class TicBlockToe extends BoardGame {
	
	@Override
	public void onEnable() {
		RESTARTING = false;
		CONFIG = new TicBlockToeConfig(this);
		LISTENER = new TicBlockToeListener(this);
		GAMEBOARD = new TicBlockToeBoard(this);
		COMMANDS = new TicBlockToeCommands(this);
		GAME = new TicBlockToeGame(this);
		
		// Config must start before setProtection, which reads each board's corner from the
		// config's board section.
		CONFIG.startPlugin();
		GAMEBOARD.setProtection();
		
		getServer().getPluginManager().registerEvents(LISTENER, this);
		getCommand("ticblocktoe").setExecutor(COMMANDS);
		
		LOG.info("[" + CONFIG.getPluginName() + "] Plugin enabled.");
	}
	
	@Override
	public void onDisable() {
		RESTARTING = true;
		TicBlockToeGame tbtg = new TicBlockToeGame(this);
		tbtg.stopAllGames();
		LOG.info(CONFIG.getPluginName() + " Plugin disabled.");
	}
}

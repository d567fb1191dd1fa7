/*
 * Runs the Mastermind-style game, either one player against the computer or two players taking
 * turns as Codemaker and Codebreaker. In a two-player game, startItems opens a code-setting phase.
 * setCode then stores the code as PUZZLE for both players and sets their TURN to 1. After that,
 * gameHintMode scores each guess through the board and ends the round at turn 13 or 14 by calling
 * stopGame. stopGame swaps the two sides after the first round and compares turn counts after the
 * second. All shared state lives in the plugin's per-player settings and in the per-board turn
 * map.
 */
package com.seldavex.plugins.mastermined;

import com.seldavex.boardgamesapi.BoardGameConfig;
import com.seldavex.boardgamesapi.BoardGameGame;
import com.seldavex.boardgamesapi.BoardGameTimers;
import com.seldavex.boardgamesapi.interfaces.Lang;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MasterMinedGame extends BoardGameGame{
	// Constructor
	public MasterMinedGame(MasterMined plugin) {this.plugin = plugin;}
	
	// Settings
	public void playerDefaults(Player player,String[] args) {
		List<SETTING> commands = new ArrayList<SETTING>();
		commands.add(SETTING.BOARD);
		commands.add(SETTING.OPPONENT);
		setCommandOrder(player, commands);
		// Defaults are written only when isRequested is false: a computer opponent, the configured
		// default board, the Codebreaker role and TURN 0.
		if ((!plugin.isRequested(player))) {
			plugin.set(player, SETTING.OPPONENT, "Computer");
			plugin.set(player, SETTING.BOARD, plugin.CONFIG.getDefaultBoard());
			plugin.set(player, SETTING.GAMEMODE, "Codebreaker");
			plugin.set(player, SETTING.TURN, "0");
		}
	}
	
	// Start Functions
	public void startItems(Player player) {
		MasterMinedBoard mmb = (MasterMinedBoard) plugin.GAMEBOARD;
		String board = plugin.getSetting(player, SETTING.BOARD);
		// The starting player always gets an entry in this board's turn map; stopGame later checks
		// whether the opponent also has one to tell the first round from the second.
		plugin.getBoardTurns(board).put(player, 1);
		mmb.useBoard(player, board);
		Player opponent = plugin.getOpponent(player);
		// Two-player start: the starter waits as Codebreaker with TURN 0 while the opponent sets
		// the code; setCode later raises both players' TURN to 1.
		if (opponent != null) {
			plugin.leaveQueue(player);
			plugin.set(player, SETTING.GAMEMODE, "Codebreaker");
			plugin.set(opponent, SETTING.GAMEMODE, "Codemaker");
			plugin.set(player, SETTING.TURN, "0");
			plugin.set(opponent, SETTING.TURN, "0");
			mmb.tpCodeMaker(opponent);
			mmb.tpCodeBreaker(player);
			giveInventory(opponent);
			giveInventory(player);
			opponent.sendMessage(Lang.SET_CODE.get());
			player.sendMessage(Lang.WAIT_TURN.get());
		}else{
			// Single-player start: TURN is 1 straight away, so the player can guess immediately
			// against the board's own game.
			plugin.set(player, SETTING.TURN, "1");
			mmb.tpCodeBreaker(player);
			mmb.startGameSP(player);
			giveInventory(player);
			player.sendMessage(Lang.SET_GUESS.get());
		}
	}
	
	// Stop Functions
	public void stopGame(Player player) {
		String board = plugin.getSetting(player, SETTING.BOARD);
		String opponentName = plugin.getSetting(player, SETTING.OPPONENT);
		// During a plugin restart the player just leaves, with no messages, scoring or timers.
		if (plugin.RESTARTING) {plugin.leaveGame(player);return;}
		if (opponentName == "Computer") {
			player.sendMessage(Lang.FINISHED_GAME.get());
			endTimer(board, player);
		}else {
			Player opponent = plugin.getServer().getPlayer(opponentName);
			MasterMinedBoard mmb = (MasterMinedBoard) plugin.GAMEBOARD;
			// Removes the blocks that setCode placed one step along negative x from each code
			// block.
			for (Block bl : mmb.getCodeBlocks(board)) {
				bl.getRelative(-1, 0, 0).setTypeId(0);
			}
			// The opponent has turns recorded only after they have also played as Codebreaker, so
			// this branch is the end of the second round.
			if (plugin.getBoardTurns(board).containsKey(opponent)) {
				int p1Turns = plugin.getBoardTurns(board).get(player);
				int p2Turns = plugin.getBoardTurns(board).get(opponent);
				player.sendMessage(String.format(Lang.TOTAL_TURNS.get(), player.getName(), p1Turns, opponent.getName(), p2Turns));
				opponent.sendMessage(String.format(Lang.TOTAL_TURNS.get(), player.getName(), p1Turns, opponent.getName(), p2Turns));
				// Fewer turns wins; for example, with p1Turns 5 and p2Turns 7 this player gets
				// WINNER and the opponent gets LOSER.
				if (p1Turns == p2Turns) {
					player.sendMessage(Lang.TIED_GAME.get());
					opponent.sendMessage(Lang.TIED_GAME.get());
				} else if (p1Turns < p2Turns) {
					player.sendMessage(Lang.WINNER.get());
					opponent.sendMessage(Lang.LOSER.get());
				} else {
					player.sendMessage(Lang.LOSER.get());
					opponent.sendMessage(Lang.WINNER.get());
				}
				player.sendMessage(Lang.FINISHED_GAME.get());
				opponent.sendMessage(Lang.FINISHED_GAME.get());
				endTimer(board, player);
			}else {
				// First round over: the roles swap, each player's OPPONENT points at the other,
				// and the swap timer starts.
				plugin.set(player, SETTING.GAMEMODE, "Codemaker");
				plugin.set(opponent, SETTING.GAMEMODE, "Codebreaker");
				plugin.set(player, SETTING.OPPONENT, opponent.getName());
				plugin.set(opponent, SETTING.OPPONENT, player.getName());
				player.sendMessage(Lang.SWITCH_SIDES.get());
				opponent.sendMessage(Lang.SWITCH_SIDES.get());
				switchTimer(board, player, opponent);
			}
		}
	}
	
	// Timers
	private void switchTimer(String board, Player player, Player opponent) {
		// The board's swap countdown starts from the configured END_TIMER value, and SwitchTimer
		// is scheduled to run on the next server tick.
		plugin.SWAP_TIMER.put(board, plugin.CONFIG.getConfigInt(BoardGameConfig.ConfigSetting.END_TIMER));
		plugin.getServer().getScheduler().runTask(plugin, new BoardGameTimers.SwitchTimer(plugin, player, opponent));
	}
	
	// Inventory
	private void giveInventory(Player player) {
		// The inventory is cleared first, so each player holds exactly one piece of each of the
		// six wool colours.
		Inventory playerInv = player.getInventory();
		playerInv.clear();
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short)10));// Purple
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short)3));// Light Blue
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short)4));// Yellow
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short)5));// Lime
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short)1));// Orange
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short)6));// Pink
	}
	
	// Gaming
	/*
	 * Give The Player a hint based on the Current players board
	 */
	public void gameHintMode(Player player) {
		if (!plugin.isPlaying(player)) {return;} // Checks Player is Playing
		if (plugin.getSetting(player, SETTING.GAMEMODE) != "Codebreaker") {return;} // Checks Player is a Codebreaker
		String board = plugin.getSetting(player, SETTING.BOARD); // Gets Players Board
		int turn = plugin.getTurn(player); // Gets the Turn that they are on
		plugin.getBoardTurns(board).put(player, plugin.getTurn(player)); // Updates the Overall Turns
		MasterMinedBoard mmb = (MasterMinedBoard) plugin.GAMEBOARD; // Call Board Class to Run Tasks
		// If getClue reports false, the player only gets NO_GUESS_BLOCKS, and no end-of-turn
		// message or game end follows.
		if (!mmb.getClue(player, board)) {
			player.sendMessage(Lang.NO_GUESS_BLOCKS.get());
			return;
		}
		if (plugin.getTurn(player) == 13) { // End the game after 12 turns if code isn't correct
			player.sendMessage(Lang.NOT_CORRECT.get());
			stopGame(player);
			return;
		} else if (plugin.getTurn(player) == 14) { // Stop Game after a Certain Round
			player.sendMessage(Lang.FINISHED_CONGRADS.get());
			player.sendMessage(String.format(Lang.GET_TURNS.get(), turn));
			stopGame(player);
			return;
		}
		// Any turn other than 13 or 14 just reports the finished turn number.
		player.sendMessage(String.format(Lang.END_TURN.get(), turn)); // Turn Over
	}
	
	public void showScores(final Player player,String[] args) {
	}
	
	/*
	 * Checks the Code is filled in, sets the Puzzle and hands the turn to the opponent
	 */
	public void setCode(Player player) {
		if (!plugin.isPlaying(player)) {return;}
		if (plugin.getSetting(player, SETTING.GAMEMODE) != "Codemaker") {return;}
		MasterMinedBoard mmb = (MasterMinedBoard) plugin.GAMEBOARD;
		String board = plugin.getSetting(player, SETTING.BOARD);
		String code = "";
		// Builds the code by joining fromGuessToString of each code block in getCodeBlocks order;
		// an empty block (id 0, air) stops the method before anything is stored.
		for (Block bl : mmb.getCodeBlocks(board)) {
			if (bl.getTypeId() == 0) {
				player.sendMessage(Lang.NOT_FILLED.get());
				return;
			} 
			code += mmb.fromGuessToString(bl);
		}
		// The opponent is looked up by the name held in this player's OPPONENT setting.
		Player opponent = plugin.getServer().getPlayer(plugin.getSetting(player, SETTING.OPPONENT));
		plugin.set(player, SETTING.PUZZLE, code);
		plugin.set(opponent, SETTING.PUZZLE, code);
		// Setting the Codemaker's mode to "none" means the listener cancels any more board clicks
		// from this player.
		plugin.set(player, SETTING.GAMEMODE, "none");
		plugin.set(player, SETTING.TURN, "1");
		plugin.set(opponent, SETTING.TURN, "1");
		// Clears the Codebreaker's first-turn spots before guessing begins.
		for (Location loc : mmb.getBreakerSpots(board,1)) {
			loc.getBlock().setTypeId(0);
		}
		for (Block bl : mmb.getCodeBlocks(board)) {
			// Places a block beside each code block, which stopGame removes again at the end of
			// the round.
			bl.getRelative(-1,0, 0).setTypeIdAndData(35, (byte) 15, false);
		}
		player.sendMessage(Lang.SET_CODE_SUCCESS.get());
		opponent.sendMessage(Lang.SET_CODE_SUCCESS.get());
		opponent.sendMessage(Lang.SET_GUESS.get());
	}
}

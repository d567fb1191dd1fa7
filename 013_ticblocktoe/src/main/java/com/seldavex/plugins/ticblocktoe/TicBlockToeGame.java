package com.seldavex.plugins.ticblocktoe;

import com.seldavex.boardgamesapi.BoardGameGame;
import com.seldavex.boardgamesapi.interfaces.Lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TicBlockToeGame extends BoardGameGame {

	public TicBlockToeGame(TicBlockToe plugin) {
		this.plugin = plugin;
		return;
	}

	@Override
	public void playerDefaults(Player player, String[] args) {
		List<BoardGameGame.SETTING> commands = new ArrayList<BoardGameGame.SETTING>();
		commands.add(BoardGameGame.SETTING.OPPONENT);
		commands.add(BoardGameGame.SETTING.BOARD);
		setCommandOrder(player, commands); //Set the correct order to display to the user
		if (!plugin.isRequested(player)) {
			// Defaults are applied only when no request is pending, so an accepted challenge keeps
			// its settings.
			plugin.set(player, SETTING.OPPONENT, "computer"); //Set default opponent to computer
			plugin.set(player, SETTING.BOARD, plugin.CONFIG.getDefaultBoard()); //Set default board to default
			plugin.set(player, SETTING.GAMEMODE, "red"); //Set default gamemode to red
			plugin.set(player, SETTING.TURN, "0"); //Set turn off
		}
	}

	@Override
	public void startItems(Player player) {
		String board = plugin.getSetting(player, SETTING.BOARD);
		TicBlockToeBoard tbtb = (TicBlockToeBoard) plugin.GAMEBOARD;
		Player opponent = plugin.getOpponent(player); //Get opponent.
		// A null opponent means no second player has joined yet, so nothing is set up and the
		// player stays queued.
		if (opponent != null) { //If opponent is an actual player then we should be okay.
			plugin.leaveQueue(player); //The opponent has now been found, remove them from the queue
			tbtb.useBoard(board, player, opponent);
			plugin.set(player, SETTING.GAMEMODE, "red"); //This player is on the red team
			plugin.set(opponent, SETTING.GAMEMODE, "blue"); //Opponent is on the blue team
			plugin.set(player, SETTING.TURN, "1"); //We are now playing, set turn to 1
			plugin.set(opponent, SETTING.TURN, "1");
			if (!plugin.getBoardTurns().containsKey(board)) {
				plugin.getBoardTurns().put(board, new HashMap<Player, Integer>());
			}
			// A player counts as having the turn while they are a key in the board's turn map; the
			// player who started moves first.
			plugin.getBoardTurns(board).put(player, 1); //Put in the map. First player's turn
			tbtb.tpToBoard1(board, player); //Teleport to the first position
			tbtb.tpToBoard2(board, opponent); //Teleport to the second position
			// Wool data 11 is blue and 14 is red, matching the team assigned above.
			giveInventory(opponent, 35, (short) 11); //Give blue blocks
			giveInventory(player, 35, (short) 14); //Give red blocks
			player.sendMessage(String.format(Lang.GAME_STARTED.get(), board));
			opponent.sendMessage(String.format(Lang.GAME_STARTED.get(), board));
		}
		return;
	}

	private void giveInventory(Player player, int id, short data) {
		ItemStack is = new ItemStack(id, 1, data); //Start building item stack
		// Filling all nine hotbar slots means any selected slot holds this player's colour.
		for (int i = 0; i < 9; i++) { //Fill up the player's hotbar with the items
			player.getInventory().setItem(i, is);
		}
	}

	public void checkBoard(String board, Player player) {
		Player opponent = plugin.getOpponent(player);
		ArrayList<Location> boardSpots = plugin.getPlayableLocations().get(board);
		boolean won = false;
		// Indices 0..2 are the cells whose rows run upward in y; checkRow scans +z from each.
		for (int i = 0; i < 3; i++) { //Check rows for a win.
			if (checkRow(boardSpots.get(i).getBlock())) {
				won = true;
			}
		}
		// Indices 0, 3 and 6 are the bottom cells of each column; checkCol scans +y from each.
		final Location[] cols = {boardSpots.get(0), boardSpots.get(3), boardSpots.get(6)}; //Check cols for a win.
		for (final Location loc : cols) {
			if (checkCol(loc.getBlock())) {
				won = true;
			}
		}
		// Cell 0 is the bottom-left cell, the start of the rising diagonal toward +y and +z.
		if (checkDiagL(boardSpots.get(0).getBlock())) { //Check diagonals for a win.
			won = true;
		}
		// Cell 6 is the top-left corner, so with -z this checks the other diagonal through the
		// centre.
		if (checkDiagR(boardSpots.get(6).getBlock())) {
			won = true;
		}
		if (won) {
			player.sendMessage(Lang.WINNER.get());
			opponent.sendMessage(Lang.LOSER.get());
			plugin.GAME.stopGame(player);
		} else if (isFinished(board)) {
			player.sendMessage(Lang.TIED_GAME.get());
			opponent.sendMessage(Lang.TIED_GAME.get());
			plugin.GAME.stopGame(player);
		} else {
			// Handing over the turn means removing the mover's key and adding the opponent's.
			plugin.getBoardTurns(board).remove(player); //Remove the current player
			plugin.getBoardTurns(board).put(opponent, 1); //Change whose turn it is
		}
	}

	@Override
	public boolean isTurn(Player player) {
		String board = plugin.getSetting(player, SETTING.BOARD);
		if (!plugin.getBoardTurns().containsKey(board)) { //Board not loaded
			return false;
		} else {
			if (plugin.getBoardTurns(board).containsKey(player)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * A board counts as full only when no cell is air; a win is checked before this.
	 */
	private boolean isFinished(String board) {
		boolean check = true; //isFinished
		for (Location loc : plugin.getPlayableLocations().get(board)) {
			if (loc.getBlock().getTypeId() == 0) { //If air is found, not finished
				check = false;
			}
		}
		return check;
	}

	private boolean checkDiagR(Block block) {
		boolean check = false;
		// Air is ruled out so three empty cells never count as a line.
		if (block.getRelative(0, 1, -1).getTypeId() == block.getTypeId() && block.getRelative(0, 1, -1).getData() == block.getData() && block.getTypeId() != 0) {
			check = true;
			if (block.getRelative(0, 2, -2).getTypeId() == block.getTypeId() && block.getRelative(0, 2, -2).getData() == block.getData() && check) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	private boolean checkDiagL(Block block) {
		boolean check = false;
		if (block.getRelative(0, 1, 1).getTypeId() == block.getTypeId() && block.getRelative(0, 1, 1).getData() == block.getData() && block.getTypeId() != 0) {
			check = true;
			if (block.getRelative(0, 2, 2).getTypeId() == block.getTypeId() && block.getRelative(0, 2, 2).getData() == block.getData() && check) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	private boolean checkCol(Block block) {
		boolean check = false;
		// A match requires both block type and data to be the same, so different wool colours
		// never form a line.
		if (block.getRelative(0, 1, 0).getTypeId() == block.getTypeId() && block.getRelative(0, 1, 0).getData() == block.getData() && block.getTypeId() != 0) {
			check = true;
			if (block.getRelative(0, 2, 0).getTypeId() == block.getTypeId() && block.getRelative(0, 2, 0).getData() == block.getData() && check) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	private boolean checkRow(Block block) {
		boolean check = false;
		if (block.getRelative(0, 0, 1).getTypeId() == block.getTypeId() && block.getRelative(0, 0, 1).getData() == block.getData() && block.getTypeId() != 0) {
			check = true;
			if (block.getRelative(0, 0, 2).getTypeId() == block.getTypeId() && block.getRelative(0, 0, 2).getData() == block.getData() && check) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

}

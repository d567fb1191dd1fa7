/*
 * Enforces MasterMined board rules on Bukkit player events. Each handler first checks BoardGame's
 * per-player state (playing, spectating, joined or queued) and reads the player's string settings
 * for board, game mode and turn. Outside a game, only protected board blocks are guarded. Inside
 * one, ordinary building, item drops and inventory clicks are cancelled, and pieces are instead
 * set or cleared on the board's play locations by the interact handler. Move events pull players
 * and spectators back to their board, and quitting ends the game for the leaver and for a human
 * opponent.
 */
package com.seldavex.plugins.mastermined;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class MasterMinedListener implements Listener {

	/**
	 * Passed to the MasterMinedGame and MasterMinedBoard helpers that the handlers create for each
	 * event.
	 */
	public MasterMined plugin;
	
	public MasterMinedListener(MasterMined masterMined) {
		this.plugin = masterMined;
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		// Block placement restriction
		Player player = e.getPlayer();
		// Non-players may build anywhere except on protected board blocks. A player's placement is
		// always cancelled because onPlayerClick writes the piece into the target block itself.
		if (BoardGame.isPlaying(player) == false) {
			if (BoardGame.isBoardProtected(e.getBlockPlaced())) {
				e.setCancelled(true);
			}
			return;
		}
		e.setCancelled(true);
		BoardGame.updateInventory(player);
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		// Players never break blocks normally; left-click handling in onPlayerClick clears allowed
		// cells instead.
		if (BoardGame.isPlaying(e.getPlayer()) == false) {
			if (BoardGame.isBoardProtected(e.getBlock())) {
				e.setCancelled(true);
			}
			return;
		}
		e.setCancelled(true);
	}

	@EventHandler
	public void onDropItem(PlayerDropItemEvent e) {
		// Drop item restriction
		if (BoardGame.isPlaying(e.getPlayer()))
			e.setCancelled(true);
	}

	@EventHandler
	public void onClickInv(InventoryClickEvent e) {
		// Inventory click restriction
		if (BoardGame.isPlaying((Player) e.getWhoClicked()))
			e.setCancelled(true);
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		Player player = e.getPlayer();
		// Covers a player who is playing, joined or queued. MasterMined.restarting stays true for
		// both leaveGame calls and is cleared afterwards. The opponent is removed first unless the
		// opponent setting is "Computer".
		if (BoardGame.isPlaying(player) | BoardGame.isJoined(player) | BoardGame.isPlayerQueued(player)) {
			MasterMinedGame mmg = new MasterMinedGame(plugin);
			MasterMined.restarting = true;
			if (BoardGame.getSetting(player, BoardGame.OPPONENT) != "Computer")
				mmg.leaveGame(BoardGame.getOpponent(player));
			mmg.leaveGame(player);
			MasterMined.restarting = false;
		}
	}

	@EventHandler
	public void onPlayerClick(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		if (BoardGame.isPlaying(player) == false)
			return;
		// On a play location, codebreaker mode clears only cells of the current turn and codemaker
		// mode clears only code blocks. Any other mode cancels the click. Left clicks outside play
		// locations are left alone.
		if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
			// Block item removal
			Location eBlockLoc = e.getClickedBlock().getLocation();
			String board = BoardGame.getSetting(player, BoardGame.BOARD);
			if (BoardGame.isPlayLocation(board, e.getClickedBlock().getLocation())) {
				MasterMinedBoard mmb = new MasterMinedBoard(plugin);
				if (BoardGame.getSetting(player, BoardGame.GAMEMODE) == "codebreaker") {
					if (mmb.isTurnLocation(player, eBlockLoc))
						e.getClickedBlock().setType(Material.AIR);
				} else if (BoardGame.getSetting(player, BoardGame.GAMEMODE) == "codemaker") {
					if (mmb.isCodeBlock(board, e.getClickedBlock()))
						e.getClickedBlock().setType(Material.AIR);
				} else {
					e.setCancelled(true);
				}
			}
		}
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			// Block item placement
			String board = BoardGame.getSetting(player, BoardGame.BOARD);
			// The adjacent block on the clicked face is where a placed block would land, so that
			// cell is checked and filled with the held item's type and data, with physics off.
			Block bl = e.getClickedBlock().getRelative(e.getBlockFace());
			if (BoardGame.isPlayLocation(board, bl.getLocation())) {
				MasterMinedBoard mmb = new MasterMinedBoard(plugin);
				if (BoardGame.getSetting(player, BoardGame.GAMEMODE) == "codebreaker") {
					if (mmb.isTurnLocation(player, bl.getLocation())) {
						bl.setTypeIdAndData(player.getItemInHand().getTypeId(), player.getItemInHand().getData()
								.getData(), false);
						BoardGame.updateInventory(player);
					}
				} else if (BoardGame.getSetting(player, BoardGame.GAMEMODE) == "codemaker") {
					if (mmb.isCodeBlock(board, bl)) {
						bl.setTypeIdAndData(player.getItemInHand().getTypeId(), player.getItemInHand().getData()
								.getData(), false);
						BoardGame.updateInventory(player);
					}
				} else {
					e.setCancelled(true);
				}
			} else
				e.setCancelled(true);
			// Right clicks that miss a play location are cancelled, so held items never land
			// elsewhere.
			return;
		}
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		String board = "";
		Player player = e.getPlayer();
		MasterMinedBoard mmb = new MasterMinedBoard(plugin);
		// Spectators who stray from the board, as judged by Config.isNearBoard, are sent back
		// through tpCodeBreaker on the next move.
		if (BoardGame.isSpectating(player)) {
			// Block movement while spectating
			board = BoardGame.getSpectatingBoard(player);
			if (Config.isNearBoard(player, board) == false) {
				mmb.tpCodeBreaker(player);
				player.sendMessage(Response.LEAVE_BOARD_SPECTATE.get());
			}
			return;
		}
		if (BoardGame.isPlaying(player)) {
			// Block movement while playing
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			if (BoardGame.getSetting(player, BoardGame.GAMEMODE) == "codebreaker") {
				// A codebreaker whose turn setting is "0" while the board is not waiting is
				// teleported back on every move until the code maker sets the code.
				if (BoardGame.getSetting(player, BoardGame.TURN) == "0" && !mmb.isWaiting(player, board)) {
					mmb.tpCodeBreaker(player);
					player.sendMessage(Response.WAIT_TURN.get());
					return;
				}
				if (mmb.isNearBoard(player, board) == false) {
					mmb.tpCodeBreaker(player);
					player.sendMessage(Response.LEAVE_BOARD_PLAY.get());
				}
			} else if (mmb.isNearBoardAsCodeMaker(player, board) == false) {
				mmb.tpCodeMaker(player);
				player.sendMessage(Response.LEAVE_BOARD_PLAY.get());
			}
			return;
		}
	}
}

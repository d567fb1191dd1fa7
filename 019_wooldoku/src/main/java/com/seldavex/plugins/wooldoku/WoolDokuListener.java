/*
 * Bukkit event listener that keeps players inside their WoolDoku game. It blocks teleports near
 * the board, pulls wandering players and spectators back, and stops item drops and inventory
 * clicks during play. Breaking and placing are limited to the player's own play locations, and
 * boards are protected from everyone else. A completed board with the correct solution ends the
 * game, and quitting removes a player who is playing.
 */
package com.seldavex.plugins.wooldoku;

import org.bukkit.Material;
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
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public class WoolDokuListener implements Listener {

	/**
	 * Static, so each new instance replaces the value for every handler.
	 */
	public static WoolDoku plugin;

	public WoolDokuListener(WoolDoku woolDoku) {
		plugin = woolDoku;
	}

	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent e) {
		String board = null;
		Player player = e.getPlayer();

		// ignore players that are neither playing nor spectating, and the plug-in's own teleports
		if ((!BoardGame.isPlaying(player) && !BoardGame.isSpectating(player))
				|| e.getCause() == TeleportCause.PLUGIN) {
			return;
		}

		// For spectators this reads the BOARD setting, while onPlayerMove uses getSpectatingBoard.
		board = BoardGame.getSetting(player, BoardGame.BOARD);

		// cancel the teleport while the player is near the board
		if (Config.isNearBoard(player, board)) {
			// Only teleports that start near the board are refused; any others go through.
			e.setCancelled(true);
			player.sendMessage(Response.NO_TELEPORT.get());
			return;
		}
	}

	/**
	 * Runs on every movement. Spectators are handled first and return, so playing is only checked
	 * for players who are not spectating.
	 */
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		String board = "";
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);

		if (BoardGame.isSpectating(player)) {
			board = BoardGame.getSpectatingBoard(player);

			if (!Config.isNearBoard(player, board)) {
				wdb.tpAbove(board, player);
				player.sendMessage(Response.LEAVE_BOARD_SPECTATE.get());
			}
			return;
		}

		if (BoardGame.isPlaying(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);

			// send the player back if they wander away from the board
			if (!Config.isNearBoard(player, board)) {
				wdb.tpAbove(board, player);
				player.sendMessage(Response.LEAVE_BOARD_PLAY.get());
			}
			return;
		}
	}

	@EventHandler
	public void onDropItem(PlayerDropItemEvent e) {

		if (BoardGame.isPlaying(e.getPlayer())) {
			e.setCancelled(true);
		}

	}

	@EventHandler
	public void onClickInv(InventoryClickEvent e) {

		// The clicker is cast to Player without an instanceof check.
		if (BoardGame.isPlaying((Player) e.getWhoClicked())) {
			e.setCancelled(true);
		}

	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		Player player = e.getPlayer();

		// A playing player may only break blocks on their own board's play locations; anyone else
		// is stopped only on protected blocks.
		if (BoardGame.isPlaying(player)) {
			String board = BoardGame.getSetting(player, BoardGame.BOARD);
			// cancel if block broken isn't the current boards location
			if (!BoardGame.isPlayLocation(board, e.getBlock())) {
				e.setCancelled(true);
			}
		} else if (BoardGame.isBoardProtected(e.getBlock())) {
			e.setCancelled(true);
		}

	}

	@EventHandler
	public void onPlayerClick(PlayerInteractEvent e) {
		Player player = e.getPlayer();

		if (BoardGame.isPlaying(player)) {
			String board = BoardGame.getSetting(player, BoardGame.BOARD);

			// remove block if player left clicks
			if (e.getAction() == Action.LEFT_CLICK_BLOCK
					&& BoardGame.isPlayLocation(board, e.getClickedBlock())) {
				// Setting the type to air removes the block without dropping an item, which keeps
				// the player's wool set unchanged.
				e.getClickedBlock().setType(Material.AIR);
			}
		}
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		Player player = e.getPlayer();
		String board = null;
		String solution = null;
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);
		WoolDokuGame wdg = new WoolDokuGame(plugin);

		if (!BoardGame.isPlaying(player)) {
			if (BoardGame.isBoardProtected(e.getBlockPlaced())) {
				e.setCancelled(true);
			}

			return;

		} else {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			solution = BoardGame.getSetting(player, BoardGame.SOLUTION);
		}

		// if player places block on puzzle board
		if (BoardGame.isPlayLocation(board, e.getBlockPlaced())) {
			// Each updateInventory call comes right after a placement is accepted or cancelled.
			BoardGame.updateInventory(player, e);
			// with hints on, a wrong move is undone
			if (BoardGame.isHintOn(player) && wdg.isHint(player, e.getBlockPlaced())) {
				player.sendMessage(Response.ILLEGAL_MOVE.get());
				e.setCancelled(true);
				BoardGame.updateInventory(player, e);
				return;
			}

			// see if board is complete, only then will it check solution
			if (!BoardGame.isBoardComplete(board)) {
				return;
			} else {
				// The solution is compared only once every cell is filled; a wrong full board
				// stays in place for the player to correct.
				if (!BoardGame.isSolution(solution, wdb.getCurrentSolution(board))) {
					player.sendMessage(Response.SOLUTION_NOT_CORRECT.get());
					return;
				}
			}

			// finishGame runs before gameStop because it reads the board, difficulty and time
			// settings that gameStop clears when the player leaves.
			wdg.finishGame(player);
			wdg.gameStop(player);
			return;
		} else {
			// cancel placements outside the playable area
			e.setCancelled(true);
			BoardGame.updateInventory(player, e);
		}

	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		Player player = e.getPlayer();

		// Only a playing player is removed; a queued or spectating player is left as is.
		if (BoardGame.isPlaying(player)) {
			BoardGame.leaveGame(player);
		}
	}

}

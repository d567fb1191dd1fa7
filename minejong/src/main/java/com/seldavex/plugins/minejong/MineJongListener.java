/*
 * Bukkit event handlers tie players to a MineJong board. Left clicks by playing players go to
 * MineJongGame.gameClick, and a player or spectator who strays from the board is teleported back
 * above it. Teleports not caused by a plugin are cancelled while the player is near their board.
 * Blocks in BoardGame.boardProtection can't be broken or placed, and playing players can't drop
 * items or click inventories. On quit, the game is stopped and, if the board is then unused, the
 * next queued player starts on it.
 */
package com.seldavex.plugins.minejong;

import org.bukkit.Location;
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

public class MineJongListener implements Listener {

	/**
	 * Static, so each new listener replaces the instance every handler uses.
	 */
	public static MineJong plugin;

	public MineJongListener(MineJong mineJong) {
		plugin = mineJong;
	}

	@EventHandler
	public void onPlayerClick(PlayerInteractEvent e) {
		Player player = e.getPlayer();

		if ( BoardGame.isPlaying(player) ) {
			
			MineJongGame mjg = new MineJongGame(plugin);
			
			if (e.getAction() == Action.LEFT_CLICK_AIR) {
				// LEFT_CLICK_AIR has no clicked block, so the block in sight, up to 30 blocks
				// away, is used; right clicks and other actions are ignored.
				mjg.gameClick(player.getTargetBlock(null, 30), player);
				return;
			} else if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
				mjg.gameClick(e.getClickedBlock(), player);
				return;
			} else {
				return;
			}
		}
		return;
	}

	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent e) {
		String board = null;
		Player player = e.getPlayer();
		// Plugin teleports pass, so the plugin's own moves, such as tpAbove, are never cancelled.
		if (e.getCause() == TeleportCause.PLUGIN) return;
		// Players who are neither playing nor spectating keep their teleport.
		if ( !(BoardGame.isPlaying(player) | BoardGame.isSpectating(player)) ) {
			return;
		}
		board = BoardGame.getSetting(player, BoardGame.BOARD);
		if ( Config.isNearBoard(player, board) ) {
			e.setCancelled(true);
			player.sendMessage(Response.NO_TELEPORT.get());
			return;
		}
		return;
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		String board = "";

		MineJongBoard mjb = new MineJongBoard(plugin);
		// Spectating is checked first, so a player who is both spectating and playing is held to
		// the spectated board with the spectator message.
		if ( BoardGame.isSpectating(player) ) {
			board = BoardGame.getSpectatingBoard(player);
			if ( !Config.isNearBoard(player, board) ) {
				mjb.tpAbove(board, player);
				player.sendMessage(Response.LEAVE_BOARD_SPECTATE.get());
			}
			return;
		}
		if ( BoardGame.isPlaying(player) ) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			if ( !Config.isNearBoard(player, board) ) {
				mjb.tpAbove(board, player);
				player.sendMessage(Response.LEAVE_BOARD_PLAY.get());
			}
			return;
		}
		return;
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		if (BoardGame.boardProtection.contains(e.getBlock().getLocation())) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerDropItem(PlayerDropItemEvent e) {
		if (BoardGame.isPlaying(e.getPlayer())) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if (BoardGame.isPlaying((Player) e.getWhoClicked())) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		Location loc = e.getBlockPlaced().getLocation();
		if (BoardGame.boardProtection.contains(loc)) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		Player player = e.getPlayer();

		if ( BoardGame.isPlaying(player) | BoardGame.isPlayerQueued(player) ) {
			// Both playing and queued players reach stopGame, and the board is read before it
			// runs.
			String board = BoardGame.getSetting(player, BoardGame.BOARD);
			MineJong.restarting = true;
			MineJongGame mjg = new MineJongGame(plugin);
			mjg.stopGame(player);
			MineJong.restarting = false;
			// The board is free now: the next queued player starts, as EndTimer would start them.
			if ( !BoardGame.isBoardUsed(board) ) {
				BoardGame.endTimer.remove(board);
				if ( BoardGame.isBoardQueued(board) ) {
					Player next = BoardGame.getNextPlayer(board);
					// The queue is updated after taking the next player and before starting them.
					BoardGame.updateQueue(board);
					mjg.startGame(next);
				}
			}
		}
		return;
	}
}

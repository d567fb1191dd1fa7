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

/**
 * State is static in BoardGame and MineJongGame, so creating a new MineJongGame per event is
 * enough.
 */
public class MineJongListener implements Listener {
	
	public static MineJong plugin;
	
	public MineJongListener(MineJong mineJong) {
		plugin = mineJong;
	}
	
	// on a left click on a block, it takes care of the game stuff
	@EventHandler
	public void onPlayerClick(PlayerInteractEvent e) {
		
		Player player = e.getPlayer();
		// only players in a game get their clicks handled
		if (BoardGame.isPlaying(player) &&
				e.getAction() == Action.LEFT_CLICK_BLOCK) {
			MineJongGame mjg = new MineJongGame(plugin);
			mjg.gameClick(e.getClickedBlock(), player);
		}
	}
	
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent e) {
		String board = null;
		Player player = e.getPlayer();
		
		// if they are not playing or spectating do nothing
		if (!(BoardGame.isPlaying(player) |
				BoardGame.isSpectating(player))) {
			return;
		}
		
		board = BoardGame.getSetting(player, BoardGame.BOARD);
		
		// Teleports are cancelled while the player is near their board.
		if (Config.isNearBoard(player, board)) {
			e.setCancelled(true);
			player.sendMessage(Response.NO_TELEPORT.get());
			return;
		}
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		String board = "";
		MineJongBoard mjb = new MineJongBoard(plugin);
		// Spectators and players who leave the board area are put back above it.
		if (BoardGame.isSpectating(player)) {
			board = BoardGame.getSpectatingBoard(player);
			if (!Config.isNearBoard(player, board)) {
				mjb.tpAbove(board, player);
				player.sendMessage(Response.LEAVE_BOARD_SPECTATE.get());
				return;
			}
			return;
		}
		if (BoardGame.isPlaying(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			if (!Config.isNearBoard(player, board)) {
				mjb.tpAbove(board, player);
				player.sendMessage(Response.LEAVE_BOARD_PLAY.get());
				return;
			}
			return;
		}
		
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		// checks to see if a block that is going to be broken
		// 	is part of a board
		// if so, cancel the event
		if (BoardGame.boardProtection.contains(e.getBlock().getLocation())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerDropItem(PlayerDropItemEvent e) {
		// Dropping items and moving inventory items are blocked while playing, so the hotbar
		// copies of the selected block stay put.
		if (BoardGame.isPlaying(e.getPlayer())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if (BoardGame.isPlaying((Player)e.getWhoClicked())) {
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
		// On quit the board is reset to an empty layout and the game is stopped as on a quit
		// command, which clears the board's selection and pair count and frees it.
		if (BoardGame.isPlaying(player)) {
			int[] resPuz = new int[144];
			String board = BoardGame.getSetting(player, BoardGame.BOARD);
			MineJongBoard mjBoard = new MineJongBoard(plugin);
			for (int i = 0; i < resPuz.length; i++) {
				resPuz[i] = 0;
			}
			mjBoard.boardUse(board, resPuz);
			new MineJongGame(plugin).gameStop(player);
		}
	}
	
}

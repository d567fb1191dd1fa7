package com.seldavex.plugins.wooldoku;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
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
	 * Static, so the most recently constructed listener sets the plugin shared by all.
	 */
	public static WoolDoku plugin;
	
	public WoolDokuListener(WoolDoku woolDoku) {
		plugin = woolDoku;
	}

	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent e) {
		String board = null;
		Player player = e.getPlayer();
		/*
		 * if neither playing nor spectating, or if the plug-in itself moves the player
		 * (above the board, or back where they stood)
		 */
		if((!BoardGame.isPlaying(player) && !BoardGame.isSpectating(player))
				|| e.getCause() == TeleportCause.PLUGIN)
			return;
		board = BoardGame.getSetting(player, BoardGame.BOARD);
		/*
		 * If player is near the board
		 * Then cancel the event
		 */
		if(Config.isNearBoard(player, board)) {
			e.setCancelled(true);
			player.sendMessage(Response.NO_TELEPORT.get());
		}
		
	}
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		String board = "";
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);
		
		// If player is spectating 
		if(BoardGame.isSpectating(player)) {
			board = BoardGame.getSpectatingBoard(player);
			// Checks if leaving board
			// If leaving board teleport player above game
			if(!Config.isNearBoard(player, board)) {
				wdb.tpAbove(board, player);
				player.sendMessage(Response.LEAVE_BOARD_SPECTATE.get());
			}
			return;
		}
		if (BoardGame.isPlaying(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);	
			// Checks if leaving board
			// If leaving board teleport player above game
			if(!Config.isNearBoard(player, board)) {
				wdb.tpAbove(board, player);
				player.sendMessage(Response.LEAVE_BOARD_PLAY.get());
			}			
			return;
		}

	}

	@EventHandler
	public void onDropItem(PlayerDropItemEvent e) {
		// Keeps the wool set given at game start intact.
		if (BoardGame.isPlaying(e.getPlayer()))
			e.setCancelled(true);
	}
	
	@EventHandler
	public void onClickInv(InventoryClickEvent e) {
		if (BoardGame.isPlaying((Player) e.getWhoClicked()))
			e.setCancelled(true);
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		Player player = e.getPlayer();
		if (BoardGame.isPlaying(player)) {
			String board = BoardGame.getSetting(player, BoardGame.BOARD);
			// A playing player may break only the play cells of their own board. Anyone else may
			// not break protected blocks.
			if (!BoardGame.isPlayLocation(board, e.getBlock()))
				e.setCancelled(true);
		} else if (BoardGame.isBoardProtected(e.getBlock()))
			e.setCancelled(true);
	}

	@EventHandler
	public void onPlayerClick(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		/*
		 * Do not continue if player is not playing
		 */
		if (!BoardGame.isPlaying(player)) {
			return;
		}
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		// LEFT CLICK BLOCK
		if(e.getAction() == Action.LEFT_CLICK_BLOCK) {
			if (BoardGame.isPlayLocation(board, e.getClickedBlock())) {
				e.getClickedBlock().setType(Material.AIR);
			}
			return;

		} else if (e.getAction() == Action.LEFT_CLICK_AIR) {
			// Looks along the line of sight up to 30 blocks, because a click in the air has no
			// clicked block.
			if (BoardGame.isPlayLocation(board,
					player.getTargetBlock(null, 30))) {
				player.getTargetBlock(null, 30).setType(Material.AIR);
			}
			return;
		}
		else if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			// RIGHT CLICK BLOCK
			// If the block next to the clicked face is playable, place the held block there
			Block bl = e.getClickedBlock().getRelative(e.getBlockFace());
			if (BoardGame.isPlayLocation(board, bl)) {
				Block block = player.getTargetBlock(null, 30).getRelative(
						e.getBlockFace());
				// Writes the held item's type and data with physics off, because the normal
				// placement is cancelled in onBlockPlace.
				block.setTypeIdAndData(player.getItemInHand().getTypeId(),
						player.getItemInHand().getData().getData(), false);
				// Update players inventory
				BoardGame.updateInventory(player);
				// Call check win
				checkWin(player, board, block);
				return;
			} else {// Update players inventory to pickup any blocks still in
					// the air
				BoardGame.updateInventory(player);
				return;
			}
		}

		else if (e.getAction() == Action.RIGHT_CLICK_AIR) {
			// RIGHT CLICK AIR
			// Get last targeted block which will be where action occurred
			// if last block matches playable location then place new block
			List<Block> lastBlocks = player.getLastTwoTargetBlocks(null, 30);
			// The face points from the targeted solid block back toward the block before it. The
			// new block goes on that side.
			BlockFace face = lastBlocks.get(1).getFace(lastBlocks.get(0));
			Block block = player.getTargetBlock(null, 30).getRelative(face);
			if (BoardGame.isPlayLocation(board, block)) {
				block.setTypeIdAndData(player.getItemInHand().getTypeId(),
						player.getItemInHand().getData().getData(), false);
				// update players inventory
				BoardGame.updateInventory(player);
				// Call check win
				checkWin(player, board, block);
			}
			return;
		}
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		// Every placement by a playing player is cancelled. Game moves are written directly by
		// onPlayerClick instead.
		if (BoardGame.isBoardProtected(e.getBlockPlaced())
				| BoardGame.isPlaying(e.getPlayer()))
			e.setCancelled(true);
	}

	private void checkWin(Player player, String board, Block block) {
		String solution = BoardGame.getSetting(player, BoardGame.SOLUTION);
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);
		WoolDokuGame wdg = new WoolDokuGame(plugin);
		/*
		 * If hint mode is on check each placed block against the solution
		 */
		if(BoardGame.isHintOn(player) && wdg.isHint(player, block)) {
				player.sendMessage(Response.ILLEGAL_MOVE.get());
				// A block that breaks the hint rule is reverted to air and the inventory
				// refreshed.
				block.setTypeId(0);
				// update players inventory
				BoardGame.updateInventory(player);
				return;
		}
		// Only a fully filled board is compared with the solution.
		if(!BoardGame.isBoardComplete(board))
				return;	
		if(!BoardGame.isSolution(solution, wdb.getCurrentSolution(board))) {
				player.sendMessage(Response.SOLUTION_NOT_CORRECT.get());
				return;
		}
			// finishGame runs first because gameStop ends the game the prize and broadcast read
			// from.
			wdg.finishGame(player);
			wdg.gameStop(player);

	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		Player player = e.getPlayer();
		if (BoardGame.isPlaying(player)) {

			// The flag is raised only for this call and reset afterwards, so later calls to
			// gameStop start the end timer again.
			WoolDoku.restarting = true;
			BoardGame.leaveGame(player);
			WoolDoku.restarting = false;
		}
		// A queued player who leaves gives up their place, so no game starts without them
		else if (BoardGame.isPlayerQueued(player))
			BoardGame.leaveQueue(player);
	}

}

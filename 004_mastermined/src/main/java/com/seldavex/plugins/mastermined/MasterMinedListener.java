/*
 * Bukkit event handlers that fence players in while a MasterMined board game is running. Players
 * outside a game can play normally except that they cannot place or break blocks that BoardGame
 * reports as protected board blocks. Players in a game can only place blocks on, or left-click
 * clear, the spots their role allows, and cannot drop items or click inventories. Quitting frees
 * the board and clears the player's inventory and settings, and moving away from the board
 * teleports them back. Game state is read through BoardGame's static per-player settings, and each
 * handler builds its own MasterMinedBoard from the shared plugin.
 */
package com.seldavex.plugins.mastermined;

import org.bukkit.Location;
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

public class MasterMinedListener implements Listener {
	/**
	 * Passed to every MasterMinedBoard built inside the handlers, so each event gets a fresh board
	 * helper tied to the same plugin.
	 */
	public MasterMined plugin;

	public MasterMinedListener(MasterMined masterMined) {
		plugin = masterMined;
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		Player player = e.getPlayer();

		// Outside a game, only board protection applies: placing on a protected board is cancelled
		// and any other placement is left alone.
		if (!BoardGame.isPlaying(player)) {
			if (BoardGame.isBoardProtected(e.getBlockPlaced())) {
				e.setCancelled(true);
			}
			return;
		}

		MasterMinedBoard mmb = new MasterMinedBoard(plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);

		// A code maker may place only into the board's code blocks; updateInventory runs whether
		// or not the placement was cancelled.
		if (BoardGame.getSetting(player, BoardGame.GAMEMODE) == "codemaker") {
			if (!mmb.isCodeBlock(board, e.getBlockPlaced())) {
				e.setCancelled(true);
				BoardGame.updateInventory(player, e);
				return;
			}
			BoardGame.updateInventory(player, e);
			return;

		} else if (BoardGame.isPlayLocation(board, e.getBlockPlaced()
				.getLocation())) {
			// If Codebreaker - Stop ilegal block placement
			if (!mmb.isTurnLocation(player, e.getBlock().getLocation())) {
				// The block is refused unless it sits on a spot that isTurnLocation accepts for
				// this player.
				e.setCancelled(true);
			}

			// Deduct item in hand
			BoardGame.updateInventory(player, e);
			return;
		} else {
			// A player in a game cannot place anything off the board's play area.
			e.setCancelled(true);
			BoardGame.updateInventory(player, e);
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		if (!BoardGame.isPlaying(e.getPlayer())) {
			if (BoardGame.isBoardProtected(e.getBlock())) {
				e.setCancelled(true);
			}
			return;

		}

		// A player in a game never breaks blocks the normal way; removal goes through
		// onPlayerClick, which sets allowed blocks to air.
		e.setCancelled(true);

	}

	@EventHandler
	public void onDropItem(PlayerDropItemEvent e) {
		Player player = e.getPlayer();
		if (BoardGame.isPlaying(player)) {
			e.setCancelled(true);
		}
	}

	// Stop people moving items around during the game
	@EventHandler
	public void onClickInv(InventoryClickEvent e) {
		if (BoardGame.isPlaying((Player) e.getWhoClicked())) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		Player player = e.getPlayer();

		if (BoardGame.isPlaying(player)) {

			MasterMinedBoard mmb = new MasterMinedBoard(plugin);
			String board = BoardGame.getSetting(player, BoardGame.BOARD);
			// The board name is read before the settings entry is removed, because getSetting
			// looks it up in that entry.
			mmb.quitBoard(board);
			player.getInventory().clear();
			BoardGame.playerSettings.remove(player);

		}
	}

	@EventHandler
	public void onPlayerClick(PlayerInteractEvent e) {
		Player player = e.getPlayer();

		if (!BoardGame.isPlaying(player)) {
			return;
		}

		// Only a left-click on a block clears a spot; other actions are ignored here.
		if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
			Location eBlockLoc = e.getClickedBlock().getLocation();
			String board = BoardGame.getSetting(player, BoardGame.BOARD);
			if (BoardGame.isPlayLocation(board, e.getClickedBlock().getLocation())) {
				
				MasterMinedBoard mmb = new MasterMinedBoard(plugin);
				
				// A codebreaker clears only turn spots and a code maker only code blocks; any
				// other mode cancels the click.
				if (BoardGame.getSetting(player, BoardGame.GAMEMODE) == "codebreaker") {
					
					if (mmb.isTurnLocation(player, eBlockLoc)) {
						e.getClickedBlock().setType(Material.AIR);
					}
					
				} else if (BoardGame.getSetting(player, BoardGame.GAMEMODE) == "codemaker") {
					
					if (mmb.isCodeBlock(board, e.getClickedBlock())) {
						e.getClickedBlock().setType(Material.AIR);
					}
					
				} else {
					e.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Player player = e.getPlayer();
		String board = "";
		MasterMinedBoard mmb = new MasterMinedBoard(plugin);
		// Spectators are checked first and return early, so a player who is both spectating and
		// playing gets only the spectator check. A spectator who strays is sent back with
		// tpCodeBreaker.
		if (BoardGame.isSpectating(player)) {
			board = BoardGame.getSpectatingBoard(player);
			if (!Config.isNearBoard(player, board)) {
				mmb.tpCodeBreaker(player);
				player.sendMessage(Response.LEAVE_BOARD_SPECTATE.get());
			}
			return;
		} else if (BoardGame.isPlaying(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);

			// Codebreakers are kept in range with isNearBoard and tpCodeBreaker; every other mode
			// uses the code maker range and teleport.
			if (BoardGame.getSetting(player, BoardGame.GAMEMODE) == "codebreaker") {
				if (!mmb.isNearBoard(player, board)) {
					mmb.tpCodeBreaker(player);
					player.sendMessage(Response.LEAVE_BOARD_PLAY.get());
				}

			} else {
				if (!mmb.isNearBoardAsCodeMaker(player, board)) {
					mmb.tpCodeMaker(player);
					player.sendMessage(Response.LEAVE_BOARD_PLAY.get());
				}
			}

			return;
		}

	}

}

/*
 * Confines WoolDoku players and spectators to their boards and limits what players can do with
 * items and blocks. Shared state is plugin.playerList, which maps each player to a String array
 * indexed by GAME codes (board name, queue flag, hint flag). Spectators are tracked through
 * WoolDokuGMinv, and board geometry checks go through WoolDokuBoard. Accepted block placements may
 * trigger a hint check and then a finish check that runs the command-side check.
 */
package com.seldavex.plugins.wooldoku;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

import com.seldavex.plugins.wooldoku.WoolDoku.GAME;

public class WoolDokuListener implements Listener {
	/**
	 * Static, and set by the constructor, so unregisterEvents works only after a listener has been
	 * constructed.
	 */
	public static WoolDoku plugin;

	public WoolDokuListener(WoolDoku woolDoku) {
		plugin = woolDoku;
	}
	/**
	 * Detaches this plugin's handlers from the five listed event types only.
	 */
	public static void unregisterEvents() {
		PlayerQuitEvent.getHandlerList().unregister(plugin);
		PlayerDropItemEvent.getHandlerList().unregister(plugin);
		InventoryClickEvent.getHandlerList().unregister(plugin);
		BlockPlaceEvent.getHandlerList().unregister(plugin);
		BlockBreakEvent.getHandlerList().unregister(plugin);
	}
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent e) {
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);
		WoolDokuGMinv wdInv = new WoolDokuGMinv(plugin);
		if (plugin.playerList.containsKey(e.getPlayer())) { 
			// Teleport is blocked only for players whose QUEUE entry is "false"; queued players
			// may teleport freely.
			if (plugin.playerList.get(e.getPlayer())[GAME.QUEUE.getCode()] == "false") {
				String bName = plugin.playerList.get(e.getPlayer())[GAME.BOARD.getCode()];
				// The teleport is cancelled when getBoardLocation reports true for the player's
				// current board.
				if (wdb.getBoardLocation(e.getPlayer(), bName)) {
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.RED + "You can't teleport while playing WoolDoku");
				}
			}
		}
		if (wdInv.isSpectating(e.getPlayer())) {
			String bName = wdInv.getSpectating(e.getPlayer());
			if (wdb.getBoardLocation(e.getPlayer(), bName)) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.RED + "You can't teleport while spectating WoolDoku");
			}
		}
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		WoolDokuGMinv wdInv = new WoolDokuGMinv(plugin);
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);
		
		if (plugin.playerList.containsKey(e.getPlayer())) {
			String bName = plugin.playerList.get(e.getPlayer())[GAME.BOARD.getCode()];
			// Unlike teleport, there is no queue check here, so queued players are also pulled
			// back with tpAbove on every move off the board.
			if (!wdb.getBoardLocation(e.getPlayer(), bName)) {
				wdb.tpAbove(bName, e.getPlayer());
				e.getPlayer().sendMessage(ChatColor.RED + "You can't leave the WoolDoku board you're playing");
			}
		}
		// Runs independently of the player check, so someone both playing and spectating gets both
		// checks.
		if (wdInv.isSpectating(e.getPlayer())) {
			String bName = wdInv.getSpectating(e.getPlayer());
			if (!wdb.getBoardLocation(e.getPlayer(), bName)) {
				wdb.tpAbove(bName, e.getPlayer());
				e.getPlayer().sendMessage(ChatColor.RED + "You can't leave the WoolDoku board you're spectating");
			}
		}
	}

	@EventHandler
	public void onDropItem(PlayerDropItemEvent e) {
		if (plugin.playerList.containsKey(e.getPlayer())) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onClickInv(InventoryClickEvent e) {
		// The cast assumes the clicker is a Player.
		if (plugin.playerList.containsKey((Player) e.getWhoClicked())) {
			e.setCancelled(true);
		}
	}
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		if (plugin.playerList.containsKey(e.getPlayer())) {
			WoolDokuBoard wdb = new WoolDokuBoard(plugin);
			String checkBoard = plugin.playerList.get(e.getPlayer())[0];
			if (!wdb.checkBlock(checkBoard, e.getBlock().getLocation())) {
				e.setCancelled(true);
			}
		}
	}
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		Player player = e.getPlayer();		
		if(plugin.playerList.containsKey(player)) {
			String bName = plugin.playerList.get(player)[GAME.BOARD.getCode()];
			WoolDokuBoard wdb = new WoolDokuBoard(plugin);
			// Placements that checkBlock rejects for this board are cancelled.
			if (!wdb.checkBlock(bName, e.getBlockPlaced().getLocation())) {
				e.setCancelled(true);
				// Returning early keeps the hint and finish checks from running for a rejected
				// placement.
				return;
			}
			if (plugin.playerList.get(player)[GAME.HINT.getCode()] == "true") {
				wdb.checkHint(player, e.getBlockPlaced().getLocation());
			}
			// Checked after every accepted placement, so the board is checked as soon as the final
			// block goes in.
			if (wdb.checkFinished(bName)) {
				WoolDokuCommands wdc = new WoolDokuCommands(plugin);
				wdc.check(e.getPlayer());
			}
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		// Cleanup for a leaving player is delegated to the quit command logic.
		if (plugin.playerList.containsKey(event.getPlayer())) {
			WoolDokuCommands wdc = new WoolDokuCommands(plugin);
			wdc.quit(event.getPlayer());
		}
	}
}

/*
 * Keeps players who have an entry in the plugin's hashmap confined to their game: their item drops
 * and inventory clicks are cancelled, and block breaks or placements are allowed only where
 * Board.checkBlock accepts the location for the board name at index 0 of their entry. On quit it
 * calls WoolDokuGMinv.leave, resets that board and removes the entry.
 */
package com.seldavex.plugins.wooldoku;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class WoolDokuListener implements Listener {
	public WoolDokuListener(WoolDoku wooldoku) {
		// The field is static, so every instance and unregisterEvents share the last plugin passed
		// here; a listener must be constructed before unregisterEvents is called.
		plugin = wooldoku;
	}
	public static WoolDoku plugin;
	public static int diff;
	
	/**
	 * Unregisters every listener the plugin registered for these five events, not only this
	 * class's handlers.
	 */
	public static void unregisterEvents() {
		PlayerQuitEvent.getHandlerList().unregister(plugin);
		PlayerDropItemEvent.getHandlerList().unregister(plugin);
		InventoryClickEvent.getHandlerList().unregister(plugin);
		BlockPlaceEvent.getHandlerList().unregister(plugin);
		BlockBreakEvent.getHandlerList().unregister(plugin);
	}
	@EventHandler
	public void onDropItem(PlayerDropItemEvent e) {
		if(plugin.hashmap.containsKey(e.getPlayer())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onClickInv(InventoryClickEvent e) {
		// The cast assumes the clicker is a Player.
		if(plugin.hashmap.containsKey((Player) e.getWhoClicked())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler 
	public void onBlockBreak(BlockBreakEvent e) {
		if(plugin.hashmap.containsKey(e.getPlayer())) {
			String checkBoard = plugin.hashmap.get(e.getPlayer())[0];
			if(!Board.checkBlock(checkBoard, e.getBlock().getLocation())) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		if(plugin.hashmap.containsKey(e.getPlayer())) {
			String checkBoard = plugin.hashmap.get(e.getPlayer())[0];
			if(!Board.checkBlock(checkBoard, e.getBlockPlaced().getLocation())) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler 
	public void onPlayerQuit(PlayerQuitEvent event) {
		if(plugin.hashmap.containsKey(event.getPlayer())) {
		WoolDokuGMinv wdinv = new WoolDokuGMinv(plugin);
		Board board = new Board(plugin);
		wdinv.leave(event.getPlayer());
		// The board name is read before the next line removes the entry, after which get would
		// return null.
		board.resetBoard(plugin.hashmap.get(event.getPlayer())[0]);
		plugin.hashmap.remove(event.getPlayer());
		}
	}
}

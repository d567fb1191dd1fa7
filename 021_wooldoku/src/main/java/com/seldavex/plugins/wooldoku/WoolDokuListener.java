/*
 * For any player with an entry in the plugin's shared game map, blocks item drops and inventory
 * clicks, and allows a block break or place only where checkBlock accepts the location for that
 * player's board. Placements also run a hint check when the player's hint flag is set. On quit the
 * handler calls leave, resets the board and removes the entry. The plugin reference is static and
 * set by the constructor, so unregisterEvents depends on a listener having been built first.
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

public class WoolDokuListener implements Listener{
	
	public static WoolDoku plugin;
	public static int diff;
	
	public WoolDokuListener(WoolDoku plugin){
		WoolDokuListener.plugin = plugin;
	}
	
	public static void unregisterEvents(){
		PlayerQuitEvent.getHandlerList().unregister(plugin);
		PlayerDropItemEvent.getHandlerList().unregister(plugin);
		InventoryClickEvent.getHandlerList().unregister(plugin);
		BlockPlaceEvent.getHandlerList().unregister(plugin);
		BlockBreakEvent.getHandlerList().unregister(plugin);
	}
	@EventHandler
	public void onDropItem(PlayerDropItemEvent e){
		if (plugin.hashmap.containsKey(e.getPlayer())){
			e.setCancelled(true);
		}
	}
	@EventHandler
	public void onClickInv(InventoryClickEvent e){
		if (plugin.hashmap.containsKey((Player) e.getWhoClicked())){
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e){
		if (plugin.hashmap.containsKey(e.getPlayer())){
			WoolDokuBoard wdb = new WoolDokuBoard(plugin);
			// Index 0 is the BOARD slot of the game array.
			String checkBoard = plugin.hashmap.get(e.getPlayer())[0];
			if (!wdb.checkBlock(checkBoard, e.getBlock().getLocation())){
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e){
		Player player = e.getPlayer();
		if (plugin.hashmap.containsKey(player)){
			WoolDokuBoard wdb = new WoolDokuBoard(plugin);
			String checkBoard = plugin.hashmap.get(player)[WoolDokuCommands.GAME.BOARD.getCode()];
			if (!wdb.checkBlock(checkBoard, e.getBlockPlaced().getLocation())){
				e.setCancelled(true);
			} else {
				if (plugin.hashmap.get(player)[WoolDokuCommands.GAME.HINT.getCode()] == "true"){
					wdb.checkHint(player, e.getBlockPlaced().getLocation());
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event){
		if (plugin.hashmap.containsKey(event.getPlayer())){
			WoolDokuBoard wdb = new WoolDokuBoard(plugin);
			WoolDokuGMinv wdinv = new WoolDokuGMinv(plugin);
			wdinv.leave(event.getPlayer());
			// The board name is read from the entry before the entry is removed on the next line.
			wdb.resetBoard(plugin.hashmap.get(event.getPlayer())[0]);
			plugin.hashmap.remove(event.getPlayer());
		}
	}
	
}

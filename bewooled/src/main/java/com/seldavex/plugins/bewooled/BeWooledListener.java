/*
 * Routes Bukkit events into the game. Breaking a protected board block is cancelled, and a playing
 * player's left clicks become tile clicks once the board's swap timer is -1 and a game timer
 * exists. Clicking air selects the block within 30 blocks along the player's line of sight.
 */
package com.seldavex.plugins.bewooled;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class BeWooledListener implements Listener{
	public BeWooled plugin;
	
	public BeWooledListener(BeWooled beWooled) {
		plugin = beWooled;
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		if (BoardGame.isBoardProtected(e.getBlock())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerClick(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		
		if (BoardGame.isPlaying(player)) {
			BeWooledGame bwg = new BeWooledGame(plugin);
			String board = BoardGame.getSetting(player, BoardGame.BOARD);
			
			// A swapTimer other than -1 means the board is busy, so clicks are dropped until it
			// returns to -1.
			if (BoardGame.swapTimer.get(board) != -1) {
				return;
			}
			if (!BoardGame.gameTimer.containsKey(board)) {
				return;
			}
			
			if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
				bwg.clickBlock(e.getClickedBlock(), player);
			}

			if (e.getAction() == Action.LEFT_CLICK_AIR) {
				bwg.clickBlock(e.getPlayer().getTargetBlock(null, 30), player);
			}
		}
	}
	
}

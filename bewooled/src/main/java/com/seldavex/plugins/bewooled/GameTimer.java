/*
 * Counts down every board's game time once a second by walking the shared BoardGame.gameTimer map.
 * Players are told the remaining seconds at 60, 30, 10 and 5 down to 1. At 0 the game is stopped,
 * and the value is decremented to -1, which marks a finished countdown that later runs skip. Each
 * run schedules a fresh copy of itself 20 ticks later.
 */
package com.seldavex.plugins.bewooled;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class GameTimer extends BukkitRunnable {
	private BeWooled plugin;
	
	public GameTimer(BeWooled plugin) {
		this.plugin = plugin;
	}
	
	public void run() {
		for (String board : BoardGame.gameTimer.keySet()) {
			if (BoardGame.gameTimer.get(board) != -1) {
				Player player = BoardGame.getBoardPlayer(board);
				int timer = BoardGame.gameTimer.get(board);
				BeWooledGame bwg = new BeWooledGame(plugin);
				
				if (timer != -1) {
					// only want these values to be sent
					if (timer == 60 | timer == 30 | timer == 10 | timer == 5 | timer == 4 | timer == 3 | timer == 2 | timer == 1) {
						player.sendMessage(String.format(Response.TIMER_REMAINING.get(), timer));
						BoardGame.gameTimer.put(board, timer - 1);
					} else if (timer == 0) { // out of time
						player.sendMessage(Response.TIMER_FINISHED.get());
						bwg.stopGame(player);
					}
					BoardGame.gameTimer.put(board, timer - 1);
				}
			}
		}
		// re-run timer
		plugin.getServer().getScheduler().runTaskLater(plugin, new GameTimer(plugin), 20);
	}
}

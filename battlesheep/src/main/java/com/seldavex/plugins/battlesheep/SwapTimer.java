/*
 * Advances one board's entry in BoardGame.swapTimer. A value of 2 becomes 1, triggers checkBoard
 * and schedules a fresh SwapTimer 20 ticks later. A value of 1 becomes -1 and triggers checkBoard
 * without rescheduling.
 */
package com.seldavex.plugins.battlesheep;

import org.bukkit.scheduler.BukkitRunnable;

class SwapTimer extends BukkitRunnable {
	
	private String board;
	private BattleSheep plugin;
	
	public SwapTimer(BattleSheep plugin, String board) {
		this.plugin = plugin;
		this.board = board;
	}

	// Counts the board's swap state down from 2 to 1 to -1 (done), one step per second
	@Override
	public void run() {
		if (!(BoardGame.swapTimer.get(board) == -1)) {
			int timer = BoardGame.swapTimer.get(board);
			if (timer == 2) {
				BattleSheepGame bsg = new BattleSheepGame(plugin);
				// The map is updated before checkBoard, so that call sees the new state.
				BoardGame.swapTimer.put(board, 1);
				bsg.checkBoard(board, 1);
				plugin.getServer().getScheduler().runTaskLater(plugin, new SwapTimer(plugin, board), 20L);
			} else if (BoardGame.swapTimer.get(board) == 1) {
				BattleSheepGame bsg = new BattleSheepGame(plugin);
				BoardGame.swapTimer.put(board, -1);
				bsg.checkBoard(board, -1);
			}
		}
	}

}

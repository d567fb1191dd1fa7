/*
 * Delays each board's refill across runs of this task: a pending swap value is zeroed on one run,
 * and the refill happens on the next run.
 */
package com.seldavex.plugins.bewooled;

import org.bukkit.scheduler.BukkitRunnable;

class SwapTimer extends BukkitRunnable {
	private BeWooled plugin;

	public SwapTimer(BeWooled plugin) {

		this.plugin = plugin;
	}

	@Override
	public void run() {

		for (String board : BoardGame.gameTimer.keySet()) {
			if (BoardGame.swapTimer.get(board) != -1) {
				if (BoardGame.swapTimer.get(board) != 0) {
					BoardGame.swapTimer.put(board, 0);
				} else {
					BeWooledBoard bwb = new BeWooledBoard(plugin);
					// Reset to -1 before refilling, so later runs skip this board until a new swap
					// is set.
					BoardGame.swapTimer.put(board, -1);
					bwb.fillBoard(board);
					bwb.checkBoard(board);
				}
			}
		}


	}
}

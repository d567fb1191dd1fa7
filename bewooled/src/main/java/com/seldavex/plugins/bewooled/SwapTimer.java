package com.seldavex.plugins.bewooled;

import org.bukkit.block.Block;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * swapTimer values: -1 idle, 0 due, anything else armed. The board must have an entry, or unboxing
 * the missing value throws.
 */
class SwapTimer extends BukkitRunnable {
	private String board;
	private BeWooled plugin;
	private Block baseBlock;
	
	//Swap timer, fills and checks board when back on -1
	
	public SwapTimer(BeWooled plugin, String board, Block baseBlock) {
		this.board = board;
		this.plugin = plugin;
		this.baseBlock = baseBlock;
	}
	
	public void run() {
		// check different scenarios of swapTimer value
		// ie check if -1, 0 or ongoing int value
		if (BoardGame.swapTimer.get(board) != -1) { //swap timer values are set!		
			if (BoardGame.swapTimer.get(board) != 0) { //still ongoing
				// Any non-zero value gives exactly one 15-tick wait (0.75 s) before the swap,
				// whatever its size.
				BoardGame.swapTimer.put(board, 0);
				plugin.getServer().getScheduler().runTaskLater(plugin, new SwapTimer(plugin, board, baseBlock), 15);
			} else { //finished, swap now
				BeWooledBoard bwb = new BeWooledBoard(plugin);
				// Back to idle before filling and checking the board.
				BoardGame.swapTimer.put(board, -1);
				bwb.fillBoard(board);
				bwb.checkBoard(board);
			}
		}
	}
}

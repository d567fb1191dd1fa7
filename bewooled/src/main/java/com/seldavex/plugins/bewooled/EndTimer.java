package com.seldavex.plugins.bewooled;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Per-board countdown that reschedules itself every 20 ticks. It steps endTimer down to -1, then
 * removes the player and starts the next queued one.
 */
class EndTimer extends BukkitRunnable {
	private String board;
	private BeWooled plugin;
	
	//End timers start game again automatically
	
	public EndTimer(BeWooled plugin, String board) {
		this.board = board;
		this.plugin = plugin;
	}
	
	public void run() {
		// board no longer ending, nothing to do
		if (!BoardGame.endTimer.containsKey(board)) {
			return;
		}
		
		// Dropping the board from gameTimer stops GameTimer counting it while the end countdown
		// runs.
		BoardGame.gameTimer.remove(board); // stop the game timer
		
		// check for non-ready yet
		if (BoardGame.endTimer.get(board) != -1) {
			int timer = BoardGame.endTimer.get(board);
			Player player = BoardGame.getBoardPlayer(board);
			// no need to print countdown when just finished
			if (timer != 0) {
				// check if someone else queued
				if (BoardGame.isBoardQueued(board)) {
					BoardGame.getNextPlayer(board).sendMessage(String.format(Response.TIMER_COLOR.get(), timer));
				}
				player.sendMessage(String.format(Response.TIMER_COLOR.get(), timer));
			}
			// Start value 3 prints 3, 2, 1, then a silent 0, and leaves on the fifth run when the
			// value is -1.
			timer = timer - 1;
			// decrement countdown
			BoardGame.endTimer.put(board, timer);
			// re-run timer
			plugin.getServer().getScheduler().runTaskLater(plugin, new EndTimer(plugin, board), 20);
		} else { // eof timer, leave game now
			BeWooledGame bwg = new BeWooledGame(plugin);
			Player player = BoardGame.getBoardPlayer(board);
			BoardGame.leaveGame(player);
			// if queued start new game again
			if (BoardGame.isBoardQueued(board)) {
				// store player, update queue then add new board
				Player nextPlayer = BoardGame.getNextPlayer(board);
				BoardGame.updateQueue(board);
				bwg.startGame(nextPlayer);
			}
			// Removed last, so any later EndTimer for this board returns at the containsKey check.
			BoardGame.endTimer.remove(board);
		}
	}
}

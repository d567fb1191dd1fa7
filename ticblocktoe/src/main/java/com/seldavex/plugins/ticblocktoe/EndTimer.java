package com.seldavex.plugins.ticblocktoe;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Counts down when a game on a board is finished, then removes the
 * board's players so the board is free again
 *
 */

class EndTimer extends BukkitRunnable {

	private String board;
	private TicBlockToe plugin;

	public EndTimer(TicBlockToe plugin, String board) {
		this.board = board;
		this.plugin = plugin;
	}

	@Override
	public void run() {

		Player opponent = null;

		// A board with no entry has already been cleared, so the chain of scheduled runs stops
		// here.
		if (!BoardGame.endTimer.containsKey(board)) {				// Return if board has no end timer
			return;
		}

		Player player = BoardGame.getBoardPlayer(board);									// Get board player
		if (player != null) {
			opponent = plugin.getServer().getPlayer(BoardGame.getSetting(player, BoardGame.OPPONENT));
		}

		// -1 marks the countdown as finished, as does a board nobody plays any more.
		if (BoardGame.endTimer.get(board) != -1 && player != null) {					// Timer still running, keep counting down

			int timer = BoardGame.endTimer.get(board);

			// At 0 nothing is sent, but the timer still drops to -1, so the next run clears the
			// board. A QueueCountDown of 3 shows 3, 2 and 1, then one silent run, then the clear.
			if (timer != 0) {
				
				if (BoardGame.isBoardQueued(board)) {

					BoardGame.getNextPlayer(board).sendMessage(
							String.format(Response.TIMER_COLOR.get(), timer));						// Message next player in queue of how long left
				}

				if (opponent != null) {															// Message opponent if they exist of how long left

				opponent.sendMessage(
						String.format(Response.TIMER_COLOR.get(), timer));
				}

				player.sendMessage(
						String.format(Response.TIMER_COLOR.get(), timer));						// Message player

			}
			
			timer--;

			BoardGame.endTimer.put(board, timer);

			// Each run schedules a new instance 20 ticks later, about one second at the normal
			// tick rate.
			plugin.getServer().getScheduler()												// Set the timer again
					.runTaskLater(plugin,
					new EndTimer(plugin, board), 20L);

		} 
		
		else {

			// Timer has run out, clear the board

			if (opponent != null && BoardGame.isPlaying(opponent)) {							// If the opponent still plays
				// The opponent is removed before the player while the player's settings still name
				// them.
				BoardGame.leaveGame(opponent);
			}
			
			if (player != null) {
				BoardGame.leaveGame(player);
			}

			// Removing the timer lets gameJoinChecks allow new joins on this board.
			BoardGame.endTimer.remove(board);
			
			return;
		}
	}

}

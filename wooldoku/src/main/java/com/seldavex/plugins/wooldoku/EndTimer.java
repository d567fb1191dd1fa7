package com.seldavex.plugins.wooldoku;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Counts a finished board down once a second, then sends its player back and starts the head of
 * the queue.
 */
class EndTimer extends BukkitRunnable {
	private String board;
	private WoolDoku plugin;

	public EndTimer(WoolDoku plugin, String board) {
		this.board = board;
		this.plugin = plugin;
	}

	@Override
	public void run() {
		// Removing the board's entry ends the chain, because the next scheduled run returns here.
		if (!BoardGame.endTimer.containsKey(board)) {
			return;
		}
		int timer = BoardGame.endTimer.get(board);
		Player player = BoardGame.getBoardPlayer(board);
		if (timer > 0) {
			// A player who logged off during the countdown is no longer on the board
			if (player != null) {
				player.sendMessage(String.format(Response.TIMER_COLOR.get(), timer));
			}
			if (BoardGame.isBoardQueued(board)) {
				BoardGame.getNextPlayer(board).sendMessage(String.format(Response.TIMER_COLOR.get(), timer));
			}
			BoardGame.endTimer.put(board, timer - 1);
			// Each second schedules a fresh runnable 20 ticks later. A count of 3 shows 3, 2, 1,
			// then the fourth run ends the game.
			plugin.getServer().getScheduler().runTaskLater(plugin, new EndTimer(plugin, board), 20L);
		} else {
			// The player leaves before the queue head is started, so the board is free again
			if (player != null) {
				BoardGame.leaveGame(player);
			}
			if (BoardGame.isBoardQueued(board)) {
				// The head is read before updateQueue, so the player started below is the one at
				// the front now.
				Player nextPlayer = BoardGame.getNextPlayer(board);
				BoardGame.updateQueue(board);
				new WoolDokuGame(plugin).gameStart(nextPlayer);
			}
			BoardGame.endTimer.remove(board);
		}
	}
}

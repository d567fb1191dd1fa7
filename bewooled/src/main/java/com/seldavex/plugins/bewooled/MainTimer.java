/*
 * Counts down each active board's game time once per run, messaging the board's player at set
 * values and ending the game at zero; -1 in the timer map marks a board with no running game.
 */
package com.seldavex.plugins.bewooled;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class MainTimer extends BukkitRunnable {

	private BeWooled plugin;

	public MainTimer(BeWooled plugin) {

		this.plugin = plugin;
	}

	@Override
	public void run() {

		for (String board : BoardGame.gameTimer.keySet()) {
			if (BoardGame.gameTimer.get(board) != -1) {
				Player player = BoardGame.getBoardPlayer(board);
				int timer = BoardGame.gameTimer.get(board);
				BeWooledGame bwg = new BeWooledGame(plugin);
				if (timer != -1) {
					// Announce the remaining time only at these seconds
					boolean condition = false;
					// Example: a timer of 120 sends the remaining-time message with 120 and stores
					// 119.
					condition |= timer == 120;
					condition |= timer == 60;
					condition |= timer == 30;
					condition |= timer == 10;
					condition |= timer == 5;
					condition |= timer == 4;
					condition |= timer == 3;
					condition |= timer == 2;
					condition |= timer == 1;
					if (condition) {
						player.sendMessage(
								String.format(Response.TIMER_REMAINING.get(), timer));
						BoardGame.gameTimer.put(board, timer - 1);
					} else if (timer == 0) {
						player.sendMessage(Response.TIMER_FINISHED.get());
						bwg.stopGame(player);
					}
					// Runs for every value, so unannounced values such as 45 also drop to 44.
					BoardGame.gameTimer.put(board, timer - 1);

				}
			}
		}

	}
}

package com.seldavex.plugins.battlesheep;

import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Counts down when a board is completed, then removes the
 * board's players and starts the game for the next player
 * in the board's queue if there is one
 *
 */

class EndTimer extends BukkitRunnable {

	private String board;
	private BattleSheep plugin;

	public EndTimer(BattleSheep plugin, String board) {
		this.board = board;
		this.plugin = plugin;
	}

	@Override
	public void run() {

		String opponentName;
		Player opponent;
		BattleSheepGame game;

		// A board with no entry has already been cleared, so the chain of scheduled runs stops
		// here.
		if (!BoardGame.endTimer.containsKey(board)) {				// Return if board has no end timer
			return;
		}

		// -1 marks the countdown as finished; any other value is seconds left.
		if (BoardGame.endTimer.get(board) != -1) {					// Timer still running, keep counting down

			int timer = BoardGame.endTimer.get(board);
			Player player = BoardGame.getBoardPlayer(board);

			opponentName = BoardGame.getSetting(player, BoardGame.OPPONENT);
			opponent = plugin.getServer().getPlayer(opponentName);

			// At 0 no message is sent, but the count still drops to -1 so the next run clears the
			// board.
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

			// Reschedules itself after 20 ticks, one second at the normal tick rate; each run
			// handles one step.
			plugin.getServer().getScheduler()												// Set the timer again
					.runTaskLater(plugin,
					new EndTimer(plugin, board), 20L);

		} 
		
		else {

			// Timer has run out, clear the board

			game = new BattleSheepGame(plugin);

			Player player = BoardGame.getBoardPlayer(board);										// Get board player
			opponentName = BoardGame.getSetting(player, BoardGame.OPPONENT);						// Get opponent name
			opponent = plugin.getServer().getPlayer(opponentName);									// Get opponent player

			if (opponent != null) {																	// If the opponent exists
				
				// Sheep entities are removed from the world before leaveGame clears the players'
				// data.
				if(BoardGame.playerSheep.containsKey(opponent)) {
					for (Sheep s : BoardGame.playerSheep.get(opponent).keySet()) {
						s.remove();
					}
				}
				
				BoardGame.leaveGame(opponent);

			}
			
			// Now for player
			
			if(BoardGame.playerSheep.containsKey(player)) {
				for (Sheep s : BoardGame.playerSheep.get(player).keySet()) {
					s.remove();
				}
			}
			
			BoardGame.leaveGame(player);

			// leaveGame has already cleared the board, so the next queued player starts on an
			// empty board.
			if (BoardGame.isBoardQueued(board)) {													// Check if there is a queue

				Player nextPlayer = BoardGame.getNextPlayer(board);								// Set new player
				// The head is read before it is removed from the queue.
				BoardGame.updateQueue(board);													// Remove set player from the queue
				game.startGame(nextPlayer);														// Make the player start the game
			}

			// Removing the timer lets gameJoinChecks allow new joins on this board.
			BoardGame.endTimer.remove(board);
			
			return;
		}
	}

}

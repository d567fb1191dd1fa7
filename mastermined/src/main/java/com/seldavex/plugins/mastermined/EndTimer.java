package com.seldavex.plugins.mastermined;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Counts down when a board's game is over, then clears the board, returns its players and starts
 * the game for the next player in the board's queue if there is one.
 */
class EndTimer extends BukkitRunnable {

	/**
	 * Board name; also the key into BoardGame.endTimer that every run of the chain checks first.
	 */
	private String board;
	private MasterMined plugin;

	public EndTimer(MasterMined plugin, String board) {
		this.board = board;
		this.plugin = plugin;
	}

	@Override
	public void run() {
		// A board with no entry has already been cleared, so the chain of scheduled runs stops here.
		if (!BoardGame.endTimer.containsKey(board))
			return;

		Player player = BoardGame.getBoardPlayer(board);
		Player opponent = null;
		// Only a human opponent is messaged and sent out of the game; against the computer,
		// opponent stays null.
		if (player != null && !"Computer".equals(BoardGame.getSetting(player, BoardGame.OPPONENT)))
			opponent = BoardGame.getOpponent(player);

		int timer = BoardGame.endTimer.get(board);
		// -1 marks the countdown as finished; any other value is seconds left.
		if (timer != -1 && player != null) {
			// At 0 no message is sent, but the count still drops to -1 so the next run clears the
			// board.
			if (timer != 0) {
				if (BoardGame.isBoardQueued(board))
					BoardGame.getNextPlayer(board).sendMessage(String.format(Response.TIMER_COLOR.get(), timer));
				if (opponent != null)
					opponent.sendMessage(String.format(Response.TIMER_COLOR.get(), timer));
				player.sendMessage(String.format(Response.TIMER_COLOR.get(), timer));
			}
			timer--;
			BoardGame.endTimer.put(board, timer);
			// Each step schedules a new run 20 ticks later. A start value of 3 sends 3, 2 and 1,
			// then makes a silent step to -1, then a clearing run.
			plugin.getServer().getScheduler().runTaskLater(plugin, new EndTimer(plugin, board), 20L);
			return;
		}

		// Timer has run out, clear the board
		if (player != null) {
			new MasterMinedBoard(plugin).quitBoard(board);
			if (opponent != null)
				BoardGame.leaveGame(opponent);
			BoardGame.leaveGame(player);
		}
		// Games against the computer end without leaveGame, which otherwise drops the turns.
		MasterMinedGame.boardTurns.remove(board);
		// Removing the timer lets gameJoinChecks allow new joins on this board.
		BoardGame.endTimer.remove(board);

		if (BoardGame.isBoardQueued(board)) {
			// The next player is read before updateQueue changes the queue, then started on the
			// emptied board.
			Player nextPlayer = BoardGame.getNextPlayer(board);
			BoardGame.updateQueue(board);
			new MasterMinedGame(plugin).startGame(nextPlayer);
		}
	}

}

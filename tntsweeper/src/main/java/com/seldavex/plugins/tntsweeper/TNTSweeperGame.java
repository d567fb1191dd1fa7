package com.seldavex.plugins.tntsweeper;

import java.util.ArrayList;
import java.util.Random;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.Player;

/**
 * All game state lives in BoardGame's shared maps. This class moves players through queue,
 * spectating, play and the end countdown.
 */
public class TNTSweeperGame {
	private TNTSweeper plugin;

	public TNTSweeperGame(TNTSweeper tntSweeper) {
		this.plugin = tntSweeper;
	}

	/**
	 * Stops every player known to the settings map, then empties all shared board, queue and
	 * inventory state.
	 */
	public void stopAllGames() {
		// Iterate over a copy, since stopping a game may remove the player's settings
		for (Player player : new ArrayList<Player>(BoardGame.playerSettings.keySet())) {
			stopGame(player);
		}
		BoardGame.clearAll();
	}

	/**
	 * @param player
	 * @param args
	 * Runs the normal join command
	 */
	public void gameJoin(Player player, String[] args) {
		// Used when no board name is given, as in a bare "play".
		String board = Config.getConfigString("DefaultBoard");
		if (args.length > 1) {
			board = args[1];
		}
		// All checks run before joinGame, so a refused join leaves no settings behind.
		if (!gameJoinChecks(player, board))
			return;
		BoardGame.joinGame(player);
		// BOARD is stored before queuing or starting because gameStart, stopGame and showInfo read
		// the board back from this setting.
		BoardGame.set(player, BoardGame.BOARD, board);
		/*
		 * Checks if board is used, if it is, put player in queue
		 * else join game
		 */
		if (BoardGame.isBoardUsed(board)) {
			// The first player queued behind a running game sees position 1 of size 1.
			BoardGame.joinQueue(board, player);
			int queueSize = BoardGame.getQueueSize(board);
			int queuePos = BoardGame.getQueuePosition(player, board);
			player.sendMessage(String.format(Response.QUEUE_JOIN.get(),
											 board,
											 queuePos,
											 queueSize));
		}
		else {
			// Leave spectating when joining board
			if(BoardGame.isSpectating(player)) BoardGame.leaveSpectate(player);
			gameStart(player);
		}
	}

	/**
	 * Checks run in order: playing, queued, countdown, board exists. A spectator passes, so
	 * joining or spectating can still follow.
	 */
	private boolean gameJoinChecks(Player player, String board) {
		if (BoardGame.isPlaying(player)) {
			player.sendMessage(Response.ALREADY_PLAYING.get());
			return false;
		}
		if (BoardGame.isPlayerQueued(player)) {
			player.sendMessage(Response.ALREADY_QUEUED.get());
			return false;
		}
		// Any value but -1 means a finished game is still counting down, so joins are refused.
		if (BoardGame.endTimer.containsKey(board) && (BoardGame.endTimer.get(board).intValue() != -1)) {
			player.sendMessage(Response.WAIT.get());
			return false;
		}
		if (!Config.isBoard(board)) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return false;
		}
		return true;
	}

	/*
	 * Removes the player from the queue, from spectating or from the game.
	 * A stopped game starts the end timer unless the plugin is restarting.
	 */
	public void stopGame(Player player) {
		String board = "";
		// If player was waiting in queue
		if(BoardGame.isPlayerQueued(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveQueue(player);
			player.sendMessage(String.format(Response.REMOVED_FROM_QUEUE.get(), board));
		}
		else if(BoardGame.isSpectating(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveSpectate(player);
			player.sendMessage(String.format(Response.REMOVED_FROM_SPECTATOR.get(), board));
		}
		else if(BoardGame.isPlaying(player)) {
			// Leaving the queue or spectating does not touch the board; only an active player
			// causes a solve and end timer.
			TNTSweeperBoard tsb = new TNTSweeperBoard(this.plugin);
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			// Every cell is shown, mines included, as the game ends.
			tsb.solveBoard(board);
			// Inform next in queue when stopping
			if(BoardGame.isBoardQueued(board)) {
				// The next queued player is only told the board is free and is not started here.
				BoardGame.getNextPlayer(board).sendMessage(String.format(Response.BOARD_AVAILABLE.get(), board));
			}
			player.sendMessage(Response.FINISHED_GAME.get());
			// A normal stop keeps the board held through the end countdown. During a restart the
			// player leaves at once, since no timer will run.
			if(!TNTSweeper.restarting)
				endTimer(board);
			else BoardGame.leaveGame(player);
		}
		else {
			player.sendMessage(Response.MUST_BE_PLAYING.get());
			return;
		}
	}

	/**
	 * @param player
	 * Starts the game on the board the player joined or was queued for
	 */
	public void gameStart(Player player) {
		TNTSweeperBoard tsb = new TNTSweeperBoard(this.plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		// The puzzle is generated before the player is moved, so its size follows the board's
		// configured height and width.
		int[] puz = genPuzzle(board);

		if(BoardGame.isSpectating(player)) BoardGame.leaveSpectate(player);

		// Runs before tpAbove, so the location is recorded before the player is moved.
		BoardGame.setLocation(player);
		tsb.tpAbove(board, player);
		// Saved before the inventory is cleared, so leaving can restore it.
		BoardGame.setInventory(player);
		player.getInventory().clear();
		// The puzzle must be stored before useBoard, which lays out the covered cells for it.
		BoardGame.boardPuzzle.put(board, puz);
		tsb.useBoard(board);

		// Playing time and the high score are later measured from this start time.
		BoardGame.set(player, BoardGame.STARTTIME, BoardGame.getTimeNow());
		BoardGame.set(player, BoardGame.STATUS, "playing");

		player.sendMessage(String.format(Response.GAME_STARTED.get(), board));
		player.sendMessage(String.format(Response.MINES.get(), getMines(puz)));
	}

	/**
	 * One value a cell, index x * W + z as useBoard lays the cells out: 9 for a mine, placed with
	 * the board's probability, else the number of mines among the eight neighbours.
	 */
	public int[] genPuzzle(String board) {
		// x runs over h rows and z over w columns, with index x * w + z. For w = 8, cell x = 2, z
		// = 3 has index 19.
		int h = Config.getBoardHeight(board);
		int w = Config.getBoardWidth(board);
		double prob = Config.getBoardProb(board);
		int[] puz = new int[h * w];
		Random rnd = new Random();

		for (int i = 0; i < puz.length; i++) {
			// Each cell is a mine independently. A probability of 0 gives no mines, and the mine
			// count on other boards varies between games.
			if (rnd.nextDouble() < prob)
				puz[i] = 9;
		}
		for (int x = 0; x < h; x++) {
			for (int z = 0; z < w; z++) {
				// Mines keep the value 9. A count can reach at most 8, so a count can never be
				// mistaken for a mine.
				if (puz[x * w + z] == 9)
					continue;
				for (int i = x - 1; i <= x + 1; i++) {
					for (int j = z - 1; j <= z + 1; j++) {
						// The bounds test drops off-board neighbours, so a corner cell sees only 3
						// of them. The cell itself is never counted, since it was skipped as a
						// non-mine.
						if (i >= 0 && i < h && j >= 0 && j < w && puz[i * w + j] == 9)
							puz[x * w + z]++;
					}
				}
			}
		}
		return puz;
	}

	private int getMines(int[] puz) {
		int mines = 0;
		for (int value : puz) {
			if (value == 9)
				mines++;
		}
		return mines;
	}

	/**
	 * @param board
	 * Sets the board's countdown and starts the end timer task
	 */
	public void endTimer(String board) {
		// Any value other than -1 refuses joins and spectating in gameJoinChecks and blocks breaks
		// in the listener.
		BoardGame.endTimer.put(board, Config.getConfigInt("QueueCountDown"));
		// runTask runs the task on the main server thread at the next tick, not inline.
		plugin.getServer().getScheduler().runTask(plugin, new EndTimer(plugin, board));
	}

	/**
	 * Records the time, then pays the board's mines times its PrizeMultiplier when prizes are on.
	 */
	public void givePrizes(String board, Player player) {
		Highscores hs = new Highscores(this.plugin);
		// The time difference is multiplied by 60 and truncated toward zero; a result of 1.5 is
		// stored as 90.
		hs.setHighScore(board, player, (int) (BoardGame.getTimeDiff(player) * 60));

		// When Vault is off or no economy was found, the time is still recorded but nothing is
		// paid.
		if (!Config.getConfigBool("Vault") || BoardGame.econ == null)
			return;
		// For example, 10 mines with a multiplier of 2.5 pays 25.0. A board without mines pays 0.
		double prize = getMines(BoardGame.boardPuzzle.get(board)) * Config.getMultiplier(board);
		EconomyResponse r = BoardGame.econ.depositPlayer(player.getName(), prize);
		if (r.transactionSuccess()) {
			player.sendMessage(String.format(Response.PRIZE_AMOUNT.get(), BoardGame.econ.format(r.amount)));
		}
		else {
			player.sendMessage(Response.ERROR.get() + r.errorMessage);
		}
	}

	public void spectatorAdd(Player player, String[] args) {
		String board = Config.getConfigString("DefaultBoard");
		TNTSweeperBoard tsb = new TNTSweeperBoard(this.plugin);
		// Packages game settings from args
		if (args.length > 1) {
			board = args[1];
		}
		// Queued or playing players are refused.
		if (!gameJoinChecks(player, board))
			return;
		// Only allow spectating if board is used
		if(!BoardGame.isBoardUsed(board)) {
			player.sendMessage(String.format(Response.BOARD_NOT_USED.get(), board));
			return;
		}
		// Only allow spectating others if not spectating another board
		if(BoardGame.isSpectating(player)) {
			// The board is replaced only so the message names the board already being watched.
			board = BoardGame.getSpectatingBoard(player);
			player.sendMessage(String.format(Response.ALREADY_SPECTATOR.get(), board));
			return;
		}
		BoardGame.joinSpectate(player, board);
		tsb.tpAbove(board, player);
		player.sendMessage(String.format(Response.SPECTATE_JOIN.get(), board));
	}

	public void showInfo(Player player) {
		if (!BoardGame.isJoined(player)) {
			player.sendMessage(Response.MUST_BE_PLAYING.toString());
			return;
		}

		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String time = "";
		// "Queued" is the fallback for a joined player who is neither spectating nor playing.
		String playing = "Queued";

		if (BoardGame.isSpectating(player)) {
			playing = "Spectating";
		}
		// Checked after the spectating case so that a player both queued and spectating gets the
		// combined label; the playing check below overrides both.
		if (BoardGame.isPlayerQueued(player) && BoardGame.isSpectating(player)) {
			playing = "Queued/Spectating";
		}
		if (BoardGame.isPlaying(player)) {
			playing = "Playing";
		}

		player.sendMessage(Response.TITLE_GAME_INFO.get());
		player.sendMessage(String.format(Response.PLAYING_ON.get(), playing, board));

		if (BoardGame.isSpectating(player)) {
			// Shows the current player's time on the board, not how long the spectator has
			// watched.
			time = BoardGame.getTime(BoardGame.getBoardPlayer(board));
			player.sendMessage(String.format(Response.CURRENT_PLAYER.get(), BoardGame.getBoardPlayer(board).getName()));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), time));
		}
		if (BoardGame.isPlayerQueued(player)) {
			time = BoardGame.getTime(player);
			player.sendMessage(String.format(Response.QUEUE_TIME.get(), time));
			player.sendMessage(String.format(Response.QUEUE_POSITION.get(), BoardGame.getQueuePosition(player, board), BoardGame.getQueueSize(board)));
		}
		if (BoardGame.isPlaying(player)) {
			time = BoardGame.getTime(player);
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), time));
		}
	}

	public void showScores(Player player, String[] args) {
		Highscores hsc = new Highscores(this.plugin);
		hsc.showHighScores(player);
	}
}

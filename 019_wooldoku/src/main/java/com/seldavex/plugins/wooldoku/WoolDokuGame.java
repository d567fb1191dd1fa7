/*
 * Runs one player's WoolDoku round through the static state held in BoardGame: joining or queueing
 * for a board, starting a puzzle, checking moves and progress, stopping, and paying a prize at the
 * end. gameJoin validates the request with gameJoinChecks and stores the difficulty and board,
 * then either queues the player or calls gameStart, which builds a puzzle, lays it on the board
 * and stores the puzzle and its solution. gameStop lays the stored solution on the board, removes
 * the player, and offers the board to the next queued player through queueUpdate and a
 * once-per-second countdown. Solution and check strings are indexed in the same order as the
 * board's location list.
 */
package com.seldavex.plugins.wooldoku;

import java.util.ArrayList;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class WoolDokuGame {
	/**
	 * Used to build WoolDokuBoard helpers and to schedule the queue countdown.
	 */
	public WoolDoku plugin;

	public WoolDokuGame(WoolDoku woolDoku) {
		plugin = woolDoku;
	}

	/**
	 * Calls gameStop for each player that has settings, then wipes all state; the wipe comes last
	 * because gameStop reads each player's board and solution settings.
	 */
	public void gameStopAll() {
		for (Player player : BoardGame.playerSettings.keySet()) {
			gameStop(player);
		}
		BoardGame.clearAll();
	}

	/**
	 * Pays the base prize for the difficulty, plus a time bonus when hints are off, minus one unit
	 * per check, floored at zero. With no economy hooked up nothing is paid and no message is
	 * sent.
	 */
	public void gameGivePrize(String board, Player player) {
		if (BoardGame.econ == null) {
			return;
		}

		double diffMin = BoardGame.getTimeDiff(player);
		// Turns fractional minutes into seconds as whole minutes times 60 plus the fraction times
		// 60, e.g. 2.5 minutes gives 120 + 30 = 150.
		double diffSec = (((int) (diffMin)) * 60 + ((diffMin - ((int) (diffMin))) * 60));

		// The check count is stored as a string, so it is parsed here; a non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		int checks = Integer
				.valueOf(BoardGame.getSetting(player, BoardGame.CHECKS));
		int totalPrize = 0;
		int bonus = 0;
		double prize = 0;
		double multiplier = Config.getConfigDbl("HintMultiplier");

		// A difficulty other than easy, medium or hard leaves both prize and bonus at zero.
		if (BoardGame.getSetting(player, BoardGame.DIFFICULTY).equals("easy")) {
			prize = Config.getBoardInt(board, "Prizes.Easy");
			bonus = Config.getConfigInt("BonusTime.Easy");
		} else if (BoardGame.getSetting(player, BoardGame.DIFFICULTY).equals(
				"medium")) {
			prize = Config.getBoardInt(board, "Prizes.Medium");
			bonus = Config.getConfigInt("BonusTime.Medium");
		} else if (BoardGame.getSetting(player, BoardGame.DIFFICULTY).equals(
				"hard")) {
			prize = Config.getBoardInt(board, "Prizes.Hard");
			bonus = Config.getConfigInt("BonusTime.Hard");
		}

		// Hint mode scales the prize and drops the bonus. Otherwise the bonus is the seconds left
		// under the limit, e.g. a limit of 300 and a time of 150 seconds gives 150.
		if (BoardGame.isHintOn(player)) {
			prize = prize * multiplier;
			bonus = 0;
		} else if (diffSec < bonus) {
			bonus = (int) (bonus - diffSec);
		} else {
			bonus = 0;
		}

		// The cast truncates the prize. Example: prize 100, bonus 150 and 3 checks give 247. A
		// result below zero is paid as zero.
		totalPrize = (int) prize + bonus - checks;
		if (totalPrize < 0) {
			totalPrize = 0;
		}

		// If the deposit fails, only the error message is sent and the breakdown messages are
		// skipped.
		EconomyResponse r = BoardGame.econ.depositPlayer(player.getName(),
				totalPrize);
		if (!r.transactionSuccess()) {
			player.sendMessage(String.format(Response.ERROR.get(),
					r.errorMessage));
			return;
		}

		if (checks > 0) {
			player.sendMessage(String.format(Response.FINISHED_CHECK_LOSS.get(),
					checks));
		}
		if (BoardGame.isHintOn(player)) {
			// The multiplier is shown as a whole percentage, e.g. 0.75 becomes 75.
			player.sendMessage(String.format(Response.FINISHED_HINT_ON.get(),
					(int) (multiplier * 100)));
		}
		player.sendMessage(String.format(Response.PRIZE_AMOUNT.get(), (int) prize,
				bonus));
		player.sendMessage(String.format(Response.FINISHED_TOTAL_AMOUNT.get(),
				BoardGame.econ.format(r.amount)));
	}

	/**
	 * Gives the number that gameStart passes to WoolDokuPuzzle: "medium" gives 32, any name ending
	 * in "hard" gives 64, and everything else, "easy" included, gives 16.
	 */
	public static int getDifficultyInt(String gameDifficulty) {
		if (gameDifficulty.equals("medium")) {
			return 32;
		} else if (gameDifficulty.endsWith("hard")) {
			return 64;
		} else {
			return 16;
		}
	}

	/**
	 * args[1] overrides the default difficulty and args[2] the default board; args[0] is never
	 * read.
	 */
	public void gameJoin(Player player, String[] args) {

		String board = Config.getConfigString("DefaultBoard");
		String dif = Config.getConfigString("DefaultDifficulty");

		if (args.length > 1) {
			dif = args[1];

			if (args.length > 2) {
				board = args[2];
			}
		}

		if (!gameJoinChecks(player, board, dif))
			return;

		// init player
		BoardGame.joinGame(player);
		// The settings are written only after joinGame has registered the player.
		BoardGame.set(player, BoardGame.DIFFICULTY, dif);
		BoardGame.set(player, BoardGame.BOARD, board);

		// check if board is being used, if so queue player
		if (BoardGame.isBoardUsed(board)) {
			BoardGame.joinQueue(board, player);

			// Size and position are read after joinQueue, so they count this player.
			final int queueSize = BoardGame.getQueueSize(board);
			final int queuePos = BoardGame.getQueuePosition(player, board);
			player.sendMessage(String.format(Response.QUEUE_JOIN.get(), board,
					queuePos, queueSize));

		} else {
			if (BoardGame.isSpectating(player)) {
				BoardGame.leaveSpectate(player);
			}
			gameStart(player);
		}
	}

	// checks if a player has not already joined a game or spectating
	private boolean gameJoinChecks(Player player, final String board,
			final String dif) {

		// The order of the checks decides which message the player sees when several of them fail.
		if (BoardGame.isPlaying(player)) {
			player.sendMessage(Response.ALREADY_PLAYING.get());
			return false;
		}

		if (BoardGame.isPlayerQueued(player)) {
			player.sendMessage(Response.ALREADY_QUEUED.get());
			return false;
		}

		// The timer is a single value shared by every board, so no one can join any board while a
		// queue countdown is running; -1 means that no countdown is active.
		if (BoardGame.timer != -1) {
			player.sendMessage(Response.WAIT.get());
			return false;
		}

		if (Config.getConfigBool("NoInvToJoin")) {
			if (!BoardGame.isInventoryEmpty(player)) {
				player.sendMessage(Response.EMPTY_INVENTORY.get());
				return false;
			}
		}

		if (!BoardGame.isDifficulty(dif)) {
			player.sendMessage(Response.NOT_DIFFICULTY.get());
			return false;
		}

		if (!Config.isBoard(board)) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return false;
		}
		return true;
	}

	/**
	 * Only switches hints on; no path here turns them off.
	 */
	public void gameHintMode(Player player) {

		if (!BoardGame.isPlaying(player)) {
			player.sendMessage(Response.MUST_BE_PLAYING.get());
			return;
		}

		if (BoardGame.isHintOn(player)) {
			player.sendMessage(Response.HINTS_ALREADY_ON.get());
		} else {
			BoardGame.setHintsOn(player);
			player.sendMessage(Response.HINTS_ON.get());
		}
	}

	/**
	 * Checked in the order queued, then spectating, then playing, and the first match returns. A
	 * player who is both queued and spectating therefore only leaves the queue.
	 */
	public void gameStop(Player player) {
		String board = "";
		if (BoardGame.isPlayerQueued(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveQueue(player);
			player.sendMessage(String.format(Response.REMOVED_FROM_QUEUE.get(),
					board));
			return;
		}

		if (BoardGame.isSpectating(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveSpectate(player);
			player.sendMessage(String.format(
					Response.REMOVED_FROM_SPECTATOR.get(), board));
			return;
		}

		if (BoardGame.isPlaying(player)) {
			WoolDokuBoard wdb = new WoolDokuBoard(plugin);

			String solution = BoardGame.getSetting(player, BoardGame.SOLUTION);
			board = BoardGame.getSetting(player, BoardGame.BOARD);

			// The solution is laid on the board before the player leaves, then queueUpdate hands
			// the freed board to the next queued player.
			wdb.useBoard(solution, board);
			BoardGame.leaveGame(player);
			queueUpdate(board);
			player.sendMessage(Response.FINISHED_GAME.get());
			return;
		}
		player.sendMessage(Response.MUST_BE_PLAYING.get());
	}

	private void gameStart(final Player player) {
		// For example "hard" yields 64.
		final int blanks = getDifficultyInt(BoardGame.getSetting(player,
				BoardGame.DIFFICULTY));

		// create and init a new Puzzle
		WoolDokuPuzzle wdp = new WoolDokuPuzzle(blanks);
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String puz = wdp.getPuzzle();

		if (BoardGame.isSpectating(player)) {
			BoardGame.leaveSpectate(player);
		}

		// The location is saved before tpAbove moves the player, and the inventory is saved before
		// gameGiveInventory clears it, so both are captured intact.
		BoardGame.setLocation(player);
		wdb.tpAbove(board, player);
		BoardGame.setInventory(player);
		gameGiveInventory(player);
		// The puzzle is drawn on the board before the player's puzzle, status and solution
		// settings are stored.
		wdb.useBoard(puz, board);

		// init player data
		BoardGame.set(player, BoardGame.PUZZLE, puz);
		BoardGame.set(player, BoardGame.STATUS, "playing");
		BoardGame.set(player, BoardGame.SOLUTION, wdp.getSolution());
		player.sendMessage(String.format(Response.GAME_STARTED.toString(),
				board, BoardGame.getBoardDifficulty(board)));
	}

	/**
	 * Does nothing when no one is queued for the board. Otherwise it stores the next player in the
	 * shared nextPlayer field and starts the countdown that later calls gameStart for them.
	 */
	private void queueUpdate(String board) {

		if (BoardGame.isBoardQueued(board)) {
			BoardGame.nextPlayer = BoardGame.getNextPlayer(board);
			BoardGame.nextPlayer.sendMessage(String.format(
					Response.BOARD_AVAILABLE.get(), board));

			queueTimer();
			BoardGame.updateQueue(board);
		}
	}

	// cooldown timer for next player from queue to join or be booted
	private void queueTimer() {

		// Example: a QueueCountDown of 10 counts 10 down to 1, one message per run, then starts
		// the game on the run that sees 0.
		BoardGame.timer = Config.getConfigInt("QueueCountDown");
		// Runs immediately and then every 20 ticks, which is once a second at the normal tick
		// rate.
		plugin.getServer().getScheduler()
				.scheduleSyncRepeatingTask(plugin, new Runnable() {

					@Override
					public void run() {
						if (BoardGame.timer != -1) {
							if (BoardGame.timer == 0) {
								gameStart(BoardGame.nextPlayer);
								// Dropping to -1 marks the countdown as over, which lets
								// gameJoinChecks accept joins again.
								BoardGame.timer--;
								// the countdown is over, so its repeating task stops
								plugin.getServer().getScheduler().cancelTasks(plugin);
							} else {
								BoardGame.nextPlayer.sendMessage(String.format(
										Response.TIMER_COLOR.get(),
										BoardGame.timer));
								BoardGame.timer--;
							}
						}
					}

				}, 0L, 20L);

	}

	/**
	 * Only args[1] is read, and it overrides the default board.
	 */
	public void spectatorAdd(Player player, String[] args) {

		String board = Config.getConfigString("DefaultBoard");
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);

		if (args.length > 1) {
			board = args[1];
		}

		// Uses the join checks with the fixed difficulty "easy", so the difficulty given by the
		// player plays no part here.
		if (!gameJoinChecks(player, board, "easy"))
			return;

		// Only boards that are in use can be watched.
		if (!BoardGame.isBoardUsed(board)) {
			player.sendMessage(String
					.format(Response.BOARD_NOT_USED.get(), board));
			return;
		}

		// Runs after the join checks because those checks do not reject spectators.
		if (BoardGame.isSpectating(player)) {
			board = BoardGame.getSpectatingBoard(player);
			player.sendMessage(String.format(
					Response.ALREADY_SPECTATOR.get(), board));
			return;
		}

		BoardGame.joinSpectate(player, board);
		wdb.tpAbove(board, player);
		player.sendMessage(String.format(Response.SPECTATE_JOIN.get(),
				board));

	}

	/**
	 * Clears the inventory and adds nine single wool items with different data values; after the
	 * clear, addItem puts them in the first nine empty slots.
	 */
	private void gameGiveInventory(Player player) {
		PlayerInventory playerInv = player.getInventory();

		playerInv.clear();
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 14));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 1));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 4));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 5));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 13));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 3));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 11));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 10));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 2));

	}

	/**
	 * Returns true only when the block is on one of the board's locations and its wool value
	 * differs from the solution character at the same index. Example: a solution character of '7'
	 * and wool that reads 3 gives true. A block that is not on the board gives false.
	 */
	public boolean isHint(Player player, Block block) {
		WoolDokuBoard wdb = new WoolDokuBoard(plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String solution = BoardGame.getSetting(player, BoardGame.SOLUTION);
		ArrayList<Location> tempLoc = wdb.getBoardLocations(board);

		for (int i = 0; i < tempLoc.size(); i++) {

			if (block.getLocation().equals(tempLoc.get(i))) {

				// wrong move if the placed wool differs from the solution digit
				if (Character.getNumericValue(solution.charAt(i)) != wdb
						.getWoolInt(block)) {
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * Announces the result and pays the prize but does not end the game; the caller has to run
	 * gameStop afterwards.
	 */
	public void finishGame(Player player) {
		final String board = BoardGame.getSetting(player, BoardGame.BOARD);
		final String difficulty = BoardGame.getSetting(player,
				BoardGame.DIFFICULTY);
		final String time = BoardGame.getTime(player);

		player.sendMessage(Response.FINISHED_CONGRADS.get());
		player.sendMessage(String.format(Response.FINISHED_COMPLETED.get(), board,
				difficulty, time));
		gameGivePrize(board, player);
		if (plugin.getConfig().getBoolean("Config.Announce")) {
			Bukkit.broadcastMessage(String.format(Response.FINISHED_BROADCAST.get(),
					player.getName(), board, difficulty, time));
		}
	}

	/**
	 * Builds a status label in which later tests overwrite earlier ones, so Playing wins over the
	 * others, then prints details for each state that applies.
	 */
	public void gameInfo(Player player) {
		String board;
		String difficulty;
		String time;
		// Stays "Queued" when the player has joined but is neither spectating nor playing.
		String playing = "Queued";

		if (!BoardGame.isJoined(player)) {
			player.sendMessage(Response.MUST_BE_PLAYING.toString());
			return;
		} else {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			difficulty = "";
			time = "";
		}

		if (BoardGame.isSpectating(player)) {
			playing = "Spectating";
		}

		if (BoardGame.isPlayerQueued(player) && BoardGame.isSpectating(player)) {
			// at this point you know they are queued
			playing = "Queued/Spectating";
		}

		if (BoardGame.isPlaying(player)) {
			playing = "Playing";
		}

		player.sendMessage(Response.TITLE_GAME_INFO.get());
		player.sendMessage(String.format(Response.PLAYING_ON.get(), playing, board));

		if (BoardGame.isSpectating(player)) {
			// Spectators see the time and difficulty of the player who is currently on the board.
			time = BoardGame.getTime(BoardGame.getBoardPlayer(board));
			difficulty = BoardGame.getBoardDifficulty(board);
			player.sendMessage(String.format(Response.CURRENT_PLAYER.get(), BoardGame
					.getBoardPlayer(board).getName()));
			player.sendMessage(String
					.format(Response.CURRENT_DIFFICULTY.get(), difficulty));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), time));
		}

		if (BoardGame.isPlayerQueued(player)) {
			time = BoardGame.getTime(player);
			difficulty = BoardGame.getSetting(player, BoardGame.DIFFICULTY);
			player.sendMessage(String.format(Response.PLAYER_DIFFICULTY.get(), difficulty));
			player.sendMessage(String.format(Response.QUEUE_TIME.get(), time));
			player.sendMessage(String.format(
					Response.QUEUE_POSITION.get(),
					BoardGame.getQueuePosition(player, board),
					BoardGame.getQueueSize(board)));
		}

		if (BoardGame.isPlaying(player)) {
			time = BoardGame.getTime(player);
			difficulty = BoardGame.getSetting(player, BoardGame.DIFFICULTY);
			player.sendMessage(String.format(Response.PLAYER_DIFFICULTY.get(), difficulty));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(), time));
			player.sendMessage(String.format(Response.PLAY_BLOCKS_REMAINING.get(),
					getRemainingBlocks(board)));
		}

	}

	/**
	 * Counts the playable cells whose block type id is 0, meaning empty.
	 */
	private int getRemainingBlocks(String board) {
		int blocks = 0;
		for (Location loc : BoardGame.playableLocations.get(board)) {
			if (loc.getBlock().getTypeId() == 0) {
				blocks++;
			}
		}
		return blocks;
	}

	/**
	 * getSolutionCheck adds one to the check counter before the feedback is sent, so the count
	 * shown includes this check.
	 */
	public void checkGame(Player player) {
		if (!BoardGame.isPlaying(player)) {
			player.sendMessage(Response.MUST_BE_PLAYING.get());
			return;
		}

		WoolDokuBoard wdb = new WoolDokuBoard(plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String check = wdb.getCurrentSolution(board);
		int incorrect = getSolutionCheck(board, player, check);

		// give the user feedback
		player.sendMessage(String.format(Response.CHECK_USE.get(),
				BoardGame.getSetting(player, BoardGame.CHECKS)));
		if (incorrect > 0) {
			player.sendMessage(String.format(Response.CHECK_INCORRECT.get(), incorrect));
		} else {
			player.sendMessage(Response.CHECK_CORRECT.get());
		}

	}

	/**
	 * Adds one to the player's check counter, then walks the board locations in order, comparing
	 * the solution and check characters at each index. Empty cells (type id 0) are skipped. Each
	 * filled cell whose characters differ is replaced with block type id 89 and counted, e.g.
	 * solution '5' against check '3' at a filled cell counts one.
	 */
	public static int getSolutionCheck(String board, Player player, String check) {

		int wrong = 0;
		int count = 0;
		String solution = BoardGame.getSetting(player, BoardGame.SOLUTION);
		int checks = Integer.valueOf(BoardGame.getSetting(player, BoardGame.CHECKS)) + 1;
		BoardGame.set(player, BoardGame.CHECKS, String.valueOf(checks));

		for (Location loc : BoardGame.boardLocations.get(board)) {
			char sol = solution.charAt(count);
			char che = check.charAt(count);

			if (loc.getBlock().getTypeId() != 0) {
				if (che != sol) {
					loc.getBlock().setTypeIdAndData(89, (byte) 0, false);
					wrong++;
				}
			}
			count++;
		}

		return wrong;

	}

}

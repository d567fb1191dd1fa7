/*
 * Runs the game flow for the MasterMined board game: joining a board's queue, invitations between
 * players, starting a round against the computer or another player, setting the code, taking
 * guesses and ending or swapping rounds. Per-player state lives in BoardGame settings keyed by
 * player, and this class adds two static maps shared by every instance: pending invitations and
 * the turns each codebreaker used per board. A human match goes startGame, then setCode by the
 * codemaker, then repeated takeGuess by the codebreaker, then stopGame. The first stopGame on a
 * board swaps sides and the second compares turn counts and ends the game. Board blocks and
 * teleports are handled by a fresh MasterMinedBoard made in each method.
 */
package com.seldavex.plugins.mastermined;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Gameplay code of the MasterMined plugin
 * 
 * @see MasterMined
 */
public class MasterMinedGame {
	public MasterMined plugin;

	/**
	 * HashMap of players which have requested another player to join.
	 */
	public static HashMap<Player, ArrayList<Player>> requestedPlayers = new HashMap<Player, ArrayList<Player>>();

	/**
	 * Turns taken by each codebreaker, per board.
	 */
	public static HashMap<String, HashMap<Player, Integer>> boardTurns = new HashMap<String, HashMap<Player, Integer>>();

	public MasterMinedGame(MasterMined masterMined) {
		plugin = masterMined;
	}

	/**
	 * Uses the configured default board unless args[1] names one, so args[0] is expected to be the
	 * subcommand word.
	 */
	public void joinGame(Player player, String[] args) {

		String board = Config.getConfigString("DefaultBoard");
		if (args.length > 1) {
			board = args[1];
		}

		if (!BoardGame.gameJoinChecks(player, board))
			return;

		BoardGame.joinGame(player);
		BoardGame.set(player, BoardGame.BOARD, board);

		// A player with a pending invitation stops here, after being joined and given a board, but
		// is neither queued nor given the computer as opponent; acceptRequest depends on this.
		if (checkRequest(player))
			return;

		BoardGame.set(player, BoardGame.OPPONENT, "Computer");
		BoardGame.joinQueue(board, player);
		int queueSize = BoardGame.getQueueSize(board);
		int queuePos = BoardGame.getQueuePosition(player, board);

		player.sendMessage(String.format(Response.QUEUE_JOIN.get(), board,
				queuePos, queueSize));

	}

	public void showGameInfo(Player player) {

		if (!BoardGame.isJoined(player)) {
			player.sendMessage(Response.MUST_BE_PLAYING.get());
			return;
		}

		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String time = "";
		String playing = Response.QUEUED.get();

		// Later checks override earlier ones, so playing wins over queued and spectating, and a
		// queued spectator shows both words joined by a slash.
		if (BoardGame.isSpectating(player))
			playing = Response.SPECTATING.get();
		if (BoardGame.isPlayerQueued(player) && BoardGame.isSpectating(player))
			playing = Response.QUEUED.get() + "/" + Response.SPECTATING.get();
		if (BoardGame.isPlaying(player))
			playing = Response.PLAYING.get();

		player.sendMessage(Response.TITLE_GAME_INFO.get());
		player.sendMessage(String.format(Response.PLAYING_ON.get(), playing,
				board));

		if (BoardGame.isSpectating(player)) {
			time = BoardGame.getTime(BoardGame.getBoardPlayer(board));
			player.sendMessage(String.format(Response.CURRENT_PLAYER.get(),
					BoardGame.getBoardPlayer(board).getName()));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(),
					time));
		}

		if (BoardGame.isPlayerQueued(player)) {
			time = BoardGame.getTime(player);
			player.sendMessage(String.format(Response.VERSES.get(),
					BoardGame.getSetting(player, BoardGame.OPPONENT)));
			player.sendMessage(String.format(Response.QUEUE_TIME.get(), time));
			player.sendMessage(String.format(Response.QUEUE_POSITION.get(),
					BoardGame.getQueuePosition(player, board),
					BoardGame.getQueueSize(board)));
		}

		if (BoardGame.isPlaying(player)) {
			time = BoardGame.getTime(player);
			String cm = "";
			String cb = "";

			String opponent = BoardGame.getSetting(player, BoardGame.OPPONENT);

			if (BoardGame.getSetting(player, BoardGame.GAMEMODE) == "codemaker") {
				cm = player.getName();
				cb = opponent;
			} else {
				cm = opponent;
				cb = player.getName().toString();
			}

			player.sendMessage(String.format(Response.CODEMAKER.get(), cm));
			player.sendMessage(String.format(Response.CODEBREAKER.get(), cb));
			player.sendMessage(String.format(Response.GET_TURNS.get(),
					BoardGame.getTurn(player)));
			player.sendMessage(String.format(Response.CURRENT_PLAY_TIME.get(),
					time));
		}
	}

	/**
	 * Starts a round with this player as codebreaker; the opponent setting chooses between the
	 * computer and a named online player who becomes codemaker.
	 */
	public void startGame(Player player) {
		// Starting drops any invitations this player sent that are still open.
		if (!requestedPlayers.isEmpty() && requestedPlayers.containsKey(player)) {
			requestedPlayers.get(player).clear();
			requestedPlayers.remove(player);
		}

		if (!BoardGame.isJoined(player)) {
			player.sendMessage(Response.GAME_NOT_JOINED.get());
			return;
		}

		String board = BoardGame.getSetting(player, BoardGame.BOARD);

		MasterMinedBoard mmb = new MasterMinedBoard(plugin);
		mmb.useBoard(player, board);

		Player opponent = null;
		String opponentName = BoardGame.getSetting(player, BoardGame.OPPONENT);
		// With a human opponent both turn counters start at 0 because no guess can be made until
		// the codemaker calls setCode, which sets them to 1; against the computer the codebreaker
		// starts at 1 straight away.
		if (opponentName != "Computer") {
			opponent = plugin.getServer().getPlayer(opponentName);
			BoardGame.joinGame(opponent);
			BoardGame.set(opponent, BoardGame.OPPONENT, player.getName());
			BoardGame.set(opponent, BoardGame.BOARD, board);

			// Location and inventory are recorded only when the board has no turn record yet, that
			// is on the first round; after a side swap the entry exists and the recording is
			// skipped for both players.
			if (!boardTurns.containsKey(board)) {
				BoardGame.setLocation(opponent);
				BoardGame.setInventory(opponent);
			}
			mmb.tpCodeMaker(opponent);
			BoardGame.set(opponent, BoardGame.GAMEMODE, "codemaker");
			BoardGame.set(opponent, BoardGame.STARTTIME,
					BoardGame.getTimeNow());
			BoardGame.set(opponent, BoardGame.STATUS, "playing");
			BoardGame.set(opponent, BoardGame.TURN, "0");
			BoardGame.set(player, BoardGame.TURN, "0");
			giveInventory(opponent);
			BoardGame.leaveQueue(opponent);

		} else
			BoardGame.set(player, BoardGame.TURN, "1");

		BoardGame.set(player, BoardGame.GAMEMODE, "codebreaker");
		BoardGame.set(player, BoardGame.STARTTIME, BoardGame.getTimeNow());
		BoardGame.set(player, BoardGame.STATUS, "playing");

		if (!boardTurns.containsKey(board)) {
			BoardGame.setLocation(player);
			BoardGame.setInventory(player);
			HashMap<Player, Integer> turns = new HashMap<Player, Integer>();
			// Seeds the codebreaker's turn count at 1; takeGuess overwrites it with the current
			// turn on each guess and stopGame compares the two players' values.
			turns.put(player, 1);
			boardTurns.put(board, turns);
		} else
			boardTurns.get(board).put(player, 1);

		mmb.tpCodeBreaker(player);
		giveInventory(player);

		BoardGame.leaveQueue(player);

		player.sendMessage(String.format(Response.STARTED_GAME.get(), board,
				BoardGame.getSetting(player, BoardGame.OPPONENT)));
		if (opponentName != "Computer") {
			opponent.sendMessage(Response.SET_CODE.get());
			player.sendMessage(Response.WAIT_TURN.get());
		} else
			player.sendMessage(Response.SET_GUESS.get());

	}

	/**
	 * Replaces the whole inventory with six single wool items of different data values, the pieces
	 * used to place guesses and codes.
	 */
	private void giveInventory(Player player) {
		Inventory playerInv = player.getInventory();
		playerInv.clear();
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 10));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 3));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 4));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 5));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 1));
		playerInv.addItem(new ItemStack(Material.WOOL, 1, (short) 6));

	}

	public void stopAllGames() {
		if (BoardGame.playerSettings.isEmpty())
			return;

		// Iterates over a copy because leaveGame removes queued players from playerSettings, which
		// would break iteration over the live key set.
		for (Player p : new ArrayList<Player>(BoardGame.playerSettings.keySet()))
			leaveGame(p);

		BoardGame.clearAll();
		return;

	}

	/**
	 * Ignored unless the player is playing as codebreaker, so a codemaker whose mode setCode
	 * changed to none cannot guess.
	 */
	public void takeGuess(Player player) {

		if (!BoardGame.isPlaying(player))
			return;

		if (BoardGame.getSetting(player, BoardGame.GAMEMODE) != "codebreaker")
			return;

		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		int turn = BoardGame.getTurn(player);
		MasterMinedBoard mmb = new MasterMinedBoard(plugin);

		// Records the turn before the clue is checked, so a guess rejected for missing blocks
		// still updates the stored count.
		boardTurns.get(board).put(player, BoardGame.getTurn(player));

		if (!mmb.getClue(player, board)) {
			player.sendMessage(Response.NO_GUESS_BLOCKS.get());
			return;
		}

		// The turn is read again after getClue, so both ending checks see the value getClue left
		// behind, while turn still holds the value read before it; 13 ends the round as unsolved
		// and 14 as solved.
		if (BoardGame.getTurn(player) == 13) {
			player.sendMessage(Response.NOT_CORRECT.get());
			stopGame(player);
			return;
		}

		if (BoardGame.getTurn(player) == 14) {
			player.sendMessage(Response.FINISHED_CONGRADS.get());
			player.sendMessage(String.format(Response.GET_TURNS.get(), turn));
			stopGame(player);
			return;
		}

		player.sendMessage(String.format(Response.END_TURN.get(), turn));

	}

	public void endTimer(String board) {
		// Stores the countdown length for the board and schedules EndTimer on the next server
		// tick.
		BoardGame.endTimer.put(board, Config.getConfigInt("QueueCountDown"));
		plugin.getServer().getScheduler()
				.runTask(plugin, new EndTimer(plugin, board));
	}

	/**
	 * With a human opponent the first call on a board swaps roles and the second, once the
	 * opponent has a turn record, decides the winner.
	 */
	public void stopGame(Player player) {
		String board = BoardGame.getSetting(player, BoardGame.BOARD);

		String opponentName = BoardGame.getSetting(player, BoardGame.OPPONENT);

		// Against the computer there is no second round: the board ends through the timer, or at
		// once while the plugin is restarting.
		if (opponentName == "Computer") {
			if (!MasterMined.restarting)
				endTimer(board);
			else
				BoardGame.leaveGame(player);
			return;
		}

		Player opponent = plugin.getServer().getPlayer(opponentName);

		MasterMinedBoard mmb = new MasterMinedBoard(plugin);

		// Clears the cover that setCode placed one block toward negative x of each code block,
		// revealing the code.
		for (Block bl : mmb.getCodeBlocks(board)) {
			bl.getRelative(-1, 0, 0).setTypeId(0);
		}

		if (boardTurns.get(board).containsKey(opponent)) {

			int p1Turns = boardTurns.get(board).get(player);
			int p2Turns = boardTurns.get(board).get(opponent);

			player.sendMessage(String.format(Response.TOTAL_TURNS.get(),
					player.getName(), p1Turns, opponent.getName(), p2Turns));
			opponent.sendMessage(String.format(Response.TOTAL_TURNS.get(),
					player.getName(), p1Turns, opponent.getName(), p2Turns));

			// Fewer turns wins; for example 5 turns for this player against 7 for the opponent
			// sends WINNER to this player and LOSER to the opponent.
			if (p1Turns == p2Turns) {

				player.sendMessage(Response.TIED_GAME.get());
				opponent.sendMessage(Response.TIED_GAME.get());

			} else if (p1Turns < p2Turns) {

				player.sendMessage(Response.WINNER.get());
				opponent.sendMessage(Response.LOSER.get());

			} else {

				player.sendMessage(Response.LOSER.get());
				opponent.sendMessage(Response.WINNER.get());

			}

			leaveGame(player);

		} else {
			BoardGame.set(player, BoardGame.GAMEMODE, "codemaker");
			BoardGame.set(opponent, BoardGame.GAMEMODE, "codebreaker");
			BoardGame.set(player, BoardGame.OPPONENT, opponent.getName());
			BoardGame.set(opponent, BoardGame.OPPONENT, player.getName());

			player.sendMessage(Response.SWITCH_SIDES.get());
			opponent.sendMessage(Response.SWITCH_SIDES.get());

			// The swap itself, teleports and inventories included, is left to SwapTimer after the
			// countdown.
			switchTimer(board, player, opponent);

		}

	}

	private void switchTimer(String board, Player player, Player opponent) {
		BoardGame.swapTimer.put(board, Config.getConfigInt("QueueCountDown"));
		plugin.getServer()
				.getScheduler()
				.runTask(plugin, new SwapTimer(plugin, player, opponent));

	}

	/**
	 * Handles queued, spectating and playing players in that order, returning after the first that
	 * applies.
	 */
	public void leaveGame(Player player) {
		String board = "";

		if (BoardGame.isPlayerQueued(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveQueue(player);
			// A queued player's settings are discarded entirely, unlike spectators, who keep
			// theirs here.
			BoardGame.playerSettings.remove(player);
			player.sendMessage(String.format(
					Response.REMOVED_FROM_QUEUE.get(), board));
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
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			player.sendMessage(Response.FINISHED_GAME.get());

			if (BoardGame.getSetting(player, BoardGame.OPPONENT) != "Computer") {
				Player opponent = plugin.getServer().getPlayer(
						BoardGame.getSetting(player, BoardGame.OPPONENT));
				opponent.sendMessage(Response.FINISHED_GAME.get());
			}

			// During a restart the board is cleared and the player removed at once instead of
			// waiting for the end timer.
			if (!MasterMined.restarting)
				endTimer(board);
			else {
				new MasterMinedBoard(plugin).quitBoard(board);
				BoardGame.leaveGame(player);
			}

			requestedPlayers.remove(player);
			// Dropping the board's turn record means the next startGame on this board records
			// location and inventory again.
			boardTurns.remove(board);
			return;
		}

		if (!MasterMined.restarting)
			player.sendMessage(Response.MUST_BE_PLAYING.get());

	}

	public void sendRequest(Player player, String[] args) {
		// Only a queued player may invite, so the requester already has a board setting that
		// acceptRequest reads.
		if (!BoardGame.isPlayerQueued(player)) {
			player.sendMessage(Response.NOT_QUEUED.get());
			return;
		}
		if (args.length < 2) {
			player.sendMessage(Response.NO_PLAYER_NAME.get());
			return;
		}

		Player pReq = null;
		String requestee = args[1];

		// Names match case-insensitively; if several online players match, the last one found is
		// used.
		for (Player p : plugin.getServer().getOnlinePlayers())
			if (p.getName().equalsIgnoreCase(requestee))
				pReq = p;

		if (pReq == null) {
			player.sendMessage(Response.NO_PLAYER_NAME.get());
			return;
		}

		// Refused if the target already holds an invitation from anyone, so a player has at most
		// one pending invitation to accept.
		if (checkRequest(pReq)) {
			player.sendMessage(Response.ALREADY_REQUESTED.get());
			return;
		}

		if (!requestedPlayers.containsKey(player))
			requestedPlayers.put(player, new ArrayList<Player>());

		requestedPlayers.get(player).add(pReq);

		pReq.sendMessage(String.format(Response.SEND_REQUEST.get(),
				player.getName()));
		player.sendMessage(Response.SENT_REQUEST.get());
	}

	public void acceptRequest(Player player) {

		if (!checkRequest(player)) {
			player.sendMessage(Response.NO_REQUEST.get());
			return;
		}

		Player requester = getRequester(player);
		String board = BoardGame.getSetting(requester, BoardGame.BOARD);

		// Joins with synthetic arguments naming the requester's board; because the invitation is
		// still pending, joinGame returns before queueing the player or setting the computer as
		// opponent.
		joinGame(player, new String[] { "join", board });
		BoardGame.set(player, BoardGame.BOARD, board);
		BoardGame.set(player, BoardGame.OPPONENT, requester.getName());
		BoardGame.set(requester, BoardGame.OPPONENT, player.getName());

		requestedPlayers.remove(requester);

		requester.sendMessage(String.format(Response.ACCEPTED_REQUEST.get(),
				player.getName()));

		// The requester starts as codebreaker, so the accepting player becomes codemaker through
		// startGame.
		startGame(requester);

	}

	/**
	 * Whether the player has a pending request from another player.
	 */
	private boolean checkRequest(Player player) {
		// Scans every requester's list, so the cost grows with the number of open invitations.
		if (requestedPlayers.isEmpty())
			return false;

		for (Player p : requestedPlayers.keySet())
			if (requestedPlayers.get(p).contains(player))
				return true;

		return false;
	}

	/**
	 * Returns the first requester whose list holds the player, or null; callers check checkRequest
	 * first.
	 */
	private Player getRequester(Player player) {
		for (Player p : requestedPlayers.keySet())
			for (Player pr : requestedPlayers.get(p))
				if (player.equals(pr))
					return p;

		return null;
	}

	/**
	 * Only the codemaker can set the code; the code is built by concatenating the guess string of
	 * each code block in getCodeBlocks order.
	 */
	public void setCode(Player player) {
		if (!BoardGame.isPlaying(player))
			return;

		if (BoardGame.getSetting(player, BoardGame.GAMEMODE) != "codemaker")
			return;

		MasterMinedBoard mmb = new MasterMinedBoard(plugin);
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String code = "";

		for (Block bl : mmb.getCodeBlocks(board)) {
			// Type id 0 is air, so any empty code position aborts without changing state.
			if (bl.getTypeId() == 0) {
				player.sendMessage(Response.NOT_FILLED.get());
				return;
			}
			code += mmb.fromGuessToString(bl);
		}
		Player opponent = plugin.getServer().getPlayer(
				BoardGame.getSetting(player, BoardGame.OPPONENT));

		BoardGame.set(player, BoardGame.PUZZLE, code);
		BoardGame.set(opponent, BoardGame.PUZZLE, code);

		// Switching the codemaker to none stops a second setCode, and both turn counters start at
		// 1 for the first guess.
		BoardGame.set(player, BoardGame.GAMEMODE, "none");
		BoardGame.set(player, BoardGame.TURN, "1");
		BoardGame.set(opponent, BoardGame.TURN, "1");

		// Empties the first row of codebreaker spots before guessing starts.
		for (Location loc : mmb.getBreakerSpots(board, 1))
			loc.getBlock().setTypeId(0);

		// Cover the code with black wool
		for (Block bl : mmb.getCodeBlocks(board))
			bl.getRelative(-1, 0, 0).setTypeIdAndData(35, (byte) 15, false);

		player.sendMessage(Response.SET_CODE_SUCCESS.get());
		opponent.sendMessage(Response.SET_CODE_SUCCESS.get());
		opponent.sendMessage(Response.SET_GUESS.get());

	}

	public void rejectRequest(Player player) {

		if (!checkRequest(player)) {
			player.sendMessage(Response.NO_REQUEST.get());
			return;
		}

		Player requester = getRequester(player);
		// Removes only this player from the requester's list; the requester's entry stays even if
		// the list becomes empty.
		requestedPlayers.get(requester).remove(player);

		requester.sendMessage(String.format(Response.REJECT_REQUEST.get(),
				player.getName()));
		player.sendMessage(String.format(Response.REJECT_REQUEST.get(),
				Response.YOU.get()));

	}

	public void spectatorAdd(Player player, String[] args) {
		String board = Config.getConfigString("DefaultBoard");

		MasterMinedBoard mmb = new MasterMinedBoard(plugin);

		if (args.length > 1) {
			board = args[1];
		}

		if (!BoardGame.gameJoinChecks(player, board))
			return;

		// Spectating needs a board that is in use, since spectators are placed at the codemaker
		// spot of a running game.
		if (!BoardGame.isBoardUsed(board)) {
			player.sendMessage(String.format(Response.BOARD_NOT_USED.get(),
					board));
			return;
		}

		if (BoardGame.isSpectating(player)) {
			board = BoardGame.getSpectatingBoard(player);
			player.sendMessage(String.format(
					Response.ALREADY_SPECTATOR.get(), board));
			return;
		}

		BoardGame.joinSpectate(player, board);

		mmb.tpCodeMaker(player);

		player.sendMessage(String.format(
				Response.SPECTATE_JOIN.get(), board));

	}

}

/*
 * Runs the block tic-tac-toe matches: joining and queuing, challenge requests between players,
 * starting games, spectating, leaving, and win detection. Per-player state lives in BoardGame's
 * settings, keyed by constants such as BOARD and OPPONENT, while this class keeps two static maps
 * shared by every instance. requestedPlayers maps each challenger to the players they invited, and
 * boardTurn maps a board name to the player whose turn it is. A request reaches a game by this
 * path: sendRequest records it, acceptRequest pairs the two players and calls startGame for the
 * challenger. checkBoard inspects the board blocks after moves and ends the game through
 * leaveGame.
 */
package com.seldavex.plugins.ticblocktoe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TicBlockToeGame {
	public TicBlockToe plugin;

	/**
	 * Challenger to the players they have invited; sendRequest refuses a target already present in
	 * any list, so each invited player appears under at most one challenger.
	 */
	public static HashMap<Player, ArrayList<Player>> requestedPlayers = new HashMap<Player, ArrayList<Player>>();
	/**
	 * Board name to the player whose turn it is; a missing entry means no game has claimed the
	 * board since it was last cleared.
	 */
	public static HashMap<String, Player> boardTurn = new HashMap<String, Player>();

	public TicBlockToeGame(TicBlockToe ticBlockToe) {
		this.plugin = ticBlockToe;
	}

	public void stopAllGames() {
		if (BoardGame.playerSettings.isEmpty()) {
			return;
		}
		// Iterates a copy because leaveGame removes queued players from playerSettings, which
		// would otherwise break iteration over the live key set.
		for (Player player : new ArrayList<Player>(BoardGame.playerSettings.keySet())) {
			leaveGame(player);
		}
		BoardGame.clearAll();
	}

	/**
	 * args[0] is the subcommand word, args[1] the required opponent name and args[2] an optional
	 * board that overrides DefaultBoard.
	 */
	public void joinGame(Player player, String[] args) {
		String board = Config.getConfigString("DefaultBoard");
		String opName = null;

		// Check player name present
		if (args.length < 2) {
			player.sendMessage(Response.NO_PLAYER_NAME.get());
			return;
		}


		// Get player names
		if (args.length >= 2) {
			opName = args[1];
			// Check if player is online
			if (plugin.getServer().getPlayer(opName) == null) {
				player.sendMessage(Response.NO_PLAYER_NAME.get());
				return;
			}
		}

		// Get board
		if (args.length >= 3) {
			board = args[2];
		}



		// Perform board checks
		if (!BoardGame.gameJoinChecks(player, board)) {
			return;
		}

		// Join game
		BoardGame.joinGame(player);
		BoardGame.set(player, BoardGame.BOARD, board);

		// Check if player has been requested
		if (checkRequest(player)) {
			BoardGame.set(player, BoardGame.OPPONENT, getRequester(player).getName());
			return;
		}

		BoardGame.set(player, BoardGame.OPPONENT, "Computer");

		// Join player to queue
		BoardGame.joinQueue(board, player);
		int queueSize = BoardGame.getQueueSize(board);
		int queuePos = BoardGame.getQueuePosition(player, board);

		// Send request
		if (opName != null) {
			// Requires the player to be queued, which the joinQueue call above guarantees.
			sendRequest(player, new String[] { "request", opName });
		}

		player.sendMessage(String.format(Response.QUEUE_JOIN.get(), board, queuePos, queueSize));
	}

	public void startGame(Player player) {
		// Remove any reference to the starting player
		if (!requestedPlayers.isEmpty()) {
			if (requestedPlayers.containsKey(player)) {
				requestedPlayers.get(player).clear();
				requestedPlayers.remove(player);
			}
		}

		if (!BoardGame.isJoined(player)) {
			player.sendMessage(Response.GAME_NOT_JOINED.get());
			return;
		}

		// Get board setting
		String board = BoardGame.getSetting(player, BoardGame.BOARD);

		// Handle board starting
		TicBlockToeBoard tbtb = new TicBlockToeBoard(plugin);

		// Check if a PvC game is being started
		Player opponent = null;
		String opponentName = BoardGame.getSetting(player, BoardGame.OPPONENT);

		// Any opponent setting other than the computer marker is treated as a human opponent, who
		// is joined, configured and teleported here before the starting player.
		if (opponentName != "Computer") {
			opponent = BoardGame.getOpponent(player);
			BoardGame.joinGame(opponent);
			BoardGame.set(opponent, BoardGame.OPPONENT, player.getName());
			BoardGame.set(opponent, BoardGame.BOARD, board);

			// Store player location and inventory
			if (!boardTurn.containsKey(board)) {
				// Store location for opponent
				BoardGame.setLocation(opponent);
				BoardGame.setInventory(opponent);
			}

			// TP opponent to board
			tbtb.tpToBoard2(board, opponent);

			// Set game settings for opponent
			BoardGame.set(opponent, BoardGame.GAMEMODE, "blue");
			BoardGame.set(opponent, BoardGame.STARTTIME, BoardGame.getTimeNow());
			BoardGame.set(opponent, BoardGame.STATUS, "playing");
			BoardGame.set(opponent, BoardGame.TURN, "1");

			// The opponent plays the "blue" side and the starter the "red" side; each gets hotbar
			// slots 0 to 8 filled with the item id and data value passed here.
			gameGiveInventory(opponent, 35, (short) 11);

			BoardGame.leaveQueue(opponent);

		}

		// Set game settings for the player starting the game
		BoardGame.set(player, BoardGame.GAMEMODE, "red");
		BoardGame.set(player, BoardGame.STARTTIME, BoardGame.getTimeNow());
		BoardGame.set(player, BoardGame.STATUS, "playing");
		BoardGame.set(player, BoardGame.TURN, "1");

		// Store player location and inventory
		if (!boardTurn.containsKey(board)) {
			// Get location
			BoardGame.setLocation(player);
			BoardGame.setInventory(player);

			// Add player to controlling turn
			boardTurn.put(board, player);
		} else {
			boardTurn.put(board, player);
		}

		// TP player to board
		tbtb.tpToBoard1(board, player);

		gameGiveInventory(player, 35, (short) 14);

		// Remove player from queue
		BoardGame.leaveQueue(player);

		// Signal board to use board
		tbtb.useBoard(board, player, opponent);

		player.sendMessage(String.format(Response.STARTED_GAME.get(), board, opponentName));
		if (opponent != null) {
			opponent.sendMessage(String.format(Response.STARTED_GAME.get(), board, player.getName()));
		}

	}

	/**
	 * Puts the same single-item stack into each of the nine hotbar slots, 0 to 8, replacing
	 * whatever was there.
	 */
	private void gameGiveInventory(Player player, int id, short data) {

		ItemStack is = new ItemStack(id, 1, data);
		for (int i = 0; i < 9; i++) {
			player.getInventory().setItem(i, is);
		}
	}

	public void showScores(Player player, String[] args) {
		return;
	}

	/**
	 * Checks queued, then spectating, then playing, and handles only the first state that matches;
	 * a player in none of them is told they must be playing, unless the plugin is restarting.
	 */
	public void leaveGame(Player player) {
		String board = "";

		if (BoardGame.isPlayerQueued(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveQueue(player);
			// A queued player has their settings and any invitations they sent dropped entirely.
			BoardGame.playerSettings.remove(player);
			requestedPlayers.remove(player);
			player.sendMessage(String.format(Response.REMOVED_FROM_QUEUE.get(), board));
			return;
		}
		if (BoardGame.isSpectating(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			BoardGame.leaveSpectate(player);

			player.sendMessage(String.format(Response.REMOVED_FROM_SPECTATOR.get(), board));
			return;
		}
		if (BoardGame.isPlaying(player)) {
			board = BoardGame.getSetting(player, BoardGame.BOARD);
			player.sendMessage(Response.FINISHED_GAME.get());

			// Notify the opponent in a PvP game
			if (BoardGame.getSetting(player, BoardGame.OPPONENT) != "Computer") {
				Player opponent = plugin.getServer().getPlayer(BoardGame.getSetting(player, BoardGame.OPPONENT));
				opponent.sendMessage(Response.FINISHED_GAME.get());
			}
			// In normal play the board is handed to endTimer for a countdown; during a restart the
			// player is removed from BoardGame at once.
			if (!TicBlockToe.RESTARTING) {
				endTimer(board);

				requestedPlayers.remove(player);
				// Clear board turn
				boardTurn.remove(board);
			} else {
				BoardGame.leaveGame(player);
				boardTurn.remove(board);
			}

			return;
		}

		if (!TicBlockToe.RESTARTING) {
			player.sendMessage(Response.MUST_BE_PLAYING.get());
		}
	}

	/**
	 * Seeds the countdown with QueueCountDown, then schedules EndTimer through runTask, which runs
	 * it on the server thread at the next tick.
	 */
	public void endTimer(String board) {
		BoardGame.endTimer.put(board, Config.getConfigInt("QueueCountDown"));

		plugin.getServer().getScheduler().runTask(plugin, new EndTimer(plugin, board));
	}

	public void spectatorAdd(Player player, String[] args) {
		// Get board
		String board = Config.getConfigString("DefaultBoard");
		TicBlockToeBoard tbtb = new TicBlockToeBoard(plugin);

		// Get board name from user
		if (args.length > 1) {
			board = args[1];
		}

		// Check if player can join a game
		if (!BoardGame.gameJoinChecks(player, board)) {
			return;
		}

		// Check if the board is in use
		if (!BoardGame.isBoardUsed(board)) {
			player.sendMessage(String.format(Response.BOARD_NOT_USED.get(), board));
			return;
		}

		// Check if player is spectating
		if (BoardGame.isSpectating(player)) {
			board = BoardGame.getSpectatingBoard(player);
			player.sendMessage(String.format(Response.ALREADY_SPECTATOR.get(), board));
			return;
		}

		// Add player to spectator list
		BoardGame.joinSpectate(player, board);

		// TP player to board
		tbtb.tpToBoard1(board, player);

		player.sendMessage(String.format(Response.SPECTATE_JOIN.get(), board));
	}

	/**
	 * The accepting player becomes the opponent and the requester starts the game, so the
	 * requester gets the first turn and the "red" side.
	 */
	public void acceptRequest(Player player) {
		if (!checkRequest(player)) {
			player.sendMessage(Response.NO_REQUEST.get());
			return;
		}

		// Join player to board with accepting player
		Player requester = getRequester(player);
		String board = BoardGame.getSetting(requester, BoardGame.BOARD);
		if (BoardGame.isBoardUsed(board)) {
			player.sendMessage(Response.WAIT.get());
			return;
		}

		// join player to board queue
		joinGame(player, new String[] { "play", requester.getName(), board });
		BoardGame.set(player, BoardGame.BOARD, board);

		// join players together
		BoardGame.set(player, BoardGame.OPPONENT, requester.getName());
		BoardGame.set(requester, BoardGame.OPPONENT, player.getName());

		// Remove player from requested players
		requestedPlayers.remove(requester);

		// Notify players of request
		requester.sendMessage(String.format(Response.ACCEPTED_REQUEST.get(), player.getName()));

		startGame(requester);
	}

	/**
	 * Returns the challenger whose list contains the player, or null when there is none; callers
	 * test checkRequest first.
	 */
	private Player getRequester(Player player) {
		for (Player p : requestedPlayers.keySet()) {
			for (Player pr : requestedPlayers.get(p)) {
				if (player.equals(pr)) {
					return p;
				}
			}
		}
		return null;
	}

	private boolean checkRequest(Player player) {
		if (requestedPlayers.isEmpty()) {
			return false;
		}

		for (Player p : requestedPlayers.keySet()) {
			if (requestedPlayers.get(p).contains(player)) {
				return true;
			}
		}
		return false;
	}

	public void sendRequest(Player player, String[] args) {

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
		// Matches the name ignoring case; if several online names match, the last one found wins.
		for (Player p : plugin.getServer().getOnlinePlayers()) {
			if (p.getName().equalsIgnoreCase(requestee)) {
				pReq = p;
			}
		}

		if (pReq == null) {
			player.sendMessage(Response.NO_PLAYER_NAME.get());
			return;
		}

		// Check if the player has a request
		if (checkRequest(pReq)) {
			player.sendMessage(Response.ALREADY_REQUESTED.get());
			return;
		}

		// Add player to request list
		if (!requestedPlayers.containsKey(player)) {
			requestedPlayers.put(player, new ArrayList<Player>());
		}

		requestedPlayers.get(player).add(pReq);

		pReq.sendMessage(String.format(Response.SEND_REQUEST.get(), player.getName()));
		player.sendMessage(Response.SENT_REQUEST.get());

	}

	public void rejectRequest(Player player) {
		if (!checkRequest(player)) {
			player.sendMessage(Response.NO_REQUEST.get());
			return;
		}
		Player requester = getRequester(player);

		// remove player from requester list
		requestedPlayers.get(requester).remove(player);

		requester.sendMessage(String.format(Response.REJECT_REQUEST.get(), player.getName()));
		player.sendMessage(String.format(Response.REJECT_REQUEST.get(), Response.YOU.get()));

	}

	/**
	 * Returns false when the player's board has no turn entry.
	 */
	public boolean isTurn(Player player) {
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		if (!boardTurn.containsKey(board)) {
			return false;
		}

		if (boardTurn.get(board).equals(player))
			return true;
		return false;
	}

	/**
	 * Expects at least seven entries in playableLocations for the board; the row checks start at
	 * spots 0 to 2 and the column checks at spots 0, 3 and 6.
	 */
	public void checkBoard(String board, Player player) {
		// Get opponent from board
		Player opponent = BoardGame.getOpponent(player);

		// Get board locations
		ArrayList<Location> boardSpots = BoardGame.playableLocations.get(board);

		boolean won = false;

		// Check rows
		for (int i = 0; i < 3; i++) {
			if (checkRow(boardSpots.get(i).getBlock())) {
				won = true;
			}
		}

		// Check columns
		Location[] cols = new Location[] { boardSpots.get(0), boardSpots.get(3), boardSpots.get(6) };
		for (Location loc : cols) {
			if (checkCol(loc.getBlock())) {
				won = true;
			}
		}

		// Check Diagonals
		if (checkDiagL(boardSpots.get(0).getBlock())) {
			won = true;
		}
		if (checkDiagR(boardSpots.get(6).getBlock())) {
			won = true;
		}

		// The player passed in is declared the winner, so this is meant to be called with the
		// player who just moved.
		if (won) {
			player.sendMessage(Response.WINNER.get());
			opponent.sendMessage(Response.LOOSER.get());
			leaveGame(player);
		} else if (isFinished(board)) {
			player.sendMessage(Response.NO_WINNER.get());
			opponent.sendMessage(Response.NO_WINNER.get());
			leaveGame(player);
		}

	}

	/**
	 * True only when no playable location holds a block of type id 0.
	 */
	private boolean isFinished(String board) {
		boolean check = true;

		for (Location loc : BoardGame.playableLocations.get(board)) {
			if (loc.getBlock().getTypeId() == 0) {
				check = false;
			}
		}

		return check;
	}

	/**
	 * Compares the start block with the blocks one and two steps away at offsets (0,1,-1) and
	 * (0,2,-2); type id and data must all match and the start block must not be type id 0. For
	 * example, start data 14 with next blocks 14 and 11 fails at the second step.
	 */
	private boolean checkDiagR(Block block) {
		boolean check = false;
		if (block.getRelative(0, 1, -1).getTypeId() == block.getTypeId() && block.getRelative(0, 1, -1).getData() == block.getData() && block.getTypeId() != 0) {
			check = true;
			if (block.getRelative(0, 2, -2).getTypeId() == block.getTypeId() && block.getRelative(0, 2, -2).getData() == block.getData()) {
				if (check) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same three-block test as checkDiagR, stepping along (0,1,1) and (0,2,2).
	 */
	private boolean checkDiagL(Block block) {
		boolean check = false;
		if (block.getRelative(0, 1, 1).getTypeId() == block.getTypeId() && block.getRelative(0, 1, 1).getData() == block.getData() && block.getTypeId() != 0) {
			check = true;
			if (block.getRelative(0, 2, 2).getTypeId() == block.getTypeId() && block.getRelative(0, 2, 2).getData() == block.getData()) {
				if (check) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same three-block test, stepping straight up in y by one and two.
	 */
	private boolean checkCol(Block block) {
		boolean check = false;
		if (block.getRelative(0, 1, 0).getTypeId() == block.getTypeId() && block.getRelative(0, 1, 0).getData() == block.getData() && block.getTypeId() != 0) {
			check = true;
			if (block.getRelative(0, 2, 0).getTypeId() == block.getTypeId() && block.getRelative(0, 2, 0).getData() == block.getData()) {
				if (check) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same three-block test, stepping along z by one and two.
	 */
	private boolean checkRow(Block block) {
		boolean check = false;
		if (block.getRelative(0, 0, 1).getTypeId() == block.getTypeId() && block.getRelative(0, 0, 1).getData() == block.getData() && block.getTypeId() != 0) {
			check = true;
			if (block.getRelative(0, 0, 2).getTypeId() == block.getTypeId() && block.getRelative(0, 0, 2).getData() == block.getData()) {
				if (check) {
					return true;
				}
			}
		}
		return false;
	}

}

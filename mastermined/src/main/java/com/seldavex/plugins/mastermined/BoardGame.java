/*
 * Keeps all shared game state in static collections keyed by player or board name, with the enum
 * constants used as keys into each player's settings map, whose values are all strings. A player's
 * settings entry is created by joinGame or joinSpectate, and the STATUS and SPECTATOR values
 * stored there are read by isPlaying, isPlayerQueued and isSpectating. Location and inventory are
 * saved under the player's name and put back when leaving, which reads the saved flight settings
 * before the entry is dropped. Each board has a first-come queue whose head is the next player,
 * and clearAll empties the settings, queues, board location lists and saved inventories.
 */
package com.seldavex.plugins.mastermined;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public enum BoardGame {

	/**
	 * Keys for each player's EnumMap; values are stored as text, so TURN holds a number parsed by
	 * getTurn and FLYING and FLIGHTMODE hold "true" or "false".
	 */
	BOARD, OPPONENT, PUZZLE, SOLUTION, GAMEMODE, DIFFICULTY, HINT, STARTTIME, CHECKS, LOCATION, STATUS, SPECTATOR, FLYING, FLIGHTMODE, TURN;

	// playerSettings, contains all relevant information used in game about players
	public static final HashMap<Player, EnumMap<BoardGame, String>> playerSettings = new HashMap<Player, EnumMap<BoardGame, String>>();
	/**
	 * Keyed by player name; teleportLastLocation removes the entry once the player has been sent
	 * back.
	 */
	public static final HashMap<String, Location> playerLocation = new HashMap<String, Location>();
	public static final HashMap<String, ItemStack[]> playerInventory = new HashMap<String, ItemStack[]>();
	/**
	 * Players waiting per board in join order: index 0 is next, getNextPlayer peeks at it and
	 * updateQueue removes it.
	 */
	public static final HashMap<String, ArrayList<Player>> boardQueue = new HashMap<String, ArrayList<Player>>();
	/**
	 * A non-empty list marks the board as in use for isBoardUsed, and leaveGame empties it when
	 * the game ends.
	 */
	public static final HashMap<String, ArrayList<Location>> playableLocations = new HashMap<String, ArrayList<Location>>();
	// stores the locations belonging to each board
	public static final HashMap<String, ArrayList<Location>> boardLocations = new HashMap<String, ArrayList<Location>>();

	// contains all locations around boards
	public static final ArrayList<Location> boardProtection = new ArrayList<Location>();

	// timers for game queue and game over timer
	public static int queueTimer = -1;
	/**
	 * Per-board timer ids; gameJoinChecks treats any stored value other than -1 as an end timer
	 * still running.
	 */
	public static HashMap<String, Integer> endTimer = new HashMap<String, Integer>();
	public static HashMap<String, Integer> swapTimer = new HashMap<String, Integer>();
	public static HashMap<String, Integer> gameTimer = new HashMap<String, Integer>();

	public static Player nextPlayer, currentPlayer;

	public static Economy econ = null;

	/**
	 * Creates the player's EnumMap on first use, so a setting can be written before joinGame or
	 * joinSpectate has run.
	 */
	public static void set(Player p, BoardGame bg, String value) {
		if (!playerSettings.containsKey(p)) {
			playerSettings.put(p, new EnumMap<BoardGame, String>(BoardGame.class));
		}
		playerSettings.get(p).put(bg, value);
	}

	/**
	 * Splits elapsed minutes into whole minutes and truncated seconds, padding seconds to two
	 * digits: 4.125 minutes gives 0.125 * 60 = 7.5 seconds, shown as "4:07".
	 */
	public static String getTime(Player player) {
		double diffMin = getTimeDiff(player);

		double diffSec = (diffMin - (int) diffMin) * 60;
		String time;
		if (diffSec < 10) {
			time = (int) diffMin + ":0" + (int) diffSec;
		} else {
			time = (int) diffMin + ":" + (int) diffSec;
		}
		return time;
	}

	/**
	 * Parses STARTTIME with the same pattern getTimeNow writes and returns elapsed time in
	 * fractional minutes, e.g. 90000 ms becomes 1.5; the player must already have a STARTTIME
	 * setting.
	 */
	public static double getTimeDiff(Player player) {
		String plrStart = playerSettings.get(player).get(STARTTIME);
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		Date startTime = null;
		Date endTime = new Date();
		try {
			startTime = dateFormat.parse(plrStart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diff = endTime.getTime() - startTime.getTime();
		return (double) diff / 60000;
	}

	public static String getTimeNow() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * A player with no settings entry is reported as not queued without reading STATUS.
	 */
	public static boolean isPlayerQueued(Player player) {
		if (!playerSettings.containsKey(player)) {
			return false;
		} else {
			if (getSetting(player, STATUS) == "queued") {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * True for any settings entry at all, which includes queued players and spectators, not only
	 * active players.
	 */
	public static boolean isJoined(Player player) {
		if (playerSettings.containsKey(player)) {
			return true;
		} else return false;
	}

	public static boolean isHintOn(Player p) {
		if (playerSettings.get(p).get(HINT) == "true") {
			return true;
		} else return false;
	}

	public static void setLocation(Player player) {
		playerLocation.put(player.getName(), player.getLocation());
	}

	public static void setHintsOn(Player p) {
		playerSettings.get(p).put(HINT, "true");
	}

	public static void setHintsOff(Player p) {
		playerSettings.get(p).put(HINT, "false");
	}

	/**
	 * Uses the BOARD setting to find the queue, so that board must already have a queue list.
	 */
	public static void leaveQueue(Player player) {
		String board = getSetting(player, BOARD);
		boardQueue.get(board).remove(player);
	}

	/**
	 * Order matters: spectators of the board are sent back first, restoreInventory reads the saved
	 * inventory before it is removed, and teleportLastLocation reads FLYING and FLIGHTMODE, so
	 * playerSettings is removed last.
	 */
	public static void leaveGame(Player player) {
		String board = getSetting(player, BOARD);
		removeAllSpectators(board);
		restoreInventory(player);
		teleportLastLocation(player);
		playableLocations.get(board).clear();

		playerInventory.remove(player.getName());
		playerLocation.remove(player.getName());
		playerSettings.remove(player);
	}

	/**
	 * A queued spectator keeps its settings entry with only SPECTATOR dropped, so it stays in the
	 * queue; anyone else loses the entry entirely.
	 */
	public static void leaveSpectate(Player player) {
		teleportLastLocation(player);
		if (isPlayerQueued(player)) {
			playerSettings.get(player).remove(SPECTATOR);
		} else {
			playerSettings.remove(player);
		}
	}

	public static String getSetting(Player player, BoardGame bg) {
		return playerSettings.get(player).get(bg);
	}

	/**
	 * Drops the head of the queue; the list must not be empty, since remove(0) on an empty list
	 * throws.
	 */
	public static void updateQueue(String board) {
		if (boardQueue.containsKey(board)) {
			boardQueue.get(board).remove(0);
		}
	}

	public static boolean isPlaying(Player player) {
		// check for crappy player that shouldn't be here
		if (!playerSettings.containsKey(player)) {
			return false;
		}
		if (playerSettings.get(player).get(STATUS) != "playing") {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Saves the current flight state so teleportLastLocation can put it back, and stamps STARTTIME
	 * in the format getTimeDiff parses.
	 */
	public static void joinGame(Player player) {
		// add player to joining players
		if (!playerSettings.containsKey(player))
			playerSettings.put(player, new EnumMap<BoardGame, String>(BoardGame.class));
		// set start time of player
		set(player, STARTTIME, getTimeNow());
		set(player, STATUS, "joining");
		set(player, SPECTATOR, "false");
		set(player, FLYING, String.valueOf(player.isFlying()));
		set(player, FLIGHTMODE, String.valueOf(player.getAllowFlight()));
	}

	/**
	 * Builds one formatted line per configured board under a title line, or returns only NO_BOARDS
	 * when none are configured.
	 */
	public static String getBoardList() {
		String list = "";
		String available = "";

		if (Config.hasBoards()) {
			for (String board : Config.getBoardConfigSection().getKeys(false)) {
				available = getBoardAvailability(board);
				list += String.format(Response.BOARD_STATUS.get(), board, available);
			}
		} else return Response.NO_BOARDS.get();
		return Response.TITLE_BOARDS.get() + "\n" + list;

	}

	/**
	 * Appending means queue position follows join order.
	 */
	public static void joinQueue(String board, Player player) {

		if (!boardQueue.containsKey(board)) {
			boardQueue.put(board, new ArrayList<Player>());
		}

		set(player, STATUS, "queued");
		boardQueue.get(board).add(player);

	}

	/**
	 * Leaves STATUS untouched, so a queued player who starts spectating stays queued; the saved
	 * location is where leaveSpectate returns them.
	 */
	public static void joinSpectate(Player player, String board) {
		if (!playerSettings.containsKey(player))
			playerSettings.put(player, new EnumMap<BoardGame, String>(BoardGame.class));

		// save player's current flight state
		String flying = String.valueOf(player.isFlying());
		String flight = String.valueOf(player.getAllowFlight());
		set(player, FLYING, flying);
		set(player, FLIGHTMODE, flight);

		set(player, BOARD, board);
		set(player, SPECTATOR, "true");
		setLocation(player);
	}

	public static void removeAllSpectators(String board) {
		// Loops over a copy, since leaveSpectate may remove the player from playerSettings.
		for (Player p : new ArrayList<Player>(playerSettings.keySet())) {
			if (isSpectating(p) && board.equals(getSpectatingBoard(p))) {
				leaveSpectate(p);
			}
		}
	}

	/**
	 * Stores the current contents array under the player's name for restoreInventory to copy back.
	 */
	public static void setInventory(Player p) {

		ItemStack[] inv = p.getInventory().getContents();

		if (!playerInventory.containsKey(p.getName()))
			playerInventory.put(p.getName(), new ItemStack[inv.length]);

		playerInventory.put(p.getName(), inv);

	}

	/**
	 * Empty means every slot is null.
	 */
	public static boolean isInventoryEmpty(Player p) {

		for (ItemStack is : p.getInventory().getContents()) {
			if (is != null) {
				return false;
			}
		}
		return true;
	}

	public static Location getPlayerLocation(Player p) {

		return playerLocation.get(p.getName());

	}

	public static boolean isSpectating(Player player) {
		// check for crappy player that shouldn't be here
		if (!playerSettings.containsKey(player)) {
			return false;
		} else {
			// check that player is not participating in the game
			if (getSetting(player, SPECTATOR) == "true") {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * One-based position; a player not in the queue gets 0, since indexOf returns -1.
	 */
	public static int getQueuePosition(Player p, String board) {
		return boardQueue.get(board).indexOf(p) + 1;
	}

	/**
	 * Clears first and then copies slot by slot, so any slot beyond the saved array's length stays
	 * empty; a saved inventory must exist for this player.
	 */
	public static void restoreInventory(Player p) {

		Inventory pInv = p.getInventory();
		ItemStack[] inv = playerInventory.get(p.getName());

		pInv.clear();

		for (int i = 0; i < inv.length; i++) {
			pInv.setItem(i, inv[i]);
		}

	}

	/**
	 * Writes the event's item back into the held slot and resends the inventory to the client.
	 */
	public static void updateInventory(Player p, BlockPlaceEvent e) {
		p.getInventory().setItem(p.getInventory().getHeldItemSlot(), e.getItemInHand());
		p.updateInventory();
	}

	public static void updateInventory(Player p) {
		p.getInventory().setItem(p.getInventory().getHeldItemSlot(), p.getItemInHand());
		p.updateInventory();
	}

	/**
	 * Raises the saved location half a block before teleporting, then restores the saved flight
	 * settings, which must still be in playerSettings.
	 */
	public static void teleportLastLocation(Player player) {
		player.teleport(playerLocation.get(player.getName()).add(0, 0.5, 0));
		player.setAllowFlight(Boolean.valueOf(getSetting(player, FLIGHTMODE)));
		player.setFlying(Boolean.valueOf(getSetting(player, FLYING)));
		playerLocation.remove(player.getName());
	}

	public static Player getNextPlayer(String board) {
		if (!boardQueue.get(board).isEmpty()) {
			return boardQueue.get(board).get(0);
		} else
			return null;
	}

	/**
	 * Teleports to the board's first stored location and turns flight on for play.
	 */
	public static void teleportToBoard(String board, Player player) {
		Location loc = boardLocations.get(board).get(0);
		player.teleport(loc);
		player.setAllowFlight(true);
		player.setFlying(true);
	}

	public static String getSpectatingBoard(Player p) {
		return getSetting(p, BOARD);
	}

	public static boolean isBoardUsed(String board) {
		if (!playableLocations.containsKey(board)) return false;

		return playableLocations.get(board).isEmpty() ? false : true;
	}

	/**
	 * Any playable location whose block has type id 0 (air) means the board is not yet filled.
	 */
	public static boolean isBoardComplete(String board) {
		for (Location loc : playableLocations.get(board)) {

			if (loc.getBlock().getTypeId() == 0) {
				return false;
			}
		}
		return true;
	}

	public static boolean isPlayLocation(String board, Location location) {

		return playableLocations.get(board).contains(location) ? true : false;

	}

	/**
	 * Compares digit values position by position over the solution's length: "1234" against "1235"
	 * fails at the last digit; check must be at least that long, and any extra characters in it
	 * are ignored.
	 */
	public static boolean isSolution(String solution, String check) {

		int sol = 0;
		int che = 0;

		for (int i = 0; i < solution.length(); i++) {
			sol = Character.getNumericValue(solution.charAt(i));
			che = Character.getNumericValue(check.charAt(i));

			if (sol != che) {
				return false;
			}
		}
		return true;

	}

	public static boolean isBoardProtected(Block block) {

		if (boardProtection.contains(block.getLocation())) {
			return true;
		} else return false;

	}

	/**
	 * Queued only when the board has a queue list that is not empty.
	 */
	public static boolean isBoardQueued(String board) {
		if (boardQueue.isEmpty()) {
			return false;
		}
		if (boardQueue.containsKey(board)) {
			if (boardQueue.get(board).isEmpty()) {
				return false;
			} else return true;
		} else return false;

	}

	/**
	 * Reports "(Available)" when no playable locations are recorded, otherwise the queue size, or
	 * "(Queued: 0)" when the board has no queue list.
	 */
	public static String getBoardAvailability(String board) {

		if (isBoardUsed(board)) {
			if (!boardQueue.isEmpty() && boardQueue.containsKey(board)) {
				return " (Queued: " + getQueueSize(board) + ")";
			} else return "(Queued: 0)";
		} else return "(Available)";

	}

	public static int getQueueSize(String board) {
		return boardQueue.get(board).size();
	}

	public static Player getBoardPlayer(String board) {

		for (Player p : playerSettings.keySet()) {

			// Returns the first player playing on the board, in hash order.
			if (isPlaying(p) && board.equals(getSetting(p, BOARD))) {
				return p;
			}

		}
		return null;
	}

	/**
	 * Takes DIFFICULTY from the first settings entry whose BOARD matches, with no status check, so
	 * a spectator's or queued player's entry can match too.
	 */
	public static String getBoardDifficulty(String board) {

		for (Player p : playerSettings.keySet()) {

			if (board.equals(getSetting(p, BOARD))) {
				return getSetting(p, DIFFICULTY);
			}

		}
		return null;
	}

	public static void clearAll() {
		playerSettings.clear();
		boardQueue.clear();
		boardProtection.clear();
		playableLocations.clear();
		boardLocations.clear();
		playerInventory.clear();
	}

	/**
	 * TURN must hold a numeric string, or the parse throws.
	 */
	public static int getTurn(Player p) {
		return Integer.valueOf(getSetting(p, TURN));
	}

	/**
	 * Checks run in order and send only the first failing message: already playing, already
	 * queued, end timer running, then unknown board.
	 */
	public static boolean gameJoinChecks(Player player, String board) {
		if (isPlaying(player)) {
			player.sendMessage(Response.ALREADY_PLAYING.get());
			return false;
		}
		if (isPlayerQueued(player)) {
			player.sendMessage(Response.ALREADY_QUEUED.get());
			return false;
		}
		if (endTimer.containsKey(board) && endTimer.get(board) != -1) {
			player.sendMessage(Response.WAIT.get());
			return false;
		}
		if (!Config.isBoard(board)) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return false;
		}
		return true;
	}

	/**
	 * OPPONENT holds a player name that is looked up among online players.
	 */
	public static Player getOpponent(Player player) {
		return Bukkit.getServer().getPlayer(getSetting(player, OPPONENT));
	}

}

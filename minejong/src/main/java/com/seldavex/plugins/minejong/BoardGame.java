/*
 * Holds the shared game state as static maps and helpers for each player and each board, with the
 * enum constants acting as keys for each player's string settings. joinGame or joinSpectate
 * records a player's start time and flight state, and setLocation and setInventory snapshot where
 * the player stood and what they carried. joinQueue appends players to a board's queue, and status
 * checks read the STATUS and SPECTATOR strings. leaveGame, leaveQueue and leaveSpectate put the
 * saved location, flight state and inventory back from these maps before removing the player's
 * entries.
 */
package com.seldavex.plugins.minejong;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Each constant names one per-player setting, stored as a string in that player's EnumMap inside
 * playerSettings.
 */
public enum BoardGame {

	BOARD, PUZZLE, SOLUTION, GAMEMODE, DIFFICULTY, HINT, STARTTIME, CHECKS, LOCATION, STATUS, SPECTATOR, FLYING, FLIGHTMODE;

	// Map (Hashmap etc) stored statically. Players can still only be on one map
	// at any time
	public static final HashMap<Player, EnumMap<BoardGame, String>> playerSettings = new HashMap<Player, EnumMap<BoardGame, String>>();
	/**
	 * Keyed by player name, not by Player; holds the spot that teleportLastLocation returns the
	 * player to.
	 */
	public static final HashMap<String, Location> playerLocation = new HashMap<String, Location>();
	/**
	 * Snapshot of inventory contents taken by setInventory and written back slot by slot by
	 * restoreInventory.
	 */
	public static final HashMap<String, ItemStack[]> playerInventory = new HashMap<String, ItemStack[]>();
	/**
	 * Per-board waiting list in join order: index 0 is the next player, and getQueuePosition
	 * reports 1-based positions.
	 */
	public static final HashMap<String, ArrayList<Player>> boardQueue = new HashMap<String, ArrayList<Player>>();	
	/**
	 * A non-empty list means the board is in use (isBoardUsed); leaveGame empties it to free the
	 * board.
	 */
	public static final HashMap<String, ArrayList<Location>> playableLocations = new HashMap<String, ArrayList<Location>>();
	/**
	 * Entry 0 of each list is the point teleportToBoard sends a player to.
	 */
	public static final HashMap<String, ArrayList<Location>> boardLocations = new HashMap<String, ArrayList<Location>>();
	public static final ArrayList<Location> boardProtection = new ArrayList<Location>();
	public static HashMap<String, Integer> endTimer = new HashMap<String, Integer>();
	public static Player nextPlayer;
	public static int timer = -1;
	
	public static Economy econ = null;

	/**
	 * Creates the EnumMap on first use, so any call also makes isJoined return true for that
	 * player.
	 */
	public static void set(Player player, BoardGame setting, String value) {
		if (!playerSettings.containsKey(player)) {
			playerSettings.put(player, new EnumMap<BoardGame, String>(
					BoardGame.class));
		}
		playerSettings.get(player).put(setting, value);
	}

	/**
	 * Splits fractional minutes into m:ss, e.g. 2.5 gives "2:30" and 3.1 gives 0.1*60 = 6, so
	 * "3:06"; seconds below 10 get the leading zero.
	 */
	public static String getTime(Player player) {
		double diffMin = BoardGame.getTimeDiff(player);
		double diffSec = (diffMin - (int) diffMin) * 60;
		String time;
		if (diffSec < 10) {
			time = String.valueOf((int) diffMin) + ":0" + (int) diffSec;
		} else {
			time = String.valueOf((int) diffMin) + ":" + (int) diffSec;
		}
		return time;
	}
	
	/**
	 * Parses STARTTIME with the same pattern getTimeNow writes, then divides elapsed milliseconds
	 * by 60000.0, e.g. 150000 ms gives 2.5 minutes; the player must already have settings with
	 * STARTTIME set.
	 */
	public static double getTimeDiff(Player player){
		String plrStart = BoardGame.playerSettings.get(player).get(
				BoardGame.STARTTIME);
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date startTime = null;
		Date endTime = new Date();
		try {
			startTime = dateFormat.parse(plrStart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diff = endTime.getTime() - startTime.getTime();
		return diff / 60000.0;
	}

	public static String getTimeNow() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}

	public static boolean isPlayerQueued(Player player) {
		if (!playerSettings.containsKey(player)) {
			return false;
		}

		// True only while STATUS holds the "queued" value that joinQueue sets.
		if (BoardGame.getSetting(player, BoardGame.STATUS) == "queued") {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isJoined(Player player){
		if (playerSettings.containsKey(player)){
			return true;
		} else {
			return false;
		}
	}

	public static boolean isHintOn(Player player) {
		if (playerSettings.get(player).get(BoardGame.HINT) == "true") {
			return true;
		} else {
			return false;
		}
	}

	public static void setLocation(Player player) {
		playerLocation.put(player.getName(), player.getLocation());
	}

	public static void setHintsOn(Player player) {
		playerSettings.get(player).put(BoardGame.HINT, "true");
	}

	public static void setHintsOff(Player player) {
		playerSettings.get(player).put(BoardGame.HINT, "false");
	}

	/**
	 * Spectators keep their settings with STATUS cleared so they go on spectating; anyone else is
	 * dropped from playerSettings entirely.
	 */
	public static void leaveQueue(Player player) {
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		boardQueue.get(board).remove(player);
		if (isSpectating(player)) {
			BoardGame.set(player, BoardGame.STATUS, null);
		} else {
			playerSettings.remove(player);
		}
	}

	/**
	 * Spectators are sent away first; restoreInventory and teleportLastLocation read the saved
	 * inventory, location and flight settings, so they must run before those entries are removed
	 * below.
	 */
	public static void leaveGame(Player player) {
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		BoardGame.removeAllSpectators(board);
		restoreInventory(player);
		teleportLastLocation(player);	
		playableLocations.get(board).clear();
		playerInventory.remove(player.getName());
		playerLocation.remove(player.getName());
		playerSettings.remove(player);
	}

	public static void leaveSpectate(Player player) {
		// Runs before any removal because it reads FLYING and FLIGHTMODE from this player's
		// settings.
		teleportLastLocation(player);
		// A non-short-circuit OR, so both checks always run; a queued or playing player keeps
		// their settings and only the spectator flag is removed.
		if (isPlayerQueued(player) | isPlaying(player)) {
			playerSettings.get(player).remove(BoardGame.SPECTATOR);
		} else {
			playerSettings.remove(player);
		}
	}

	public static String getSetting(Player player, BoardGame setting) {
		return playerSettings.get(player).get(setting);
	}

	/**
	 * Drops the head of the queue; the queue must not be empty when the board has one.
	 */
	public static void updateQueue(String board){
		if (boardQueue.containsKey(board)){
			boardQueue.get(board).remove(0);
		}		
	}
	
	public static boolean isPlaying(Player player) {
		if (!playerSettings.containsKey(player)) {
			return false;
		}

		if (playerSettings.get(player).get(BoardGame.STATUS) != "playing") {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Saves flight state now so teleportLastLocation can put it back; STATUS starts as "joining"
	 * and hints off.
	 */
	public static void joinGame(Player player){
		if (!playerSettings.containsKey(player)) {
			playerSettings.put(player, new EnumMap<BoardGame, String>(
					BoardGame.class));
		}
		set(player, STARTTIME, getTimeNow());
		set(player, BoardGame.STATUS, "joining");
		set(player, HINT, "false");
		set(player, CHECKS, "0");
		set(player, FLYING, String.valueOf(player.isFlying()));
		set(player, FLIGHTMODE, String.valueOf(player.getAllowFlight()));
	}
	
	/**
	 * Builds one formatted line per configured board, with its availability from
	 * getBoardAvailability.
	 */
	public static String getBoardList(){		
		String list = "";
		String available = "";
	
		if (!Config.hasBoards()){
			return Response.NO_BOARDS.get();
		}
		for (String board : Config.getBoardConfigSection().getKeys(false)){
			available = getBoardAvailability(board);
			list += String.format(Response.BOARD_STATUS.get(), board, available);
		}	
		return Response.TITLE_BOARDS.get() + "\n" + list;
	}
	
	/**
	 * Appending keeps arrival order, so the player's position equals the list size after the add.
	 */
	public static void joinQueue(String board, Player player){
		
		if (!boardQueue.containsKey(board)) {
			boardQueue.put(board, new ArrayList<Player>());
		}
	
		set(player,BoardGame.STATUS, "queued");
		boardQueue.get(board).add(player);
		
	}
	
	/**
	 * Saves flight state and the current location so leaveSpectate can return the player; BOARD
	 * records which board is watched.
	 */
	public static void joinSpectate(Player player, String board){
		if (!playerSettings.containsKey(player)) {
			playerSettings.put(player, new EnumMap<BoardGame, String>(
					BoardGame.class));
		}	
		String flying = String.valueOf(player.isFlying());
		String flight = String.valueOf(player.getAllowFlight());
		set(player, FLYING, flying);
		set(player, FLIGHTMODE, flight);
		set(player, BoardGame.BOARD, board);
		set(player, BoardGame.SPECTATOR, "true");
		
		BoardGame.setLocation(player);
		
	}
	
	public static void removeAllSpectators(String board){
		// Iterates over a copy because leaveSpectate can remove entries from playerSettings, which
		// would break iteration over the live key set.
		for (Player player : new ArrayList<Player>(playerSettings.keySet())){
			if (BoardGame.isSpectating(player) && board.equals(BoardGame.getSpectatingBoard(player))) {
				leaveSpectate(player);
			}
		}
	}
	
	public static void setInventory(Player player){
		ItemStack[] inv = player.getInventory().getContents();
		if (!playerInventory.containsKey(player.getName())){
			playerInventory.put(player.getName(), new ItemStack[inv.length]);
		}
		playerInventory.put(player.getName(), inv);
	}
	
	/**
	 * True only when every slot is null.
	 */
	public static boolean isInventoryEmpty(Player player) {
		for(ItemStack is : player.getInventory().getContents()) {
	        if(is != null) {
	            return false;
	        }
	    }
	    return true;
	}
	
	public static Location getPlayerLocation(Player player){
		return playerLocation.get(player.getName());
	}
	
	public static boolean isSpectating(Player player) {
		if (!playerSettings.containsKey(player)) {
			return false;
		}

		if (playerSettings.get(player).get(BoardGame.SPECTATOR) != "true") {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A player not in the queue gets 0, since indexOf returns -1.
	 */
	public static int getQueuePosition(Player player, String board) {
		return boardQueue.get(board).indexOf(player) + 1;
	}
	
	/**
	 * Clears first so slots missing from the snapshot end up empty, then copies each saved slot
	 * back by index.
	 */
	public static void restoreInventory(Player player){
		Inventory pInv = player.getInventory();
		ItemStack[] inv = playerInventory.get(player.getName());
		pInv.clear();
		for (int i=0; i<inv.length; i++){
			pInv.setItem(i, inv[i]);
		}
	}

	/**
	 * Writes the held item back into the held slot, then pushes the inventory to the client.
	 */
	public static void updateInventory(Player player) {
		player.getInventory().setItem(
				player.getInventory().getHeldItemSlot(),
				player.getItemInHand());
		player.updateInventory();
	}
	
	/**
	 * Removing the saved location afterwards means the next join stores a fresh one.
	 */
	public static void teleportLastLocation(Player player){
		player.teleport(playerLocation.get(player.getName()));
		player.setFlying(Boolean.valueOf(getSetting(player,FLYING)));
		player.setAllowFlight(Boolean.valueOf(getSetting(player,FLIGHTMODE)));
		playerLocation.remove(player.getName());
	}
	
	/**
	 * Returns the head of the queue without removing it, or null if empty; the board must already
	 * have a queue entry.
	 */
	public static Player getNextPlayer(String board){
		if (!boardQueue.get(board).isEmpty()) {
			return boardQueue.get(board).get(0);
		} 
		return null;		
	}

	/**
	 * Flight is turned on so the player can hover over the board; the earlier flight state was
	 * saved on join.
	 */
	public static void teleportToBoard(String board, Player player) {
		Location loc = boardLocations.get(board).get(0);
		player.teleport(loc);
		player.setAllowFlight(true);
		player.setFlying(true);		
	}

	public static String getSpectatingBoard(Player player) {
		return BoardGame.getSetting(player, BoardGame.BOARD);
	}

	public static boolean isBoardUsed(String board) {
		if (!playableLocations.containsKey(board)){
			return false;
		}
		if (playableLocations.get(board).isEmpty()) {
			return false;
		} else {
			return true;
		}		
	}
	
	// Complete once every playable location has been cleared to air (type id 0)
	public static boolean isBoardComplete(String board) {
		for (Location loc : playableLocations.get(board))
			if (loc.getBlock().getTypeId() != 0) {
				return false;
			}
		return true;
	}

	public static boolean isPlayLocation(String mapName, Block block) {
		if (playableLocations.get(mapName).contains(block.getLocation())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares numeric values position by position over the length of solution, e.g. "12" against
	 * "13" fails at index 1; extra characters in check are not examined.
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
		} else {
			return false;
		}
	}

	/**
	 * False when no board has a queue, when this board has none, or when its queue is empty.
	 */
	public static boolean isBoardQueued(String board) {
		if (boardQueue.isEmpty()) {
			return false;
		}

		if (boardQueue.containsKey(board)) {
			if (boardQueue.get(board).isEmpty()) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
		
	/**
	 * Examples: a used board with two queued players gives " (Queued: 2)", a used board with no
	 * queue entry gives "(Queued: 0)", and an unused board gives "(Available)".
	 */
	public static String getBoardAvailability(String board){
		if (isBoardUsed(board)){
			if (!boardQueue.isEmpty() && boardQueue.containsKey(board)){
				return " (Queued: " + getQueueSize(board) + ")";
			} 
			return "(Queued: 0)";
		} 
		return "(Available)";
	}
	
	public static int getQueueSize(String board){
		return boardQueue.get(board).size();
	}
	
	/**
	 * Returns the first player found on the board whose status is "playing".
	 */
	public static Player getBoardPlayer(String board){
		// HashMap order is unspecified, so which match counts as "first" is not fixed.
		for (Player p : playerSettings.keySet()){
			if (board.equals(getSetting(p, BoardGame.BOARD))){
				if (isPlaying(p)){
					return p;
				}
			}
		}				
		return null;
	}

	/**
	 * Takes the first player in HashMap order whose BOARD matches; spectators also carry BOARD,
	 * and their DIFFICULTY may be unset.
	 */
	public static String getBoardDifficulty(String board) {
		for (Player player : playerSettings.keySet()){
			if (board.equals(getSetting(player, BoardGame.BOARD))){
				return getSetting(player, BoardGame.DIFFICULTY);
			}
		}		
		return null;
	}
		
	/**
	 * Empties the settings, queues, board location lists and saved inventories in one step.
	 */
	public static void clearAll(){
		playerSettings.clear();
		boardQueue.clear();
		boardProtection.clear();
		playableLocations.clear();
		boardLocations.clear();
		playerInventory.clear();
	}
}

/*
 * Enum whose constants name per-player settings, together with static maps that hold all shared
 * game state. That state covers each player's settings, saved location and inventory, per-board
 * queues, playable and teleport locations, protected blocks, and three per-board timers. A
 * player's status moves from joining to queued or playing, and a player flagged as spectator may
 * hold a status at the same time. Settings are plain strings, so flags and counts are stored as
 * text and parsed back by callers. clearAll empties most of these maps at once.
 */
package com.seldavex.plugins.bewooled;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Objects;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public enum BoardGame {
	BOARD,
	PUZZLE,
	SOLUTION,
	GAMEMODE,
	DIFFICULTY,
	HINT,
	STARTTIME,
	CHECKS,
	LOCATION,
	STATUS, // status = joining || queued || playing
	SPECTATOR,
	FLYING,
	FLIGHTMODE;
	
	/**
	 * Keyed by the Player object. isJoined tests whether an entry exists, and removing the entry
	 * drops the player from every role.
	 */
	public static final HashMap<Player, EnumMap<BoardGame,String>> playerSettings = new HashMap<Player, EnumMap<BoardGame,String>>();
	/**
	 * Keyed by player name; teleportLastLocation reads the entry and removes it.
	 */
	public static final HashMap<String, Location> playerLocation = new HashMap<String, Location>();
	public static final HashMap<String, ItemStack[]> playerInventory = new HashMap<String, ItemStack[]>();
	public static final HashMap<String, ArrayList<Player>> boardQueue = new HashMap<String, ArrayList<Player>>();
	public static final HashMap<String, ArrayList<Location>> playableLocations = new HashMap<String, ArrayList<Location>>();
	public static final HashMap<String, ArrayList<Location>> boardLocations = new HashMap<String, ArrayList<Location>>();
	/**
	 * One flat list of protected block locations across all boards, checked on every block break.
	 */
	public static final ArrayList<Location> boardProtection = new ArrayList<Location>();
	
	/**
	 * Per-board end countdown; -1 means the countdown is over and joining is allowed again.
	 */
	public static HashMap<String, Integer> endTimer = new HashMap<String, Integer>();
	public static HashMap<String, Integer> swapTimer = new HashMap<String, Integer>();
	public static HashMap<String, Integer> gameTimer = new HashMap<String, Integer>();
	
	public static Economy econ = null;
	
	/**
	 * Creates the player's setting map on first use, so it can be called before joinGame.
	 */
	public static void set (Player player, BoardGame setting, String value) {
		if (!playerSettings.containsKey(player)) {
			playerSettings.put(player, new EnumMap<BoardGame, String>(BoardGame.class));
		}
		playerSettings.get(player).put(setting, value);
	}
	
	 /**
	  * Formats elapsed time as minutes:seconds with both parts truncated. For example, 2.5 minutes
	  * gives 30 seconds and "2:30", and 0.125 minutes gives 7.5 seconds, padded as "0:07".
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
	 * Parses STARTTIME with the same pattern getTimeNow writes and returns fractional minutes; 90
	 * 000 ms gives 1.5.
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
		double diffMin = diff / (60 * 1000.0);
		
		return diffMin;
	}
	
	/**
	 * The pattern must match the one getTimeDiff parses, or start times cannot be read back.
	 */
	public static String getTimeNow() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		
		return dateFormat.format(date);
	}
	
	/**
	 * A player counts as queued when STATUS holds "queued"; players without a settings entry are
	 * never queued.
	 */
	public static boolean isPlayerQueued(Player player) {
		if (!playerSettings.containsKey(player)) {
			return false;
		}
		if (getSetting(player, STATUS) == "queued") {
			return true;
		}
		return false;
	}
	
	public static boolean isJoined(Player player) {
		if (playerSettings.containsKey(player)) {
			return true;
		}
		return false;
	}
	
	public static boolean isHintOn(Player player) {
		if (playerSettings.get(player).get(HINT) == "true") {
			return true;
		}
		return false;
	}
	
	public static void setPlayerLocation(Player player) {
		playerLocation.put(player.getName(), player.getLocation());
	}
	
	public static void setHintsOn(Player player) {
		playerSettings.get(player).put(HINT, "true");
	}
	
	public static void setHintsOff(Player player) {
		playerSettings.get(player).put(HINT, "false");
	}
	
	/**
	 * A player who is also spectating keeps the settings entry with STATUS cleared, so the
	 * spectator role survives; anyone else loses the whole entry.
	 */
	public static void leaveQueue(Player player) {
		String board = getSetting(player, BOARD);
		boardQueue.get(board).remove(player);
		
		if (isSpectating(player)) {
			set(player, STATUS, null);
		} else {
			playerSettings.remove(player);
		}	
	}
	
	/**
	 * Spectators are ejected, then the player's inventory and location are restored while the
	 * settings still exist, because teleportLastLocation reads the flight settings. Clearing the
	 * playable locations makes isBoardUsed report the board as free.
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
	 * If the player still has a status (joining or queued), only the SPECTATOR flag is removed;
	 * otherwise the whole settings entry goes.
	 */
	public static void leaveSpectate(Player player) {		
			teleportLastLocation(player);		
		if (getSetting(player, STATUS) != null) {
			playerSettings.get(player).remove(BoardGame.SPECTATOR);
		} else {
			playerSettings.remove(player);
		} 
	}
	
	/**
	 * Requires an existing settings entry for the player; returns null for a setting that was
	 * never set.
	 */
	public static String getSetting (Player player, BoardGame setting) {
		return playerSettings.get(player).get(setting);
	}
	
	/**
	 * Removes the first player in the board's queue when the board has a queue entry.
	 */
	public static void updateQueue(String board) {
		if (boardQueue.containsKey(board)) {
			boardQueue.get(board).remove(0);
		}
	}
	
	public static boolean isPlaying(Player player) {
		if (!playerSettings.containsKey(player)) {
			return false;
		}
		if (playerSettings.get(player).get(STATUS) != "playing") {
			return false;
		}
		return true;
	}
	
	/**
	 * Resets the per-game settings: start time now, status joining, hints off and CHECKS at 0.
	 */
	public static void joinGame(Player player) {
		if (!playerSettings.containsKey(player)) {
			playerSettings.put(player, new EnumMap<BoardGame, String>(BoardGame.class));
		}
		set(player, BoardGame.STARTTIME, BoardGame.getTimeNow());
		set(player, STATUS, "joining");
		set(player, HINT, "false");
		set(player, CHECKS, "0");
		// A spectator flies by the board; their own flight state was kept by joinSpectate.
		if (!isSpectating(player)) {
			set(player, FLYING, String.valueOf(player.isFlying()));
			set(player, FLIGHTMODE, String.valueOf(player.getAllowFlight()));
		}
	}
	
	/**
	 * Builds one formatted status line per configured board under the title, or the no-boards
	 * message when none exist.
	 */
	public static String getBoardList() {
		String list = "";
		String available = "";
		
		if (!Config.hasBoards()) {
			return Response.NO_BOARDS.get();
		}
		
		for (String board : Config.getBoardConfigSection().getKeys(false)) {
			available = getBoardAvailability(board);
			list = list + String.format(Response.BOARD_STATUS.get(), board, available);
		}
		
		return Response.TITLE_BOARDS.get() + "\n" + list;
	}
	
	/**
	 * Appends the player at the end, so the queue position is the list index plus one.
	 */
	public static void joinQueue(String board, Player player) {
		if (!boardQueue.containsKey(board)) {
			boardQueue.put(board, new ArrayList<Player>());
		}
		set(player, STATUS, "queued");
		boardQueue.get(board).add(player);
	}
	
	/**
	 * Records flight state and current location before the caller teleports the player, so
	 * leaveSpectate can restore them.
	 */
	public static void joinSpectate(Player player, String board) {
		if (!playerSettings.containsKey(player)) {
			playerSettings.put(player, new EnumMap<BoardGame, String>(BoardGame.class));
		}
		
		String flying = String.valueOf(player.isFlying());
		String flight = String.valueOf(player.getAllowFlight());
		
		set(player, FLYING, flying);
		set(player, FLIGHTMODE, flight);
		
		set(player, BOARD, board);
		set(player, SPECTATOR, "true");
		setPlayerLocation(player);
	}
	
	/**
	 * Iterates over a copy because leaveSpectate may remove the player's settings entry.
	 */
	public static void removeAllSpectators(String board) {	
		for (Player player : new ArrayList<Player>(playerSettings.keySet())) {
			if (isSpectating(player) && Objects.equals(getSpectatingBoard(player), board)) {
				leaveSpectate(player);
			}
		}
	}
	
	/**
	 * Only the final put decides the stored snapshot; it replaces any earlier one under the
	 * player's name.
	 */
	public static void setInventory(Player player) {
		ItemStack[] inv = player.getInventory().getContents();
		
		if (!playerInventory.containsKey(player.getName())) {
			playerInventory.put(player.getName(), new ItemStack[inv.length]);
		}	
		playerInventory.put(player.getName(), inv);
	}
		
	/**
	 * Any non-null slot makes the inventory count as not empty.
	 */
	public static boolean isInventoryEmpty(Player player) {
		for (ItemStack is : player.getInventory().getContents()) {
			if (is != null) {
				return false;
			}
		}
		return true;
	}
	
	public static Location getPlayerLocation(Player player) {
		return playerLocation.get(player.getName());
	}
	
	public static boolean isSpectating(Player player) {
		if (!playerSettings.containsKey(player)) {
			return false;
		}
		if (playerSettings.get(player).get(SPECTATOR) != "true") {
			return false;
		}
		return true;
	}
	
	/**
	 * Positions are 1-based; a player who is not in the board's queue gets 0, because indexOf
	 * returns -1.
	 */
	public static int getQueuePosition(Player player, String board) {
		  return boardQueue.get(board).indexOf(player) + 1;
	}
	
	/**
	 * Needs a snapshot saved by setInventory. The inventory is cleared, then each saved slot is
	 * written back at the same index.
	 */
	public static void restoreInventory(Player player) {
		  Inventory pInv = player.getInventory();
		ItemStack[] inv = playerInventory.get(player.getName());
		  pInv.clear();
		  
		  for (int i = 0; i < inv.length; i++) {
		  pInv.setItem(i, inv[i]);
		  }
		}
	
	public static void updateInventory(Player player) {
		  player.getInventory().setItem(player.getInventory().getHeldItemSlot(), player.getItemInHand());
		  player.updateInventory();
	}
	  
	/**
	 * Restores the flight state saved at join or spectate time and deletes the saved location, so
	 * each save supports one return.
	 */
	public static void teleportLastLocation(Player player) {
		player.teleport(playerLocation.get(player.getName()));
		player.setAllowFlight(Boolean.valueOf(getSetting(player,FLIGHTMODE)));
		player.setFlying(Boolean.valueOf(getSetting(player,FLYING)));
		playerLocation.remove(player.getName());
	}
	
	/**
	 * Returns the head of the queue without removing it, or null when the queue is empty; the
	 * board must already have a queue entry.
	 */
	public static Player getNextPlayer(String board) {
	  if (!boardQueue.get(board).isEmpty()) {
		return boardQueue.get(board).get(0);
	  } else {
		  return null;
	  }
	}

	/**
	 * Sends the player to the board's first stored location and turns flight on there.
	 */
	public static void teleportToBoard(String board, Player player) {
		Location loc = boardLocations.get(board).get(0);
		
		player.teleport(loc);
		player.setAllowFlight(true);
		player.setFlying(true);
	}
	
	public static String getSpectatingBoard(Player player) {	
		return getSetting(player, BOARD);
	}
	
	/**
	 * A board is in use while its playable-location list is non-empty; leaveGame clears that list.
	 */
	public static boolean isBoardUsed(String board) {
		if (!playableLocations.containsKey(board)) {
			return false;
		}
		if (playableLocations.get(board).isEmpty()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns false as soon as any playable location holds a block of type id 0.
	 */
	public static boolean isBoardComplete(String board) {
		for (Location loc : playableLocations.get(board)) {
			if (loc.getBlock().getTypeId() == 0) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean isPlayLocation(String board, Block block) {
		if (playableLocations.get(board).contains(block.getLocation())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Compares numeric character values over the length of solution only, so check must be at
	 * least that long. For example, "123" against "1234" returns true.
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
		}
		return false;
	}
	
	/**
	 * True only when the board has a queue entry and that queue holds at least one player.
	 */
	public static boolean isBoardQueued(String board) {
		if (boardQueue.isEmpty()) {
			return false;
		}
		if (boardQueue.containsKey(board)) {
			if (boardQueue.get(board).isEmpty()) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * A board in use shows its queue size, or 0 when it has no queue entry. A board not in use
	 * shows as available.
	 */
	public static String getBoardAvailability(String board) {
		if (isBoardUsed(board)) {
			if (boardQueue.isEmpty() || !boardQueue.containsKey(board)) {
				return "(Queued: 0)";
			} 
			return " (Queued: " + getQueueSize(board) + ")";
		}
		return "(Available)";
	}
	
	public static int getQueueSize (String board) {
		return boardQueue.get(board).size();
	}
	
	/**
	 * Returns the first playing player whose BOARD matches, or null when nobody is playing that
	 * board.
	 */
	public static Player getBoardPlayer(String board) {
		for (Player p : playerSettings.keySet()) {
			if (Objects.equals(getSetting(p,BOARD), board)) {
				if (isPlaying(p)) {
					return p;
				}
			}
		}
		return null;
	}
	
	/**
	 * Uses the same lookup as getBoardPlayer but returns that player's DIFFICULTY setting.
	 */
	public static String getBoardDifficulty(String board) {
		for (Player player : playerSettings.keySet()) {
			if (Objects.equals(BoardGame.getSetting(player, BoardGame.BOARD), board) && isPlaying(player)) {
				return BoardGame.getSetting(player,BoardGame.DIFFICULTY);
			}
		}
		return null;
	}
	
	/**
	 * playerLocation and swapTimer are left untouched here.
	 */
	public static void clearAll() {
		playerSettings.clear();
		boardQueue.clear();
		boardProtection.clear();
		playableLocations.clear();
		boardLocations.clear();
		playerInventory.clear();
		endTimer.clear();
		gameTimer.clear();
	}
}

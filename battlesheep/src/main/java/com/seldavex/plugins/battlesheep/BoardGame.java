package com.seldavex.plugins.battlesheep;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * 
 * This enum is used by all Battle Sheep games
 * 
 */

public enum BoardGame {
	
	
		// Enums
	
		BOARD,
		OPPONENT,
		PUZZLE,
		SOLUTION,
		GAMEMODE,
		DIFFICULTY,
		HINT,
		STARTTIME,
		CHECKS,
		LOCATION,
		STATUS,
		SPECTATOR,
		TURN;
		

		// Variables
		
		public static final HashMap<Player, EnumMap<BoardGame, String>> playerSettings = new HashMap<Player, EnumMap<BoardGame, String>>();
		public static final HashMap<String, Location> playerLocation = new HashMap<String, Location>(); 
		public static final HashMap<String, ItemStack[]> playerInventory = new HashMap<String, ItemStack[]>(); 
		public static final HashMap<String, List<Player>> boardQueue = new HashMap<String, List<Player>>();
		public static final HashMap<String, List<Location>> sheepLocations = new HashMap<String, List<Location>>();
		public static final HashMap<String, List<Location>> enemyLocations = new HashMap<String, List<Location>>();
		public static final ArrayList<Location> boardProtection = new ArrayList<Location>(); 
		public static final HashMap<Player, HashMap<Sheep, Location>> playerSheep = new HashMap<Player, HashMap<Sheep, Location>>();
		
		public static HashMap<String, Integer> endTimer = new HashMap <String, Integer>();
		public static HashMap<String, Integer> swapTimer = new HashMap <String, Integer>();
		public static HashMap<String, Integer> gameTimer = new HashMap <String, Integer>();
	
		public static Player nextPlayer;		// The player next in the queue
		public static Player currentPlayer; 	// The player who joined a queue
		
		
		// Set up economy hook
		
		public static Economy econ = null;

		// Methods
	
	/**
	 * Handles the naming of game values such as joined/queued/playing/hintsOn
	 * 
	 * @param player
	 * @param setting
	 * @param value
	 */
	
	public static void set(Player player, BoardGame setting, String value) {
		
		// Settings maps are created lazily per player, so the first set call for a player also
		// registers them as joined in isJoined.
		if (!playerSettings.containsKey(player)) {
	
			playerSettings.put(player, new EnumMap<BoardGame, String>(BoardGame.class));
	
		}
	
		playerSettings.get(player).put(setting, value);
		
	}
	
	/**
	 * Get the time taken for the player to complete the board, or it's current
	 * queue time, returned in minutes:seconds
	 * 
	 * @param player
	 * @return time played
	 */
	
    public static String getTime(Player player) {
		
    	// Formats as minutes:seconds with the seconds zero-padded, e.g. 2.5 min gives "2:30" and
    	// 1.1 min gives "1:06".
    	String time;
		double diffMin = getTimeDiff(player);
		// Converts only the fractional minutes to seconds; the whole minutes stay in diffMin.
		double diffSec = ((diffMin - (int)(diffMin)) * 60);
		
		if (diffSec < 10) {
			time = (int)diffMin +":"+"0"+(int)diffSec;
		} else {
			time = (int)diffMin + ":" + (int)(diffSec);
		}
		
		return time;
    	
    }

    /**
     * Gets the current queue/play time
     * 
     * @param player
     * @return time this far, in minutes
     */
    
	public static double getTimeDiff(Player player) {
		
		// Expects STARTTIME in the same "yyyy/MM/dd HH:mm:ss" pattern that getTimeNow writes; the
		// two patterns must stay identical or parsing fails.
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
		// Milliseconds to minutes as a fraction, e.g. 150000 ms gives 2.5.
		return diff / 60000.0;
		
    }

	/**
	 * Get the current time
	 * @return time now
	 */
	
    public static String getTimeNow() {
		
		// Must match the pattern parsed in getTimeDiff.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		
		return dateFormat.format(date);
    	
    }
	
    /**
     * Check if player is queued
     * 
     * @param player
     * @return true/false if player is queued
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

    /**
     * Get if a player is joined or not
     * 
     * @param player
     * @return true/false if player is joined
     */
    
	public static boolean isJoined(Player player) {

		// Any settings entry counts as joined, including spectators and queued players, not only
		// those playing.
		if (playerSettings.containsKey(player)) {
			return true;
		}

		return false;
		
	}
	
    /**
     * Get if hints are on or not
     * 
     * @param player
     * @return true/false if hint system is on
     */

	public static boolean isHintOn(Player player) {
			
		if (playerSettings.get(player).get(HINT) == "true") {
			return true;
		}
		
			return false;
		
	}
	
	/**
	 * Set player's location (used for if they spectate a game)
	 * 
	 * @param player
	 */

	public static void setLocation(Player player) {
		
		playerLocation.put(player.getName(), 
				player.getLocation());
		
	}
	
	/**
	 * Sets the hints on for a board game
	 * 
	 * @param player
	 */

	public static void setHintsOn(Player player) {
		
		playerSettings.get(player).put(HINT, "true");
		
	}
	
	/**
	 * Sets the hints off for a board game
	 * 
	 * @param player
	 */

	public static void setHintsOff(Player player) {
		
		playerSettings.get(player).put(HINT, "false");
		
	}
	
	/**
	 * Leaves from queue on specified board
	 * 
	 * @param player
	 */
	
	public static void leaveQueue(Player player) {
	
		String board = getSetting(player, BoardGame.BOARD);
		// Uses the player's BOARD setting to find the queue, so BOARD must be set before the
		// player leaves a queue.
		boardQueue.get(board).remove(player);
	
	}
	
	/**
	 * Leaves game on specified board
	 * 
	 * @param player
	 */
	
	public static void leaveGame(Player player) {
		
		String board = getSetting(player, BoardGame.BOARD);
		// Spectators are removed first so they are teleported back while the board is still
		// recorded as in use.
		removeAllSpectators(board);
		// Restores the saved inventory and location before their map entries are removed below,
		// since both methods read from those maps.
		restoreInventory(player);
		teleportLastLocation(player);
		// Clearing the sheep locations marks the board as unused for isBoardUsed and
		// getBoardAvailability.
		sheepLocations.get(board).clear();
		enemyLocations.get(board).clear();
		playerInventory.remove(player.getName());
		playerLocation.remove(player.getName());
		playerSheep.remove(player);
		// Settings are removed last because the earlier steps read BOARD from them.
		playerSettings.remove(player);
		
	}

	/**
	 * Player leaves spectating
	 * 
	 * @param player
	 */
	
	public static void leaveSpectate(Player player) {

		teleportLastLocation(player);
		
		// Keeps the settings entry while the player still needs it for a queue; otherwise the
		// whole entry goes and the player is no longer joined.
		if (isPlayerQueued(player)) {
			playerSettings.get(player).remove(BoardGame.SPECTATOR);
		} else {
			playerSettings.remove(player);
		}
		
	}

	/**
	 * Gets the players game setting depending on what BoardGame was called
	 * 
	 * @param player
	 * @param setting
	 * @return String of value
	 */
	
	public static String getSetting(Player player, BoardGame setting) {
		
		return playerSettings.get(player).get(setting);
		
	}

	/**
	 * Removes the current player from the queue (used when board becomes clear)
	 * 
	 * @param board
	 */
	
	public static void updateQueue(String board) {
		
		if (boardQueue.containsKey(board)) {
			// Drops the head of the queue, which getNextPlayer returns; call it only after reading
			// the next player.
			boardQueue.get(board).remove(0);
		}
		
	}

	/**
	 * Checks if a player is playing
	 * 
	 * @param player
	 * @return true/false if player is playing
	 */
	
	public static boolean isPlaying(Player player) {
		
		if (!playerSettings.containsKey(player)) {
			return false;
		}
		
		if (playerSettings.get(player).get(BoardGame.STATUS) != "playing") {
			return false;
		}
		
		return true;
	
	}
	
	/**
	 * Records a fresh start time so getTime measures from joining, and marks the player as not
	 * spectating.
	 */
	public static void joinGame(Player player) {
		
		if (!playerSettings.containsKey(player)) {
			playerSettings.put(player, new EnumMap<BoardGame, String>(BoardGame.class));
		}
		
		BoardGame.set(player, BoardGame.STARTTIME, getTimeNow());
		BoardGame.set(player, BoardGame.STATUS, "joining");
		BoardGame.set(player, BoardGame.SPECTATOR, "false");
		
	}
	
	/**
	 * Returns the boards and its queue size in a string
	 * 
	 * @return List of boards/queue/available
	 */
	
	public static String getBoardList() {
		
		String list = "";
		String available = "";
		
		if(!Config.hasBoards()) {
			return Response.NO_BOARDS.get();
		}
		
		for (String board : Config.getBoardConfigSection().getKeys(false)) {
			available = getBoardAvailability(board);
			list += 
					String.format(Response.BOARD_STATUS.get(), board, available);
		}
		
		return Response.TITLE_BOARDS.get() + "\n" + list;
		
	}

	/**
	 * Add player to a boards queue
	 * 
	 * @param board
	 * @param player
	 */

	public static void joinQueue(String board, Player player) {

		// Queues are created on first use per board.
		if (!boardQueue.containsKey(board)) {
			boardQueue.put(board, new ArrayList<Player>());
		}
		
		BoardGame.set(player, BoardGame.STATUS, "queued");
		boardQueue.get(board).add(player);

	}
	
	/**
	 * Makes the player spectate a board
	 * 
	 * @param player
	 * @param board
	 */
	
	public static void joinSpectate(Player player, String board) {
		
		if (!playerSettings.containsKey(player)) {
			playerSettings.put(player, new EnumMap<BoardGame, String>(BoardGame.class));
		}

		BoardGame.set(player, BoardGame.BOARD, board);
		BoardGame.set(player, BoardGame.SPECTATOR, "true");
		setLocation(player);
		
	}
	
	/**
	 * Boots all spectators off a board
	 * 
	 * @param board
	 */
	
	public static void removeAllSpectators(String board) {
		for (Player player : new ArrayList<Player>(playerSettings.keySet())) {
			if(BoardGame.isSpectating(player) && board.equals(BoardGame.getSpectatingBoard(player))) {
				BoardGame.leaveSpectate(player);
			}
		}
	}

	/**
	 * Sets the player's inventory in an array and saves it
	 * 
	 * @param player
	 */
	
	public static void setInventory(Player player) {
		
		ItemStack[] inv = player.getInventory().getContents();
		
		if (!playerInventory.containsKey(player.getName())) {
			playerInventory.put(player.getName(), new ItemStack[inv.length]);
		}
		
		// The array is stored as returned by getContents and overwrites any earlier entry for the
		// name.
		playerInventory.put(player.getName(), inv);
		
	}

	/**
	 * Checks if player's inventory is completely empty
	 * 
	 * @param player
	 * @return true/false if inventory is empty
	 */
	
	public static boolean isInventoryEmpty(Player player) {
		
		for (ItemStack item : player.getInventory().getContents()) {
			
			if (item != null) {
			
		return false;
		
			}
		
		}
		
		return true;
		
	}
	
	/**
	 * Returns the player's last saved location
	 * 
	 * @param player
	 * @return location
	 */

	public static Location getPlayerLocation(Player player) {

		return playerLocation.get(player.getName());
		
	}
	
	/**
	 * Gets if the player is spectating a board game
	 * 
	 * @param player
	 * @return true/false if player is spectating
	 */
	
	public static boolean isSpectating(Player player) {
		
		if (!playerSettings.containsKey(player)) {
			return false;
		}
		
		if (getSetting(player, BoardGame.SPECTATOR) == "true") {
		
			return true;
			
		}
		
		return false;
		
	}
	
	/**
	 * Gets the players numberical position in a board queue
	 * 
	 * 
	 * @param player
	 * @param board
	 * @return position number in queue
	 */
	
	public static int getQueuePosition(Player player, String board) {
		
		// One-based; a player not in the queue gets 0 because indexOf returns -1.
		return boardQueue.get(board).indexOf(player) + 1;
		
	}
	
	/**
	 * Places items back into player's inventory
	 * 
	 * @param player
	 */
	
	public static void restoreInventory(Player player) {
		
		Inventory pInv = player.getInventory();
		ItemStack[] inv = playerInventory.get(player.getName());
		
		pInv.clear();
		
		// Slots are restored by index so items return to the slots they were saved from.
		for (int i = 0; i < inv.length; i++) {
		    pInv.setItem(i, inv[i]);
		}
	
		
	}
	
	/**
	 * Writes the item in hand back into the held slot and updates the player's inventory
	 * 
	 * @param player
	 */
	
	public static void updateInventory(Player player) {
		player.getInventory().setItem(player.getInventory().getHeldItemSlot(), player.getItemInHand());
		player.updateInventory();
	}
	
	/**
	 * Teleport the player to the last location they were stored in (before they joined)
	 * 
	 * @param player
	 */
	
	public static void teleportLastLocation(Player player) {
		
		// Requires a saved location for the player's name; setLocation must have run first.
		player.teleport(playerLocation.get(player.getName()).add(0, 0, 0));
		playerLocation.remove(player);
		
	}
	
	public static Player getNextPlayer(String board) {
		// Returns null for an empty queue, so callers check isBoardQueued first.
		if (!boardQueue.get(board).isEmpty()) {
			
			return boardQueue.get(board).get(0);
		}
		
		return null;
		
	}
		
	public static void teleportToBoard(String board, Player player) {
		
			// Players are sent to the first enemy location, so that list must be filled for the
			// board before teleporting.
			Location loc = BoardGame.enemyLocations.get(board).get(0);
		
			player.teleport(loc);
		
	}
	
	public static String getSpectatingBoard(Player player) {
		
		return getSetting(player, BoardGame.BOARD);
		
	}
	
	public static boolean isBoardUsed(String board) {
	
		if (!BoardGame.sheepLocations.containsKey(board)) {
			return false;
		}
		
		if (BoardGame.sheepLocations.get(board).isEmpty()) {
			return false;
		}
		
		return true;
		
	}

	public static boolean isBoardComplete(String board) {
		for (Location loc : BoardGame.sheepLocations.get(board)) {
			// Type id 0 is an empty block; any empty sheep location means the board is not
			// finished.
			if (loc.getBlock().getTypeId() == 0) {

				// board isnt complete
				
				return false;
			}
		}
		
		// board is complete
		
		return true;
		
	}

	public static boolean isPlayLocation(String board,
			Location location) {
		
		if (BoardGame.sheepLocations.get(board).contains(location)) {

			return true;
		}
		
		return false;
		
	}

	public static boolean isSolution(String solution, String check) {
		
		int sol = 0;
		int che = 0;
		
		// Compares digit by digit over the solution's length; check must be at least that long.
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
		
		if (BoardGame.boardProtection.contains(block.getLocation())) {

			return true;
		
		}
		
		return false;
		
	}

	public static boolean isBoardQueued(String board) {
		
		// An empty queue map, a missing board and an empty list all count as not queued.
		if (BoardGame.boardQueue.isEmpty()) {
			return false;
		}

		if (BoardGame.boardQueue.containsKey(board)) {
			
			if (BoardGame.boardQueue.get(board).isEmpty()) {
				
				return false;
			}
			
			else {
				
				return true;
			}
		}
		
		return false;
		
	}

	/**
	 * Gets the board availability for the boardlist
	 * 
	 * @param board
	 * @return Stylized string of board availability
	 */
	
	public static String getBoardAvailability(String board) {
		
		String available = "";

		if (isBoardUsed(board)) {

			if (!BoardGame.boardQueue.isEmpty()) {
	
				if (BoardGame.boardQueue.containsKey(board)) {
					
					// Only this branch shows the real queue size; every other used board shows
					// zero.
					available = " (Queued: " + getQueueSize(board) + ")"; 
				
				} else {
			
					available = "(Queued: 0)";
			
				}

			} else {
		
				available = "(Queued: 0)";

			}

		} else {

			available = "(Available)";
		
		}
		
		return available;
		
	}

	public static int getQueueSize(String board) {
		
		return BoardGame.boardQueue.get(board).size();
	
	}

	public static Player getBoardPlayer(String board) {
		
		// Returns the first playing player whose BOARD matches, never a queued player or a
		// spectator of that board.
		for (Player p : BoardGame.playerSettings.keySet()) {
		
			if (board.equals(BoardGame.getSetting(p, BoardGame.BOARD)) && isPlaying(p)) {
				
				return p;
				
			}
			
		}
		
		return null;
		
	}

	public static String getBoardDifficulty(String board) {
		
		for (Player p : BoardGame.playerSettings.keySet()) {
		
			if (board.equals(BoardGame.getSetting(p, BoardGame.BOARD))) {
					
				return BoardGame.getSetting(p, BoardGame.DIFFICULTY);
					
				}
			
			}
			
		return null;
			
	}

	public static void clearAll() {
		
		BoardGame.playerSettings.clear();
		BoardGame.boardQueue.clear();
		BoardGame.boardProtection.clear();
		BoardGame.sheepLocations.clear();
		BoardGame.enemyLocations.clear();
		BoardGame.playerInventory.clear();
		BoardGame.endTimer.clear();
		
		return;
		
	}

	public static int getTurn(Player player) {
		
		// TURN must hold an integer string or this throws.
		return Integer.valueOf(BoardGame.getSetting(player, BoardGame.TURN));
		
	}

	public static boolean gameJoinChecks(Player player, String board) {
		
		if (BoardGame.isPlaying(player)) {
			player.sendMessage(Response.ALREADY_PLAYING.get());
			return false;
		}
		
		if (BoardGame.isPlayerQueued(player)) {
			player.sendMessage(Response.ALREADY_QUEUED.get());
			return false;
		}
		
		// An end timer other than -1 means the board is still counting down to clear.
		if (BoardGame.endTimer.containsKey(board)) {
	
			if (BoardGame.endTimer.get(board) != -1) {
		
				player.sendMessage(Response.WAIT.get());
				return false;
				
			}
			
		}
		
		if (!Config.isBoard(board)) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return false;
		}
		
		return true;
	
	}

	public static Player getOpponent(Player player) {
		
		String oName = BoardGame.getSetting(player, BoardGame.OPPONENT);

		// OPPONENT holds a player name; the lookup gives null if that player is offline.
		return Bukkit.getServer().getPlayer(oName);
	
	}

	public static void gameInfo(Player player) {
		
		if (!BoardGame.isJoined(player)) {
			player.sendMessage(Response.MUST_BE_PLAYING.get());
			return;
		}
		
		String board = BoardGame.getSetting(player, BoardGame.BOARD);
		String time = "", playing = "Queued";
		
		if (BoardGame.isSpectating(player)) {
			playing = "Spectating";
		}
		
		// Later checks override earlier ones, so Playing wins over Queued/Spectating and
		// Spectating.
		if (BoardGame.isPlayerQueued(player) && BoardGame.isSpectating(player)) {
			playing = "Queued/Spectating";
		}
		
		if (BoardGame.isPlaying(player)) {
			playing = "Playing";
		}
		
		player.sendMessage(Response.TITLE_GAME_INFO.get());
		player.sendMessage(String.format(Response.PLAYING_ON.get(), playing, board));
		
		if (BoardGame.isSpectating(player)) {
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

}

package com.seldavex.plugins.ticblocktoe;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * 
 * This enum is used by all TicBlockToe games
 * 
 */

public enum BoardGame {
	
	
		// Enums
	
		BOARD,
		OPPONENT,
		GAMEMODE,
		STARTTIME,
		STATUS,
		TURN,
		SPECTATOR,
		FLYING,
		FLIGHTMODE;
		

		// Variables
		
		public static final HashMap<Player, EnumMap<BoardGame, String>> playerSettings = new HashMap<Player, EnumMap<BoardGame, String>>();
		public static final HashMap<String, Location> playerLocation = new HashMap<String, Location>(); 
		public static final HashMap<String, ItemStack[]> playerInventory = new HashMap<String, ItemStack[]>(); 
		public static final HashMap<String, List<Player>> boardQueue = new HashMap<String, List<Player>>();
		public static final HashMap<String, ArrayList<Location>> playableLocations = new HashMap<String, ArrayList<Location>>();
		public static final ArrayList<Location> boardProtection = new ArrayList<Location>(); 
		
		public static HashMap<String, Integer> endTimer = new HashMap <String, Integer>();

		// Methods
	
	/**
	 * Handles the naming of game values such as joined/queued/playing
	 * 
	 * @param player
	 * @param setting
	 * @param value
	 */
	
	public static void set(Player player, BoardGame setting, String value) {
		
		if (!playerSettings.containsKey(player)) {
	
			playerSettings.put(player, new EnumMap<BoardGame, String>(BoardGame.class));
	
		}
	
		playerSettings.get(player).put(setting, value);
		
	}
	
	/**
	 * Get the player's current queue/play time, returned in minutes:seconds
	 * 
	 * @param player
	 * @return time played
	 */
	
    public static String getTime(Player player) {
		
    	String time;
		double diffMin = getTimeDiff(player);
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
		double diffMin = diff / 60000.0;										// Get time diff in mins
		
		return diffMin;
		
    }

	/**
	 * Get the current time
	 * @return time now
	 */
	
    public static String getTimeNow() {
		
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

		if (playerSettings.containsKey(player)) {
			return true;
		}

		return false;
		
	}
	
	/**
	 * Set player's location (to send them back when they leave)
	 * 
	 * @param player
	 */

	public static void setLocation(Player player) {
		
		playerLocation.put(player.getName(), 
				player.getLocation());
		
	}
	
	/**
	 * Leaves from queue on specified board (the player's settings are kept)
	 * 
	 * @param player
	 */
	
	public static void leaveQueue(Player player) {
	
		String board = getSetting(player, BoardGame.BOARD);
		boardQueue.get(board).remove(player);
	
	}
	
	/**
	 * Leaves game on specified board
	 * 
	 * @param player
	 */
	
	public static void leaveGame(Player player) {
		
		String board = getSetting(player, BoardGame.BOARD);
		removeAllSpectators(board);
		restoreInventory(player);
		teleportLastLocation(player);
		// Removing the board's locations marks the board as unused.
		playableLocations.remove(board);
		playerInventory.remove(player.getName());
		playerLocation.remove(player.getName());
		playerSettings.remove(player);
		
	}

	/**
	 * Player leaves spectating
	 * 
	 * @param player
	 */
	
	public static void leaveSpectate(Player player) {

		teleportLastLocation(player);
		playerSettings.remove(player);
		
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
	 * Records a fresh start time and the player's flight, and marks the player as not
	 * spectating.
	 */
	public static void joinGame(Player player) {
		
		if (!playerSettings.containsKey(player)) {
			playerSettings.put(player, new EnumMap<BoardGame, String>(BoardGame.class));
		}
		
		BoardGame.set(player, BoardGame.STARTTIME, getTimeNow());
		BoardGame.set(player, BoardGame.STATUS, "joining");
		BoardGame.set(player, BoardGame.SPECTATOR, "false");
		BoardGame.set(player, BoardGame.FLYING, String.valueOf(player.isFlying()));
		BoardGame.set(player, BoardGame.FLIGHTMODE, String.valueOf(player.getAllowFlight()));
		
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

		BoardGame.set(player, BoardGame.FLYING, String.valueOf(player.isFlying()));
		BoardGame.set(player, BoardGame.FLIGHTMODE, String.valueOf(player.getAllowFlight()));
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
		// Iterate over a copy, leaveSpectate removes entries from playerSettings.
		for (Player player : new ArrayList<Player>(playerSettings.keySet())) {
			if(BoardGame.isSpectating(player) && BoardGame.getSpectatingBoard(player).equals(board)) {
				player.sendMessage(String.format(Response.REMOVED_FROM_SPECTATOR.get(), board));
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
		
		playerInventory.put(player.getName(), player.getInventory().getContents());
		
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
	 * @param player
	 * @param board
	 * @return position number in queue
	 */
	
	public static int getQueuePosition(Player player, String board) {
		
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
	 * and gives them back their flight
	 * 
	 * @param player
	 */
	
	public static void teleportLastLocation(Player player) {
		
		player.teleport(playerLocation.get(player.getName()));
		player.setAllowFlight(Boolean.valueOf(getSetting(player, BoardGame.FLIGHTMODE)));
		player.setFlying(Boolean.valueOf(getSetting(player, BoardGame.FLYING)));
		playerLocation.remove(player.getName());
		
	}
	
	public static Player getNextPlayer(String board) {
		
		if (!boardQueue.get(board).isEmpty()) {
			return boardQueue.get(board).get(0);
		}
		
		return null;
		
	}
	
	public static String getSpectatingBoard(Player player) {
		
		return getSetting(player, BoardGame.BOARD);
		
	}
	
	public static boolean isBoardUsed(String board) {
	
		if (!BoardGame.playableLocations.containsKey(board)) {
			return false;
		}
		
		if (BoardGame.playableLocations.get(board).isEmpty()) {
			return false;
		}
		
		return true;
		
	}

	public static boolean isPlayLocation(String board,
			Location location) {
		
		if (BoardGame.playableLocations.containsKey(board) && BoardGame.playableLocations.get(board).contains(location)) {

			return true;
		}
		
		return false;
		
	}

	public static boolean isBoardProtected(Block block) {
		
		if (BoardGame.boardProtection.contains(block.getLocation())) {

			return true;
		
		}
		
		return false;
		
	}

	public static boolean isBoardQueued(String board) {
		
		if (BoardGame.boardQueue.containsKey(board)) {
			
			return !BoardGame.boardQueue.get(board).isEmpty();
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

			if (BoardGame.boardQueue.containsKey(board)) {
				
				available = " (Queued: " + getQueueSize(board) + ")"; 
			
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

	/**
	 * Gets the player playing on a board
	 * 
	 * @param board
	 * @return the first playing player whose board it is, or null
	 */
	
	static Player getBoardPlayer(String board) {
		
		for (Player p : BoardGame.playerSettings.keySet()) {
		
			if (BoardGame.isPlaying(p) && board.equals(BoardGame.getSetting(p, BoardGame.BOARD))) {
				
				return p;
				
			}
			
		}
		
		return null;
		
	}

	public static void clearAll() {
		
		BoardGame.playerSettings.clear();
		BoardGame.boardQueue.clear();
		BoardGame.boardProtection.clear();
		BoardGame.playableLocations.clear();
		BoardGame.playerInventory.clear();
		BoardGame.endTimer.clear();
		
		return;
		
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

		// A spectator has no opponent set.
		if (oName == null) {
			return null;
		}
		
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

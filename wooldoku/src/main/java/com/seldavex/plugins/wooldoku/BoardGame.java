package com.seldavex.plugins.wooldoku;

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
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Holds all per-player game state in static maps keyed by Player or player name; the enum
 * constants are the setting keys stored as strings in each player's EnumMap.
 */
public enum BoardGame {
	BOARD, PUZZLE, SOLUTION, GAMEMODE, DIFFICULTY, HINT, STARTTIME, CHECKS, LOCATION, STATUS, SPECTATOR, FLYING, FLIGHTMODE;
/**
 * A player is "joined" exactly when they have an entry here; spectators and queued players also
 * get one.
 */
public static final HashMap<Player, EnumMap<BoardGame, String>> playerSettings = new HashMap<Player, EnumMap<BoardGame, String>>();;
public static final HashMap<String, Location> playerLocation = new HashMap<String, Location>();
public static final HashMap<String, ItemStack[]> playerInventory = new HashMap<String, ItemStack[]>();
public static final HashMap<String, ArrayList<Player>> boardQueue = new HashMap<String, ArrayList<Player>>();
public static final HashMap<String, ArrayList<Location>> playableLocations = new HashMap<String, ArrayList<Location>>();
public static final HashMap<String, ArrayList<Location>> boardLocations = new HashMap<String, ArrayList<Location>>();
public static final ArrayList<Location> boardProtection = new ArrayList<Location>();
public static Player nextPlayer;	
public static int timer = -1;
public static Economy econ = null;
/**
 * Seconds left on each board's end countdown, keyed by board name; -1 marks an idle timer.
 */
public static HashMap<String, Integer> endTimer = new HashMap<String, Integer>();

	public static void set(Player player, BoardGame setting, String value) {
		if(!(playerSettings.containsKey(player))) { 
			//create player if they are not in map
			playerSettings.put(player, new EnumMap<BoardGame, String>(BoardGame.class));
		}	
		//set setting value
		playerSettings.get(player).put(setting, value);	 
	}
	
	
	
	/**
	 * Formats elapsed minutes as m:ss, for example 2.5 minutes gives 30 seconds and "2:30";
	 * seconds below 10 get a leading zero.
	 */
	public static String getTime(Player player) {
		double diffMin = getTimeDiff(player);
		// Takes the fractional part of the minutes and scales it to seconds, truncated toward
		// zero.
		double diffSec = (diffMin - ((int)diffMin)) * 60;
		String time;
		if(diffSec < 10) {
			time = (int)diffMin + ":0" + (int)diffSec;
		}		
		else {
			time = (int)diffMin + ":" + (int)diffSec;
		}		
		return time;		
	}	
	
	
	

	/**
	 * Returns minutes since STARTTIME; the stored string must match the same "yyyy/MM/dd HH:mm:ss"
	 * pattern that getTimeNow writes.
	 */
	public static double getTimeDiff(Player player) {
		String plrStart = playerSettings.get(player).get(STARTTIME);
    	DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");		
		//get current time
    	Date startTime = null;    		
    	Date endTime = new Date();
    	//get start time
    	try {
			startTime = dateFormat.parse(plrStart);
		} catch (ParseException e) {
			e.printStackTrace();
		}   
		
    	// If parsing failed, startTime is still null here and this line throws.
    	long diff = (endTime.getTime() - startTime.getTime());
    		
    	//diminish date difference to difference in minutes
		return diff / (double)60000;
	}




	/**
	 * Second-level precision only, so elapsed times are accurate to about one second.
	 */
	public static String getTimeNow() {
    	//get date and time now
    	DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();    		
		return dateFormat.format(date);		
	}	
	

	public static boolean isPlayerQueued(Player player) {
		if(!playerSettings.containsKey(player)){
			return false;
		}
		else if(getSetting(player, STATUS) == "queued") {
			return true;
		}
		return false;
	}	
	
	
	public static boolean isJoined(Player player) {
		if(playerSettings.containsKey(player)){
			return true;
		}
		return false;
	}		
	
	
	public static boolean isHintOn(Player player) {
		// Reference comparison against the literal set by setHintsOn; throws if the player has no
		// settings entry.
		if(playerSettings.get(player).get(HINT) == "true"){
			return true;
		}
		return false;
	}	

	
	public static void setLocation(Player player) {
		playerLocation.put(player.getName(), player.getLocation());		
	}
	

	public static void setHintsOn(Player player) {
		//turn hints on for player
		playerSettings.get(player).put(HINT, "true");
	}	

	public static void setHintsOff(Player player) {
		//turn hints off for player
		playerSettings.get(player).put(HINT, "false");
	}	


	/**
	 * A spectator keeps their settings entry with only STATUS cleared, so spectating survives
	 * leaving the queue.
	 */
	public static void leaveQueue(Player player) {
		//get board
		String board = getSetting(player, BOARD);
		//remove player from queue
		boardQueue.get(board).remove(player);
		//check if player is a spectator
		if(isSpectating(player)) {
			//set game status to null
			set(player, STATUS, null);				
		}
		else {				
			//remove player from game
			playerSettings.remove(player);	
		}
	}	
			
	
	/**
	 * Order matters: inventory and location are restored from the maps before those maps are
	 * cleared, and teleportLastLocation reads the flight settings before the settings entry is
	 * removed.
	 */
	public static void leaveGame(Player player) {
		//get board
		String board = getSetting(player, BOARD);
		//remove all spectators from board
		removeAllSpectators(board);
		//restore inventory
		BoardGame.restoreInventory(player);
		//teleport back to last location
		BoardGame.teleportLastLocation(player);
		//remove locations from memory
		playableLocations.get(board).clear();
		boardLocations.get(board).clear();
		//remove inventory from memory
		playerInventory.remove(player.getName());
		//remove location from memory
		playerLocation.remove(player.getName());
		//remove player from game
		playerSettings.remove(player);	
	}
	
	
	public static void leaveSpectate(Player player) {
		//teleport back to last location
		BoardGame.teleportLastLocation(player);
		// A spectator who is also queued or starting a game keeps the settings entry, so only the
		// spectator flag is dropped.
		if(getSetting(player, STATUS) != null) {
			//if joined game, only remove spectator
			playerSettings.get(player).remove(SPECTATOR);;
		}
		else {
			//remove player from game
			playerSettings.remove(player);
		}
	}
	
	
	/**
	 * Throws if the player has no settings entry; returns null for a setting never set.
	 */
	public static String getSetting(Player player, BoardGame setting) {
		//get value of setting from player
		return playerSettings.get(player).get(setting);
	}	

	/**
	 * Removes the head of the queue; the queue must be non-empty or this throws.
	 */
	public static void updateQueue(String board) {
		if(boardQueue.containsKey(board)){
			//remove first in queue
			boardQueue.get(board).remove(0);   
		}
	}
	
	
	public static boolean isPlaying(Player player) {
		if(!playerSettings.containsKey(player)){
			return false;
		}
		//check if player's game has started
		else if(playerSettings.get(player).get(STATUS) != "playing") {
			return false;
		}
		return true;
	}

	
	public static void joinGame(Player player) {
		if(!playerSettings.containsKey(player)){
			//create player if it is not in player map
			playerSettings.put(player, new EnumMap<BoardGame, String>(BoardGame.class));
		}
		//set player start timer to now
		set(player, STARTTIME, getTimeNow());  
		//set game status to joining 
		set(player, STATUS, "joining");
		//set player hint to off
		set(player, HINT, "false");
		//set number of checks to zero
		set(player, CHECKS, "0");
		//set flying mode on/off
		set(player, FLYING,String.valueOf(player.isFlying()));
		//set flight mode on/off
		set(player, FLIGHTMODE, String.valueOf(player.getAllowFlight()));
	}
		

	public static String getBoardList() {
		String list = "";
		String available = "";	
		if(!Config.hasBoards()){
			return Response.NO_BOARDS.get();
		}
		for(String board : Config.getBoardConfigSection().getKeys(false)) {
			available = getBoardAvailability(board);
			// BOARD_STATUS is used as a format string taking the board name then the availability
			// text.
			list += String.format(Response.BOARD_STATUS.get(), board, available);
		}
		return Response.TITLE_BOARDS.get() + "\n" + list;
	}


	public static void joinQueue(String board, Player player) {
		if(!boardQueue.containsKey(board)){
			//if queue is unitialized, create queue
			boardQueue.put(board, new ArrayList<Player>());
		}
		//set game status to queue
		set(player, STATUS, "queued");
		//add player to board queue
		boardQueue.get(board).add(player);
	}


	public static void joinSpectate(Player player, String board) {
 		if(!playerSettings.containsKey(player)){
			//create player in map if it is not already
			playerSettings.put(player, new EnumMap<BoardGame, String>(BoardGame.class));
		}
		//get player flying mode
		String flying = String.valueOf(player.isFlying());
		//get player flight mode
		String flight = String.valueOf(player.getAllowFlight());
		//set flying mode for player
		set(player, FLYING, flying);
		//set flight mode for player
		set(player, FLIGHTMODE, flight);
		//set board player is spectating
		set(player, BOARD, board);
		//set spectator to true
		set(player, SPECTATOR, "true");
		//store location of spectator
		setLocation(player);		
	}


	public static void removeAllSpectators(String board) {
		//iterate through a copy of all players, leaving may remove them from the map
		for(Player player : new ArrayList<Player>(playerSettings.keySet())) {
        	//check if on same board
        	if(isSpectating(player)) {
        		if(board.equals(getSpectatingBoard(player))) {
    				//remove player from spectating
                	leaveSpectate(player);      				
        			
        		}
        	}
        }
	}


	/**
	 * The entry placed for a new name is replaced straight after by the live contents array.
	 */
	public static void setInventory(Player player) {
		//initialize inventory array
		ItemStack[] inv = player.getInventory().getContents();
		if(!playerInventory.containsKey(player.getName())) {
			//used to prevent null array
			playerInventory.put(player.getName(), new ItemStack[inv.length]);
		}
		playerInventory.put(player.getName(), inv);
	}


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
		if(!playerSettings.containsKey(player)){
			return false;
		}
		else if(playerSettings.get(player).get(SPECTATOR) != "true") {
			return false;
		}
		return true;
	}


	public static int getQueuePosition(Player player, String board) {
		return boardQueue.get(board).indexOf(player) + 1;
	}


	@SuppressWarnings("deprecation")
	public static void restoreInventory(Player player) {
		Inventory pInv = player.getInventory();
		ItemStack[] inv = playerInventory.get(player.getName());
		pInv.clear();
		// Copies slot by slot into the cleared inventory; throws if no inventory was stored for
		// this name.
		for(int i = 0; i < inv.length; i++) {
			pInv.setItem(i, inv[i]);
		}
	}

	public static void updateInventory(Player player, BlockPlaceEvent e) {
		//update item in hand,update inventory
	    player.getInventory().setItem(player.getInventory().getHeldItemSlot(), e.getItemInHand());
	    player.updateInventory();	
	}

	public static void updateInventory(Player player) {
		//update item in hand,update inventory
	    player.getInventory().setItem(player.getInventory().getHeldItemSlot(), player.getItemInHand());
	    player.updateInventory();
	}


	/**
	 * Adds half a block to the stored Location before teleporting, then drops it from the map, so
	 * a second call for the same player throws.
	 */
	public static void teleportLastLocation(Player player) {
		//teleport player back to last location before joining board, elevating it by half a block to prevent falling through
		player.teleport(playerLocation.get(player.getName()).add(0, 0.5, 0));				
		//restore flight mode
		player.setAllowFlight(Boolean.valueOf(BoardGame.getSetting(player, FLIGHTMODE)));
		//restore flying mode
		player.setFlying(Boolean.valueOf(BoardGame.getSetting(player, FLYING)));
		//remove player location from hash map
		playerLocation.remove(player.getName());			
	}


	public static Player getNextPlayer(String board) {
		// Only peeks at the head; updateQueue removes it.
		if(!(boardQueue.get(board).isEmpty())){
			//get next player in queue
			return boardQueue.get(board).get(0);
		}
		return null;
	}


	public static void teleportToBoard(String board, Player player) {
		//get location of next board block
		Location loc = boardLocations.get(board).get(0);
		//teleport player directly to playable block
		player.teleport(loc);
		//allow flight
		player.setAllowFlight(true);
		//set flying
		player.setFlying(true);
	}


	public static String getSpectatingBoard(Player player) {
		return getSetting(player, BOARD);
	}

	/**
	 * A board counts as in use while its playable locations list is non-empty; leaveGame clears it
	 * to free the board.
	 */
	public static boolean isBoardUsed(String board) {
		if(!playableLocations.containsKey(board)) {
			return false;
		}
		else if(playableLocations.get(board).isEmpty()) {
			return false;
		}
		return true;		
	}
	
	
	public static boolean isBoardComplete(String board){
		//check if there are any empty locations
		for(Location loc : playableLocations.get(board)) {				
			// Block type id 0 means an empty cell, so any unfilled playable location makes the
			// board incomplete.
			if(loc.getBlock().getTypeId() == 0) {
				return false;
			}
		}	
		return true;
	}


	public static boolean isPlayLocation(String board, Block block) {
		if(playableLocations.get(board).contains(block.getLocation())){
			//verify block is a playable location
			return true;
		}	
		return false;
	}


	/**
	 * Compares digit values character by character over the solution's length; check must be at
	 * least as long, and extra characters in check are ignored.
	 */
	public static boolean isSolution(String solution, String check) {
		
		int sol = 0;
		int che = 0;
		for(int i = 0; i < solution.length(); i++) {
			sol = Character.getNumericValue(solution.charAt(i));
			che = Character.getNumericValue(check.charAt(i));
			if(sol != che) {
				return false;
			}
		}
		return true;
	}

	public static boolean isBoardProtected(Block block) {
		if(boardProtection.contains(block.getLocation())){
			return true;
		}	
		return false;
	}

	public static boolean isBoardQueued(String board) {
		if(boardQueue.isEmpty()) {
			return false;
		}
		else if(boardQueue.containsKey(board)){
			if(boardQueue.get(board).isEmpty()){
				return false;
			}
			else {
				return true;
			}
		}
		return false;
	}


	public static String getBoardAvailability(String board) {
		String available = "";

		if(!isBoardUsed(board)) {
			available = "(Available)";
		}
		else if(!(boardQueue.isEmpty()) && boardQueue.containsKey(board)) {
			available = " (Queued: " + getQueueSize(board) + ")";
		}
		else {
			available = "(Queued: 0)";
		}
		return available;
	}


	public static int getQueueSize(String board) {
		return boardQueue.get(board).size();
	}


	public static Player getBoardPlayer(String board) {
		//iterate through all players
		for(Player p : playerSettings.keySet()){
			//get board of player
			if(board.equals(getSetting(p, BOARD)) && isPlaying(p)) {
				//return player on this board
				return p;
			}
		}
		return null;
	}


	public static String getBoardDifficulty(String board) {
		//iterate through all players
		for(Player player : playerSettings.keySet()){
			//get board of player
			if(board.equals(getSetting(player, BOARD)) && isPlaying(player)) {
				//return difficulty of player on this board
				return getSetting(player, DIFFICULTY);
			}
		}
		return null;
	}


	/**
	 * playerLocation is not cleared here, unlike the other maps.
	 */
	public static void clearAll() {
		//clear all lists
		playerSettings.clear();
		boardQueue.clear();
		boardProtection.clear();
		playableLocations.clear();
		boardLocations.clear();
		playerInventory.clear();
	}
	

	/**
	 * Case-sensitive; only the lowercase names match.
	 */
	public static boolean isDifficulty(String dif) {
		if(dif.equals("easy")){
			return true;
		}
		else if(dif.equals("medium")){
			return true;
		}
		else if(dif.equals("hard")){
			return true;
			
		}
		return false;
	}
}

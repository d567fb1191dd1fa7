/*
 * Holds all game state in static maps shared across the plugin. Per-player settings are stored as
 * strings in an EnumMap keyed by these enum constants, and saved locations and inventories are
 * keyed by player name. Per board it keeps queues, puzzles, play-area locations and end
 * countdowns. joinGame, joinQueue and joinSpectate create or fill a player's settings entry, and
 * the leave methods undo it, restoring inventory, position and flight from the saved copies before
 * dropping the entry. A board counts as in use while its location list is non-empty, and its queue
 * is served from index 0.
 */
package com.seldavex.plugins.tntsweeper;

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
	STATUS,
	SPECTATOR,
	FLYING,
	FLIGHTMODE, 
	HEIGHT,
	WIDTH;
	/**
	 * Most getters index this map directly, so a player with no entry makes the lookup return null
	 * and the following get throw a NullPointerException; callers check isJoined or a status
	 * method first.
	 */
	public static final HashMap<Player, EnumMap<BoardGame, String >> playerSettings = new HashMap<Player, EnumMap<BoardGame, String>>();
	/**
	 * Keyed by player name; filled by setLocation and read then removed by teleportLastLocation.
	 */
	public static final HashMap<String, Location> playerLocation = new HashMap<String, Location>();
	public static final HashMap<String, ItemStack[] > playerInventory = new HashMap<String, ItemStack[] >();
	/**
	 * Each board's waiting list; index 0 is the next player, which is why getQueuePosition adds
	 * one to the index.
	 */
	public static final HashMap<String, ArrayList<Player>> boardQueue = new HashMap<String, ArrayList<Player>>();
	public static final HashMap<String, int[]> boardPuzzle = new HashMap<String, int[]>();
	/**
	 * The play-area block locations per board; entry 0 is where teleportToBoard sends the player,
	 * and an empty list marks the board free.
	 */
	public static final HashMap<String, ArrayList<Location>> boardLocations = new HashMap<String, ArrayList<Location>>();
  	public static final ArrayList<Location> boardProtection = new ArrayList<Location>();
  	/**
  	 * Seconds left in each board's end countdown, driven by EndTimer; -1 makes it end the game and
  	 * an absent key stops the countdown.
  	 */
  	public static HashMap<String,Integer> endTimer = new HashMap<String,Integer>();
  	public static Player nextPlayer, currentPlayer;
	/**
	 * Creates the player's EnumMap on first use, so set can be called before any join method.
	 */
	public static void set(Player player, BoardGame setting, String value) {
		if(!playerSettings.containsKey(player)){
			//It is not yet logged in the HashMap. Creating entry.
			playerSettings.put(player, new EnumMap<BoardGame,String>(BoardGame.class));
		}
		//Getting the EnumMap matching the player and storing the value.
		playerSettings.get(player).put(setting, value);
	}
	/**
	 * Splits the elapsed minutes into whole minutes and seconds, padding seconds below 10 with a
	 * zero: 2.25 minutes gives 15 seconds and "2:15", while 3.1 gives 6 seconds and "3:06".
	 */
	public static String getTime(Player player){
		String time;
		double diffMin = getTimeDiff(player);
		double diffSec = (diffMin - ((int) diffMin))*60;
		if(diffSec < 10){
			time = (int) diffMin + ":0" + (int) diffSec;
		}else{
			time = (int) diffMin + ":" + (int) diffSec;
		}
		return time;
	}
	/**
	 * Parses the STARTTIME string written by joinGame with the same pattern getTimeNow uses, and
	 * returns the elapsed time as fractional minutes, so 90000 ms gives 1.5.
	 */
	public static double getTimeDiff(Player player){
		String plrStart = playerSettings.get(player).get(BoardGame.STARTTIME);
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date startTime = null;
		Date endTime = new Date();
		try {
			startTime = dateFormat.parse(plrStart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Time difference in minutes
		long diff = endTime.getTime() - startTime.getTime();
		double diffMin = ((double) diff)/ (1000*60);
		return diffMin;
	}
	public static String getTimeNow(){
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}
	/**
	 * The entry is checked first so a player with no settings gets false instead of a lookup on
	 * null.
	 */
	public static boolean isPlayerQueued(Player player){
		if(!BoardGame.playerSettings.containsKey(player)){
			return false;
		}
		if(BoardGame.getSetting(player, BoardGame.STATUS) == "queued"){
			return true;
		}else{
			return false;
		}

	}
	public static boolean isJoined(Player player) {
		if(playerSettings.containsKey(player)){
			return true;
		}else{
			return false;
		}
	}
	public static boolean isHintOn(Player player) {
		if(playerSettings.get(player).get(BoardGame.HINT)=="true"){
			return true;
		}else{
			return false;
		}
	}
	public static void setLocation(Player player){
		playerLocation.put(player.getName(), player.getLocation());
	}
	public static void setHintsOn(Player player){
		playerSettings.get(player).put(BoardGame.HINT, "true");
	}
	public static void setHintsOff(Player player){
		playerSettings.get(player).put(BoardGame.HINT, "false");
	}
	/**
	 * Needs the player's BOARD setting and an existing queue for that board. A queued player who
	 * is also spectating keeps the entry with STATUS cleared, so a later leaveSpectate sees a null
	 * status and removes it; otherwise the whole entry goes at once.
	 */
	public static void leaveQueue(Player player) {
		String board = getSetting(player, BoardGame.BOARD);
		boardQueue.get(board).remove(player);
		if(isSpectating(player)){
			BoardGame.set(player, BoardGame.STATUS, null);
		}else{
			playerSettings.remove(player);
		}
	}
	/**
	 * The order matters: spectators are sent off while the board name is still readable, inventory
	 * and position are restored while the saved copies and the FLYING and FLIGHTMODE settings
	 * still exist, and only then are the board's puzzle, its locations and the player's saved data
	 * dropped. Clearing the location list makes isBoardUsed report the board free.
	 */
	public static void leaveGame(Player player) {
		String board = getSetting(player, BoardGame.BOARD);
		removeAllSpectators(board);
		restoreInventory(player);
		teleportLastLocation(player);
		boardPuzzle.remove(board);
		boardLocations.get(board).clear();
		playerInventory.remove(player.getName());
		playerLocation.remove(player.getName());
		playerSettings.remove(player);
	}
	public static void leaveSpectate(Player player) {
		teleportLastLocation(player);
		// A player still queued or joining a game keeps the entry and loses only the spectator
		// flag; anyone who was only spectating loses all settings.
		if(getSetting(player, BoardGame.STATUS) != null){
			BoardGame.playerSettings.get(player).remove(BoardGame.SPECTATOR);
		}else{
			playerSettings.remove(player);
		}
	}
	public static String getSetting(Player player, BoardGame setting){
		return playerSettings.get(player).get(setting);
	}
	/**
	 * Drops the head of the queue; the list must be non-empty, so callers check isBoardQueued
	 * first, as EndTimer does.
	 */
	public static void updateQueue(String board) {
		if(boardQueue.containsKey(board)){
			boardQueue.get(board).remove(0);
		}
	}
	public static boolean isPlaying(Player player) {
		if(!playerSettings.containsKey(player)){
			return false;
		}
		if(playerSettings.get(player).get(BoardGame.STATUS)!= "playing"){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Records the start time read by getTime and saves the current flight state so
	 * teleportLastLocation can put it back after teleportToBoard forces flight on. BOARD is not
	 * set here.
	 */
	public static void joinGame(Player player) {
		if(!playerSettings.containsKey(player)){
			playerSettings.put(player, new EnumMap<BoardGame,String>(BoardGame.class));
		}
		BoardGame.set(player, BoardGame.STARTTIME, getTimeNow());
		BoardGame.set(player, BoardGame.STATUS, "joining");
		BoardGame.set(player, BoardGame.HINT, "false");
		BoardGame.set(player, BoardGame.CHECKS, "0");
		BoardGame.set(player, BoardGame.FLYING, String.valueOf(player.isFlying()));
		BoardGame.set(player, BoardGame.FLIGHTMODE, String.valueOf(player.getAllowFlight()));
	}
	/**
	 * Returns the no-boards message when the Boards section is missing; otherwise one formatted
	 * line per top-level board key, under a title.
	 */
	public static String getBoardList() {
		String list = "";
		String available = "";
		if(!Config.hasBoards()){
			return Response.NO_BOARDS.get();
		}
		for(String board : Config.getBoardConfigSection().getKeys(false)){
			available = getBoardAvailability(board); 
			list = list + String.format(Response.BOARD_STATUS.get(),board,available);
		}
		return Response.TITLE_BOARDS.get() + "\n" + list;
	}
	public static void joinQueue(String board, Player player) {
		if(!boardQueue.containsKey(board)){
			boardQueue.put(board, new ArrayList<Player>());
		}
		BoardGame.set(player, BoardGame.STATUS, "queued");
		boardQueue.get(board).add(player);
	}
	/**
	 * Saves flight state and location before any teleport so leaveSpectate can return the player
	 * where they stood; STATUS is left untouched, so a queued player stays queued.
	 */
	public static void joinSpectate(Player player, String board) {
		if(!playerSettings.containsKey(player)){
			playerSettings.put(player, new EnumMap<BoardGame,String>(BoardGame.class));
		}
		String flying = String.valueOf(player.isFlying());
		String flight = String.valueOf(player.getAllowFlight());
		BoardGame.set(player, BoardGame.FLYING, flying);
		BoardGame.set(player, BoardGame.FLIGHTMODE, flight);
		BoardGame.set(player, BoardGame.BOARD, board);
		BoardGame.set(player, BoardGame.SPECTATOR, "true");
		setLocation(player);
	}
	/**
	 * Sends back every spectator whose BOARD holds that board's name.
	 */
	public static void removeAllSpectators(String board){
		// Iterate over a copy, leaveSpectate may remove entries from playerSettings.
		for(Player player : new ArrayList<Player>(BoardGame.playerSettings.keySet())){
			if(isSpectating(player) && board.equals(getSpectatingBoard(player))){
				player.sendMessage(String.format(Response.REMOVED_FROM_SPECTATOR.get(), board));
				leaveSpectate(player);
			}
		}
	}
	/**
	 * Stores the player's current contents array under their name; restoreInventory writes it back
	 * slot by slot.
	 */
	public static void setInventory(Player player) {
		ItemStack[] inv = player.getInventory().getContents();
		if(!playerInventory.containsKey(player.getName())){
			playerInventory.put(player.getName(), new ItemStack[inv.length]);
		}
		playerInventory.put(player.getName(), inv);
		
	}
	/**
	 * True only when every slot is null.
	 */
	public static boolean isInventoryEmpty(Player player){
		for(ItemStack is : player.getInventory().getContents()){
			if(is != null){
				return false;
			}
		}
		return true;
	}
	public static Location getPlayerLocation(Player player) {
		return playerLocation.get(player.getName());
	}
	public static boolean isSpectating(Player player){
		if(!BoardGame.playerSettings.containsKey(player)){
			return false;
		}
		if(BoardGame.playerSettings.get(player).get(BoardGame.SPECTATOR) != "true"){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * 1-based: the head of the queue is 1, and a player not in the list gets 0 because indexOf
	 * returns -1.
	 */
	public static int getQueuePosition(Player player, String board){
		return boardQueue.get(board).indexOf(player)+1;
	}
	/**
	 * Clears first so slots that were empty in the saved copy end up empty; a saved inventory must
	 * exist for the player's name.
	 */
	public static void restoreInventory(Player player) {
		Inventory pInv = player.getInventory();
		ItemStack[] inv = playerInventory.get(player.getName());
		pInv.clear();
		for(int i = 0 ; i < inv.length ; i++){
			pInv.setItem(i, inv[i]);
		}
	}
	public static void updateInventory(Player player, BlockPlaceEvent e) {
		// Puts the event's item-in-hand back into the held slot and pushes the inventory to the
		// client.
		player.getInventory().setItem(player.getInventory().getHeldItemSlot(), e.getItemInHand());
		player.updateInventory();
	}
	public static void teleportLastLocation(Player player) {
		// Raises the saved spot by half a block. Allow-flight is restored before flying because
		// Bukkit refuses flying for a player not allowed to fly. The saved location is removed
		// afterwards, so each setLocation supports one return.
		player.teleport(playerLocation.get(player.getName()).add(0,0.5,0));
		player.setAllowFlight(Boolean.valueOf(getSetting(player,BoardGame.FLIGHTMODE)));
		player.setFlying(Boolean.valueOf(getSetting(player,BoardGame.FLYING)));
		playerLocation.remove(player.getName());
	}
	/**
	 * Returns the queue head or null; the board must already have a queue entry.
	 */
	public static Player getNextPlayer(String board) {
		if(!boardQueue.get(board).isEmpty()){
			return boardQueue.get(board).get(0);
		}else{
			return null;
		}
	}
	public static void teleportToBoard(String board, Player player){
		Location loc = boardLocations.get(board).get(0);
		// Teleport the player to the first board location and let them fly.
			player.teleport(loc);
			player.setAllowFlight(true);
			player.setFlying(true);
			
		
	}
	public static String getSpectatingBoard(Player player) {
		return BoardGame.getSetting(player, BoardGame.BOARD);
	}
	/**
	 * A missing or empty location list both mean free; leaveGame empties the list when a game
	 * ends.
	 */
	public static boolean isBoardUsed(String board) {
		if(!boardLocations.containsKey(board)){
			return false;
		}else if(boardLocations.get(board).isEmpty()){
			return false;
		}else{
			return true;
		}
	}
	public static boolean isPlayLocation(String board, Block block) {
		if(boardLocations.get(board).contains(block.getLocation())){
			return true;
		}else{
			return false;
		}
		
	}
	/**
	 * Compares digit by digit over the solution's length, so check must be at least that long:
	 * "0102" against "0102" is true, and against "0112" it fails at index 2.
	 */
	public static boolean isSolution(String solution, String check) {
		int i;
		int sol = 0, che = 0;
		for(i = 0; i < solution.length(); i++){
			sol = Character.getNumericValue(solution.charAt(i));
			che = Character.getNumericValue(check.charAt(i));
			if(sol != che){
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
		// An empty map, a missing key and an empty list all mean no one is waiting.
		if(boardQueue.isEmpty()){
			return false;
		}else{
		
			if(boardQueue.containsKey(board)){
				if(boardQueue.get(board).isEmpty()){
					return false;
				}else{
					return true;
				}
			}else{
				return false;
			}
		
		}
	}
	/**
	 * Used by getBoardList: a free board gives "(Available)", an in-use board with two waiting
	 * gives " (Queued: 2)", and an in-use board with no queue entry gives "(Queued: 0)".
	 */
	public static String getBoardAvailability(String board) {
	
		if(isBoardUsed(board)){
			if(!boardQueue.isEmpty() && boardQueue.containsKey(board)){
				return " (Queued: " + getQueueSize(board) + ")";
			}else{
				return "(Queued: 0)";
			}
		}else{
			return "(Available)";
		}
	}
	public static int getQueueSize(String board) {
		return boardQueue.get(board).size();
	}
	/**
	 * Returns the player playing that board, whose BOARD holds its name.
	 */
	public static Player getBoardPlayer(String board) {
		for(Player p : playerSettings.keySet()){
			if(isPlaying(p) && board.equals(getSetting(p, BoardGame.BOARD))){
				return p;
			}
		}
		return null;
	} 
	/**
	 * Takes the DIFFICULTY of the first entry whose BOARD names the board, in HashMap order, which
	 * may be a spectator's entry; returns null when none matches.
	 */
	public static String getBoardDifficulty(String board){
		for(Player player : playerSettings.keySet()){
			if(board.equals(BoardGame.getSetting(player, BoardGame.BOARD))){
				return BoardGame.getSetting(player, BoardGame.DIFFICULTY);
			}
		}
		return null;
	}
	public static void clearAll() {
		playerSettings.clear();
		boardQueue.clear();
		boardProtection.clear();
		boardLocations.clear();
		playerInventory.clear();
		endTimer.clear();
	}
	/**
	 * Compares by position, as isPlayLocation does.
	 */
	public static boolean isOnBoard(String board, Block block)
	{
		for(Location l : boardLocations.get(board)){
			if(l.equals(block.getLocation())){
				return true;
			}
		}
		return false;
	}
	
	// Vault support.
	public static Economy econ = null;
}

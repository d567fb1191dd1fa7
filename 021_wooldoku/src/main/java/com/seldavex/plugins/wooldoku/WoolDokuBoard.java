/*
 * Builds, fills, checks and removes 9x9 puzzle boards made of blocks, each anchored at a world
 * position stored under Boards.<name> in the plugin config. generateBoard draws a 13x13 frame one
 * block below the anchor and a filled floor two blocks below. startGame, checkGame and resetBoard
 * walk the 81 cells inside the frame in the same order, turning digits into blocks with toWool and
 * blocks back into digits with woolToInt. startGame records the board's empty cells in the static
 * sessionLoc map, and checkBlock and checkHint read that map, so startGame must run for a board
 * before either of them.
 */
package com.seldavex.plugins.wooldoku;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class WoolDokuBoard {	
	
	public WoolDoku plugin;
	public Block bl;
	/**
	 * Static and shared by every instance; each constructor call replaces it with the plugin's
	 * current configuration.
	 */
	public static FileConfiguration config;
	/**
	 * Maps a board name to an 81-slot array indexed by puzzle position. Only cells left empty at
	 * game start hold a location; every other slot is null.
	 */
	public static HashMap<String, Location[]> sessionLoc = new HashMap<String, Location[]>();
	
	public World boardWorld;
	public int boardX;
	public int boardY;
	public int boardZ;
	public WoolDokuBoard(WoolDoku woolDoku){
		plugin = woolDoku;
		config = plugin.getConfig();
	}
	
	/**
	 * Every drawing or checking method calls this first, to fill boardWorld and boardX/Y/Z from
	 * the board's config entries.
	 */
	private void setBoardLocation(String board){
		boardWorld	= plugin.getServer().getWorld(config.get("Boards." + board + ".World").toString());
		boardX	= config.getInt("Boards." + board + ".X");
		boardY	= config.getInt("Boards." + board + ".Y");
		boardZ	= config.getInt("Boards." + board + ".Z");
	}
	/**
	 * Returns true when loc equals one of the board's recorded empty cells; null slots never
	 * match.
	 */
	public boolean checkBlock(String board, Location loc){
		Location[] check = sessionLoc.get(board);
		for(int i = 0; i < check.length; i++){
			if(loc.equals(check[i])) return true;
		}
		return false;
	}
	
	/**
	 * Finds the index of the placed block in the board's session array and compares the solution
	 * digit at that index with the block's digit. On a mismatch the player is warned and the block
	 * is set to type id 0; positions that are not session cells are ignored.
	 */
	public void checkHint(Player player, Location loc){
		String bName = plugin.hashmap.get(player)[WoolDokuCommands.GAME.BOARD.getCode()];
		
		final Location[] check = WoolDokuBoard.sessionLoc.get(bName);
		final Block bl = loc.getBlock();

		String puz = plugin.hashmap.get(player)[WoolDokuCommands.GAME.SOLUTION.getCode()];

		for(int i = 0; i < check.length; i++){
			if(bl.getLocation().equals(check[i])){
				if(Character.getNumericValue(puz.charAt(i)) != woolToInt(bl) ){
					player.sendMessage(ChatColor.RED + "Invalid move!");
					loc.getBlock().setTypeId(0);
				}
			}
		}
	}
	/**
	 * An optional second argument names the board; otherwise Config.DefaultBoard is used.
	 */
	public void generateBoard(String[] args){
		String board = config.getString("Config.DefaultBoard");
		
		if (args.length == 2){
			board = args[1];
		}
		setBoardLocation(board);
		int locX	= boardX;
		int locY	= boardY - 1;
		int locZ	= boardZ - 1;
		
	    // At z = 0, 4, 8 and 12 a full 13-block line is laid from boardX to boardX+12 at Z-1+z,
	    // and every z also places one block at boardX to form the left edge. Example: with anchor
	    // Z 100 the lines fall at Z 99, 103, 107 and 111.
	    for(int z = 0; z <= 12; z++){
	    	if (z == 0 | z == 4 | z == 8 | z == 12){
			    locZ	= config.getInt("Boards." + board + ".Z") - 1 + (z);
			    for(int x = 0; x <= 12; x++){
		    		bl 	= boardWorld.getBlockAt(locX,locY,locZ);
		    		toWool("default");
			    	locX	= locX + 1;
			    }
		    	locX	= boardX;
		    }
	    	bl 	= boardWorld.getBlockAt(locX,locY,locZ);
	    	toWool("default");
		    locZ	= locZ + 1;
	    }
	    // Lines at X offsets 4, 8 and 12, each running from Z-1 to Z+11.
	    for(int x = 0; x <= 12; x++){
	    	if (x == 4 | x == 8 | x == 12){	    		
			    locX	= boardX + (x);
			    locZ	= boardZ - 1;
		    	for(int z = 0; z <= 12; z++){
		    		bl 	= boardWorld.getBlockAt(locX,locY,locZ);
		    		toWool("default");
			    	locZ	= locZ + 1;
			    }
		    }
	    }
	    // Floor layer two below the anchor: 13x13 blocks of type id 35 under the whole frame.
	    locX	= boardX;
	    locY	= boardY - 2;
	    locZ	= boardZ - 1;
	    for(int x = 0; x <= 12; x++){
		    for(int y = 0; y <= 12; y++){
		    	bl 	= boardWorld.getBlockAt(locX,locY,locZ);
			    bl.setTypeId(35);	
			    locZ	= locZ + 1;
		    }
		    locZ	= boardZ - 1;
		    locX	= locX + 1;
	    }
	}
	public void resetBoard(String board){
		setBoardLocation(board);
		int locX	= boardX;
		int locY	= boardY - 1;
		int locZ	= boardZ;
		int col		= 0;
    	int row		= 0; 
    	
    	// Uses the same cell walk as startGame and sets all 81 cells to type id 0.
    	for(int puzLoc = 0; puzLoc < 81; puzLoc++){
    		locX = locX + 1;
    		if (col == 3 | col == 7){
    			col = col + 1;
    			locX = locX + 1;
    		} else if (col == 11){
    			locX = boardX + 1;
    			col = 0;
    			row = row + 1;
    			locZ = locZ + 1;	        			
    		}
    		if (row == 3 | row == 7){
    			locX = boardX + 1;
    			locZ = locZ + 1;
    			row = row + 1;
    		}
    		bl 	= boardWorld.getBlockAt(locX,locY,locZ);
	    	bl.setTypeId(0);
    		col = col + 1;
    	}
	}
	public void startGame(String puz, String board){
		Location[] playLoc	= new Location [81];

		setBoardLocation(board);
		int locX	= boardX;
		int locY	= boardY - 1;
		int locZ	= boardZ;
		int col		= 0;
    	int row		= 0; 
    	
    	// Cell walk: locX moves one step each cell. When col reaches 3 or 7, one extra step skips
    	// a frame line, and at 11 the walk wraps to boardX+1 on the next row; rows 3 and 7 skip a
    	// Z line in the same way. Starting from X 0, cells fall at X 1,2,3,5,6,7,9,10,11, which
    	// fits between the frame lines drawn by generateBoard.
    	for(int puzLoc = 0; puzLoc < puz.length(); puzLoc++){
    		locX = locX + 1;
    		if (col == 3 | col == 7){
    			col = col + 1;
    			locX = locX + 1;
    		} else if (col == 11){
    			locX = boardX + 1;
    			col = 0;
    			row = row + 1;
    			locZ = locZ + 1;	        			
    		}
    		if (row == 3 | row == 7){
    			locX = boardX + 1;
    			locZ = locZ + 1;
    			row = row + 1;
    		}
    		bl 	= boardWorld.getBlockAt(locX,locY,locZ);
    		toWool(Character.toString(puz.charAt(puzLoc)));
    		col = col + 1;
    		// Only digit 0 leaves a block of type id 0, so only the empty cells become playable
    		// locations.
    		if(bl.getTypeId() == 0){
    			playLoc[puzLoc] = bl.getLocation();
    		}
    		sessionLoc.put(board, playLoc);
    	}
	}
	public boolean checkGame(String puz, String board){
		setBoardLocation(board);
		int locX	= boardX;
		int locY	= boardY - 1;
		int locZ	= boardZ;
		int col		= 0;
    	int row		= 0; 
    	boolean test	= true;
    	// Any cell whose digit differs from the solution makes the result false, but the walk
    	// still visits every cell.
    	for(int puzLoc = 0; puzLoc < puz.length(); puzLoc++){
    		locX = locX + 1;
    		if (col == 3 | col == 7){
    			col = col + 1;
    			locX = locX + 1;
    		} else if (col == 11){
    			locX = boardX + 1;
    			col = 0;
    			row = row + 1;
    			locZ = locZ + 1;	        			
    		}
    		if (row == 3 | row == 7){
    			locX = boardX + 1;
    			locZ = locZ + 1;
    			row = row + 1;
    		}

    		bl 	= boardWorld.getBlockAt(locX,locY,locZ);
    		if(Character.getNumericValue(puz.charAt(puzLoc)) != woolToInt(bl)) test = false;
    		col = col + 1;
    	}

    	return test;
	}
	public void setBoard(CommandSender sender, String[] args){
		// The sender must be a Player; the board anchor is set to the player's block position.
		final Player player = (Player) sender;
		String board = config.getString("Config.DefaultBoard");
		
		if (args.length == 2){
			board = args[1];
		}
		config.set("Boards." + board + ".World", player.getWorld().getName());
		config.set("Boards." + board + ".X", player.getLocation().getBlockX());
		config.set("Boards." + board + ".Y", player.getLocation().getBlockY());
		config.set("Boards." + board + ".Z", player.getLocation().getBlockZ());
		// Default prize amounts per difficulty, stored under Boards.<name>.Prizes.
		HashMap<String,Integer> difficulty = new HashMap<String, Integer>();

		difficulty.put("Easy", 10);
		difficulty.put("Medium", 25);
		difficulty.put("Hard", 50);		
		
		plugin.getConfig().set("Boards." + board + ".Prizes", difficulty);
		
		config.options().copyDefaults(true);
		plugin.saveConfig();
		player.sendMessage(new StringBuilder("Board ").append(ChatColor.RED).append(board).append(ChatColor.RESET).append(" created").toString());
	}
	


    /**
     * Undoes toWool for digits 1–9 by mapping a block's data value back to its digit. Data 0 and
     * any data value not listed give 0.
     */
    private int woolToInt(Block bl){
		int num = 0;
		switch (Byte.toString(bl.getData())){
		case "1":
		num = 2;
		break;
		case "2":
		num = 9;
		break;
		case "3":
		num = 6;
		break;
		case "4":
		num = 3;
		break;
		case "5":
		num = 4;
		break;
		case "10":
		num = 8;
		break;
		case "11":
		num = 7;
		break;
		case "13":
		num = 5;
		break;
		case "14":
		num = 1;
		break;
		case "0":
		num = 0;
		break;
		}
		return num;	
    }
    
    /**
     * Sets bl for a puzzle digit. 0 gives type id 0, each digit 1–9 gives type 35 with its own
     * data value, and any other character gives type 35 with data 15.
     */
    private void toWool(String num){
    	switch(num) {
    	    case "1":
    	    	bl.setTypeId(35);
    	    	bl.setData((byte)14);
    	    	break;
    	    case "0":
    	    	bl.setTypeId(0);
    	    	break;
    	    case "2":
    	    	bl.setTypeId(35);
    		    bl.setData((byte)1);
    		    break;
    	    case "3":
    	    	bl.setTypeId(35);
    	    	bl.setData((byte)4);
    	    	break;
    	    case "4":
    	    	bl.setTypeId(35);
    	    	bl.setData((byte)5);
    	    	break;
    	    case "5":
    	    	bl.setTypeId(35);
    	    	bl.setData((byte)13);
    	    	break;
    	    case "6":
    	    	bl.setTypeId(35);
    	    	bl.setData((byte)3);
    	    	break;
    	    case "7":
    	    	bl.setTypeId(35);
    	    	bl.setData((byte)11);
    	    	break;
    	    case "8":
    	    	bl.setTypeId(35);
    	    	bl.setData((byte)10);
    	    	break;
    	    case "9":
    	    	bl.setTypeId(35);
    	    	bl.setData((byte)2);
    	    	break;
    	    default:
    	    	bl.setTypeId(35);
    	    	bl.setData((byte)15);
    	    	break;
    	} 
    }
	
	/**
	 * Clears the same frame and floor that generateBoard draws, then removes the board's config
	 * section and saves.
	 */
	public void delBoard(String bName){
		setBoardLocation(bName);
		int locX	= boardX;
		int locY	= boardY - 1;
		int locZ	= boardZ - 1;
		
	    for(int z = 0; z <= 12; z++){
	    	if (z == 0 | z == 4 | z == 8 | z == 12){
			    locZ	= config.getInt("Boards." + bName + ".Z") - 1 + (z);
			    for(int x = 0; x <= 12; x++){
		    		bl 	= boardWorld.getBlockAt(locX,locY,locZ);
			    	bl.setTypeId(0);
			    	locX	= locX + 1;
			    }
		    	locX	= boardX;
		    }
	    	bl 	= boardWorld.getBlockAt(locX,locY,locZ);
	    	bl.setTypeId(0);
		    locZ	= locZ + 1;
	    }
	    
	    for(int x = 0; x <= 12; x++){
	    	if (x == 4 | x == 8 | x == 12){	    		
			    locX	= boardX + (x);
			    locZ	= boardZ - 1;
		    	for(int z = 0; z <= 12; z++){
		    		bl 	= boardWorld.getBlockAt(locX,locY,locZ);
			    	bl.setTypeId(0);
			    	locZ	= locZ + 1;
			    }
		    }
	    }
	    locX	= boardX;
	    locY	= boardY - 2;
	    locZ	= boardZ - 1;
	    for(int x = 0; x <= 12; x++){
		    for(int y = 0; y <= 12; y++){
		    	bl 	= boardWorld.getBlockAt(locX,locY,locZ);
			    bl.setTypeId(0);	
			    locZ	= locZ + 1;
		    }
		    locZ	= boardZ - 1;
		    locX	= locX + 1;
	    }
	    plugin.getConfig().set("Boards." + bName, null);
	    plugin.saveConfig();
	}
}

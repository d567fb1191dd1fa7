package com.seldavex.plugins.wooldoku;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class WoolDokuBoard
{
	public WoolDoku plugin;
	public Block bl;
	public FileConfiguration config;
	
	public World boardWorld;
	public int boardX, boardY, boardZ;

	public WoolDokuBoard (WoolDoku woolDoku)
	{
		plugin = woolDoku;		
		config = plugin.getConfig();
	}
	
	//	Sets the board parameters
	private void setBoardLocations(String board)
	{
		// The board must already exist in config, since a missing World entry fails here. Every
		// other method reads the board origin from these fields.
		boardWorld	= plugin.getServer().getWorld(config.get("Boards." + board + ".World").toString());
		boardX		= config.getInt("Boards." + board + ".X");
		boardY		= config.getInt("Boards." + board + ".Y");
		boardZ		= config.getInt("Boards." + board + ".Z");
	}
	
	//	Checks if a block is protected and returns true if so
    public boolean checkBlock(String board, Location loc)
    {
    	// Requires useBoard to have run for this board. Null slots, for cells the puzzle already
    	// filled, never equal loc.
    	Location[] check = plugin.boardProtection.get(board);
    	for(int i = 0; i < check.length; i++)
    	{
    		if(loc.equals(check[i]))
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
    //	Removes a block placed on a solution location if it does not match the solution
    public void checkHint(Player player, Location loc)
    {
		// The index i of protectLocation is the puzzle index, so puz.charAt(i) is the solution
		// digit for that cell.
		String bName = plugin.playerList.get(player)[WoolDoku.GAME.BOARD.getCode()];
    	Location[] check = plugin.boardProtection.get(bName);
    	Block bl = loc.getBlock();
    	String puz	= plugin.playerList.get(player)[WoolDoku.GAME.SOLUTION.getCode()];

    	for(int i = 0; i < check.length; i++)
    	{
    		if(bl.getLocation().equals(check[i]))
    		{
    			// A wrong colour placed on an open cell is turned back into air, and the player is
    			// told why.
    			if(Character.getNumericValue(puz.charAt(i)) != woolToInt(bl))
    			{
    				player.sendMessage(ChatColor.RED + "Invalid move!");
        			loc.getBlock().setTypeId(0);
    			}
    		}
    	}
    }

    /**
     * With a second argument that board is used, otherwise Config.DefaultBoard. The board has to
     * be created with setBoard first.
     */
    public void generateBoard (String[] args)
	{
	    //	Create the Sudoku board
	   	String board = config.getString("Config.DefaultBoard");
	   	if(args.length == 2)
	   	{
	   		board = args[1];
	   	}
	   	
	    setBoardLocations(board);
	    int locX = boardX;
	    // Lines and cells sit one block below the origin, and the wool floor sits two below. The
	    // grid spans X offsets 0 to 12 and Z offsets -1 to 11.
	    int locY = boardY - 1;
	    int locZ = boardZ - 1;
	    
	    //	Create the horizontal lines
	    for (int z = 0; z <= 12; z++)
	    {
	    	// Full rows at Z offsets 0, 4, 8 and 12 of the 13-wide grid split it into three bands
	    	// of three cells.
	    	if ((z == 0) | (z == 4) | (z == 8) | (z == 12))
			{
				locZ = config.getInt("Boards." + board + ".Z") - 1 + z;
				for(int x = 0; x <= 12; x++)
				{
					bl = boardWorld.getBlockAt(locX, locY, locZ);
					toWool("default"); // Line block
					locX++;
				}
				locX = boardX;
			}
			// Runs on every Z step, which draws the left border column at X offset 0.
			bl = boardWorld.getBlockAt(locX, locY, locZ);
			toWool("default"); // Line block
			locZ++;
	    }
	    
	    //	Create the vertical lines
	    for (int x = 0; x <= 12; x++)
	    {
	    	// The left edge (x 0) is already drawn above, so only columns 4, 8 and 12 are needed
	    	// here.
	    	if ((x == 4) | (x == 8) | (x == 12))
			{
	    		locX = boardX + x;
	    		locZ = boardZ - 1;
				for(int z = 0; z <= 12; z++)
				{
					bl = boardWorld.getBlockAt(locX, locY, locZ);
					toWool("default"); // Line block
					locZ++;
				}
			}
	    }
	    
	    locX = boardX;
	    locY = boardY - 2;
	    locZ = boardZ - 1;
	    for (int x = 0; x <= 12; x++)
	    {
		    for (int y = 0; y <= 12; y++)
		    {
		    	  bl = boardWorld.getBlockAt(locX, locY, locZ);
		    	  bl.setTypeId(35);
		    	  locZ++;
		    }
		    locZ = boardZ - 1;
		    locX++;
		}
	}

    /**
     * Walks the same 81 cell positions as useBoard and sets each to air, leaving the lines and
     * floor in place.
     */
    public void resetBoard(String board)
	{
		setBoardLocations(board);
		int locX = boardX;
	    int locY = boardY - 1;
	    int locZ = boardZ;
	    int col = 0, row = 0;
	    
    	for (int puzLoc = 0; puzLoc < 81 ; puzLoc++)
	    {
    		locX++;
	    	// Skips the divider columns. Cells land at X offsets 1-3, 5-7 and 9-11, and col 11
	    	// wraps to the next row.
	    	if (col == 3 | col == 7)
			{
	    		col++;
	    		locX++;
			}
			else if (col == 11)
			{
				locX = boardX + 1;
				col = 0;
				row++;
				locZ++;
			}
			
			// Skips the divider rows. Row 3 jumps from Z offset 2 to 4, so puzzle index 27 lands
			// at (boardX+1, boardZ+4).
			if (row == 3 | row == 7)
			{
				locX = boardX + 1;
				locZ++;
				row++;
			}
			bl = boardWorld.getBlockAt(locX, locY, locZ);
		    bl.setTypeId(0);
		    col++;
	    }
	}
    
	//	Takes a puzzle string puts colored wool blocks
	//	Shows the puzzle for each player at the board location
    public void useBoard (String puz, String board)
    {
	    //	Initialise location arrays
	    //	To be used to protect the solution blocks from being placed / broken
	    //	For tracking what block go where in the checkSolution method
	    Location[] protectLocation = new Location[81];
	    // One slot more than the 81 cells, so with an 81-character puzzle the last slot stays null
	    // and checkFinished stops on it.
	    Location[] playLocation = new Location[82];
	    
	    //	Creating the same board for each game
	    setBoardLocations(board);
	    int locX = boardX;
	    int locY = boardY - 1;
	    int locZ = boardZ;
	    int col = 0, row = 0;
	    // Uses the same stepping as resetBoard, so puzzle index n and its block line up across
	    // every method.
	    for (int puzLoc = 0; puzLoc < puz.length(); puzLoc++)
	    {
	    	locX++;
	    	if (col == 3 | col == 7)
			{
	    		col++;
	    		locX++;
			}
			else if (col == 11)
			{
				locX = boardX + 1;
				col = 0;
				row++;
				locZ++;
			}
			
			if (row == 3 | row == 7)
			{
				locX = boardX + 1;
				locZ++;
				row++;
			}
			bl = boardWorld.getBlockAt(locX, locY, locZ);
		    toWool(Character.toString(puz.charAt(puzLoc)));
		    //	Tracking the puzzle / solution locations
		    playLocation[puzLoc] = bl.getLocation();
		    //	Update the list of protected blocks
		    if(bl.getTypeId() == 0)
		    {
		    	// Only cells left empty by the puzzle are recorded, and the others stay null.
		    	// These are the cells players fill in and checkHint checks.
		    	protectLocation[puzLoc] = bl.getLocation();

		    }
		    col++;
	    }
	    //	Add the map of protected solution locations
	    this.plugin.boardProtection.put(board, protectLocation);
	    //	Add the map of puzzle / solution locations
	    this.plugin.boardLocations.put(board, playLocation);
	}

	/**
	 * Compares all cells, given ones too, without stopping early. The solution must be no longer
	 * than the puzzle passed to useBoard.
	 */
	public boolean checkSolution (String solution, String bName)
	{
		setBoardLocations(bName);
		boolean test = true;
		for(int puzLoc = 0; puzLoc < solution.length(); puzLoc++)
	    {
			bl = this.plugin.boardLocations.get(bName)[puzLoc].getBlock();
			int solChar = Character.getNumericValue(solution.charAt(puzLoc));
			//		Compare solution blocks to solution string
			if (solChar != woolToInt(bl))
			{
				test = false;
			}
	    }
	 return test;
	}
	
	//	This sets the block as the user stands in the world
	//	This creates an entry in the Board Configuration file.
	public void setBoard (CommandSender sender, String[] args)
	{
		// The sender must be a player, and their block position becomes the board origin.
		Player player = (Player)sender;
		String board = config.getString("Config.DefaultBoard");
		if(args.length == 2)
	   	{
	   		board = args[1];
	   	}
       	config.set("Boards." + board + ".World", player.getWorld().getName());
		config.set("Boards." + board + ".X", player.getLocation().getBlockX());
		config.set("Boards." + board + ".Y", player.getLocation().getBlockY());
		config.set("Boards." + board + ".Z", player.getLocation().getBlockZ());
		
		HashMap<String, Integer> difficulty = new HashMap<String, Integer>();
		difficulty.put("Easy", 10);
		difficulty.put("Medium", 25);
		difficulty.put("Hard", 50);
		this.plugin.getConfig().set("Boards." + board + ".Prizes", difficulty);
		config.options().copyDefaults(true);
		this.plugin.saveConfig();
		player.sendMessage("Board " + ChatColor.RED + board + ChatColor.RESET + " created");
	}

	//	Maps a wool colour data value to its puzzle number
	private int woolToInt(Block bl)
	{
        int num = 0;
        // This is the inverse of toWool, e.g. data 14 gives 1 and data 2 gives 9. Any unlisted
        // value, including air, gives 0.
        switch (Byte.toString(bl.getData()))
        {
        case "0":
            num = 0;
            break;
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
        default:
            break;
        }
        return num;
	}
	
	private void toWool (String num)
	{
       switch (num)
       {
	       // Any text that is not a digit, like "default", gives the line colour. woolToInt reads
	       // that colour as 0.
	       default:
	    	   bl.setTypeId(35);
	    	   bl.setData((byte) 15);
	       	break;
	       case "0":
	    	   bl.setTypeId(0);
	       	break;
	       case "1":
	    	   bl.setTypeId(35);
	       		bl.setData((byte) 14);
	       	break;
	       case "2":
	    	   bl.setTypeId(35);
	       		bl.setData((byte) 1);
	       	break;
	       case "3":
	    	   bl.setTypeId(35);
	       		bl.setData((byte) 4);
	       	break;
	       case "4":
	    	   bl.setTypeId(35);
	       		bl.setData((byte) 5);
	       	break;
	       case "5":
	    	   bl.setTypeId(35);
	       		bl.setData((byte) 13);
	       	break;
	       case "6":
	    	   bl.setTypeId(35);
	       		bl.setData((byte) 3);
	       	break;
	       case "7":
	    	   bl.setTypeId(35);
	       		bl.setData((byte) 11);
	       	break;
	       case "8":
	    	   bl.setTypeId(35);
	       		bl.setData((byte) 10);
	       	break;
	       case "9":
	    	   bl.setTypeId(35);
	       		bl.setData((byte) 2);
	       	break; 
       }
	}

	/**
	 * Mirrors generateBoard with air, then deletes the board's config section and saves.
	 */
	public void delBoard (String bName)
	{    
		//	Remove the Sudoku board
	    setBoardLocations(bName);
	    int locX = boardX;
	    int locY = boardY - 1;
	    int locZ = boardZ - 1;
	    
	    //	Remove the horizontal lines
	    for (int z = 0; z <= 12; z++)
	    {
	    	if ((z == 0) | (z == 4) | (z == 8) | (z == 12))
			{
				locZ = config.getInt("Boards." + bName + ".Z") - 1 + z;
				for(int x = 0; x <= 12; x++)
				{
					bl = boardWorld.getBlockAt(locX, locY, locZ);
					bl.setTypeId(0); // Air
					locX++;
				}
				locX = boardX;
			}
			bl = boardWorld.getBlockAt(locX, locY, locZ);
			bl.setTypeId(0); // Air
			locZ++;
	    }
	    
	    //	Remove the vertical lines
	    for (int x = 0; x <= 12; x++)
	    {
	    	if ((x == 4) | (x == 8) | (x == 12))
			{
	    		locX = boardX + x;
	    		locZ = boardZ - 1;
				for(int z = 0; z <= 12; z++)
				{
					bl = boardWorld.getBlockAt(locX, locY, locZ);
					bl.setTypeId(0); // Air
					locZ++;
				}
			}
	    }
	    
	    locX = boardX;
	    locY = boardY - 2;
	    locZ = boardZ - 1;
	    for (int x = 0; x <= 12; x++)
	    {
		    for (int y = 0; y <= 12; y++)
		    {
		    	  bl = boardWorld.getBlockAt(locX, locY, locZ);
		    	  bl.setTypeId(0); // Air
		    	  locZ++;
		    }
		    locZ = boardZ - 1;
		    locX++;
		}
	    
	    //	Remove the board from the configuration
	    plugin.getConfig().set("Boards." + bName, null);
	    this.plugin.saveConfig();
	}
	
	//	Returns true if the player is within 15 blocks of the board centre
	public boolean getBoardLocation (Player player, String bName)
	{
	setBoardLocations(bName);
	// Offsets 6 and 5 are the middle of the grid: X runs 0 to 12 and Z runs -1 to 11.
	Location	bLoc = boardWorld.getBlockAt(boardX + 6, boardY, boardZ + 5).getLocation();
	if (bLoc.getWorld() != player.getWorld())
	{
		return false;
	}
	double		dist = bLoc.distance(player.getLocation());
	
	if (dist > 15)
	{
		return false;
	}
	return true;
	}
	
	//	Teleports user to above board and sets them to fly
	public void tpAbove (String bName, Player player)
	{
		setBoardLocations(bName);
		Block bl = boardWorld.getBlockAt(boardX, boardY, boardZ);
		Location loc = bl.getLocation();
		loc.setPitch(90);
		// Centres the player over the middle cell, 6.5 blocks above the origin, and pitch 90 looks
		// straight down.
		loc.add(6.5, 6.5, 5.5);
		player.teleport(loc);
		player.setAllowFlight(true);
		player.setFlying(true);
	}
	
	//	Teleports user to the corner of the board
	public void tpCorner (String bName, Player player)
	{
		setBoardLocations(bName);
		Block bl = boardWorld.getBlockAt(boardX, boardY, boardZ);
		Location loc = bl.getLocation();
		loc.add(0.5, 0, 5.5);
		// Yaw 270 faces +X, looking along the board from the left edge at its middle row.
		loc.setYaw(270);
		player.teleport(loc);
	}
	
	//	Checks if every board position holds a block
	public boolean checkFinished (String bName)
	{
		Location[] check = this.plugin.boardLocations.get(bName);
		for(int i = 0; i < check.length; i++)
		{
			// A null slot marks the end of the puzzle, so the board counts as finished once every
			// cell before it holds a block.
			if(check[i] == null)
			{
				return true;
			}
			if(check[i].getBlock().getTypeId() == 0)
			{
				return false;
			}
		}
		return true;
	}
}

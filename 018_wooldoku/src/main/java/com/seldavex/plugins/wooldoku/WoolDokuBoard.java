/*
 * Builds, fills, reads and removes the 13 by 13 block boards the puzzle is played on, each
 * anchored at a corner location kept in Config. Each board has two layers: a lower base layer, and
 * one block above it a layer where a frame on rows and columns 0, 4, 8 and 12 splits the rest into
 * a 9 by 9 grid of 81 cells. boardUse writes a puzzle string into those cells and records them in
 * the shared BoardGame maps. getCurrentSolution later reads them back as digits through
 * getWoolInt, the inverse of setWool. setProtection rebuilds BoardGame.boardProtection from every
 * board in Config, so it runs after a board is added or removed.
 */
package com.seldavex.plugins.wooldoku;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class WoolDokuBoard {
	
	public WoolDoku plugin;
	
	public WoolDokuBoard(WoolDoku woolDoku) {
		this.plugin = woolDoku;
	}
	
	/**
	 * Places the frame one block below loc and a full base layer two blocks below; the 81 grid
	 * cells between the frame lines stay as they are until boardUse fills them.
	 */
	public void boardGenerate(Location loc)
	{
		Block tempBlock;
		for (int x=0;x<13;x++)
		{
			tempBlock=loc.getBlock().getRelative(x, -1, 0);
			for(int z=0;z<13;z++)
			{
				if(z == 0 | z == 4 | z==8 | z==12 | x==0 | x==4 | x==8 | x==12)
				{
					setWool("boarder",tempBlock.getRelative(0, 0, z));
				}
				setWool("bottom",tempBlock.getRelative(0, -1, z));
			}
		}
		// Protection is rebuilt from Config, and setboard calls Config.boardSave before this
		// method, so the new board is among the keys read.
		setProtection();
	}
	
	public void setProtection()
	{
		// Clearing first keeps removed boards out of the set; each board then adds 13 x 13 x 2 =
		// 338 locations covering both layers.
		BoardGame.boardProtection.clear();
		Location tempLoc;
		Block tempBlock;
		ArrayList<Location> blockList= new ArrayList<Location>();
		for(String board : Config.getBoardConfigSection().getKeys(false))
		{
			tempLoc = Config.getBoardCorner(board);
			for(int x=0 ;x<13;x++)
			{
				tempBlock = tempLoc.getBlock().getRelative(x, -2, 0);
				for(int z=0;z<13;z++)
				{
					blockList.add(tempBlock.getRelative(0, 0, z).getLocation());
					blockList.add(tempBlock.getRelative(0, 1, z).getLocation());
				}
			}
		}
		BoardGame.boardProtection.addAll(blockList);
	}
	
	public String getCurrentSolution(String board)
	{
		String solution = "";
		// Walks the cells in the order boardUse stored them, x outer and z inner, giving one digit
		// per cell; empty cells and any data value getWoolInt does not list both give 0.
		for(Location tempLoc : BoardGame.boardLocations.get(board))
			 solution = solution + getWoolInt(tempLoc.getBlock().getLocation().getBlock());
		return solution;
	}
	
	public ArrayList<Location> getBoardLocations(String board) {
		Block tempBlock;
		Location tempLoc;
		ArrayList<Location> playLoc = new ArrayList<Location>();
		tempLoc = Config.getBoardCorner(board);
		for (int x = 0; x<13; x++)
		{
			tempBlock=tempLoc.getBlock().getRelative(x, -2, 0);
			for(int z=0;z<13;z++)
			{
				// Frame rows and columns are skipped, which leaves 9 of the 13 values on each
				// axis, so 81 locations in x-major order on the layer one block below the corner.
				if(z == 0 | z == 4 | z==8 | z==12 | x==0 | x==4 | x==8 | x==12);
				else
				{
					playLoc.add(tempBlock.getRelative(0,1,z).getLocation());
				}
			}
		}
		return playLoc;
	}
	
	public void boardUse(String puz, String board)
	{
		ArrayList<Location> tempLocation = new ArrayList<Location>();
		int count = 0;
		for(Location loc: getBoardLocations(board))
		{
			// puz needs at least 81 characters, one per cell in getBoardLocations order; character
			// i goes to cell i, and a shorter string throws StringIndexOutOfBoundsException.
			setWool(String.valueOf(puz.charAt(count)),loc.getBlock());
			// Cells that are still type id 0 after placement are the ones the player must fill,
			// and they become that board's playable locations.
			if(loc.getBlock().getTypeId()==0)
				tempLocation.add(loc);
			count++;
		}
		BoardGame.boardLocations.put(board, getBoardLocations(board));
		BoardGame.playableLocations.put(board, tempLocation);
	}
	
	public void tpAbove(String bName, Player player)
	{
		// Saves the player's current flying and allow-flight values as strings in BoardGame before
		// they are overwritten below.
		BoardGame.set(player,BoardGame.FLYING,String.valueOf(player.isFlying()));
		BoardGame.set(player,BoardGame.FLIGHTMODE,String.valueOf(player.getAllowFlight()));
		// Adding 6.5 on each axis places the player over the middle of the 13-wide board and 6.5
		// blocks above the corner; pitch 90 points the view straight down.
		Location loc = Config.getBoardCorner(bName).add(6.5, 6.5, 6.5);
		loc.setPitch(90f);
		player.teleport(loc);
		player.setAllowFlight(true);
		player.setFlying(true);
	}
	
	// Maps a wool colour data value to its puzzle digit
	@SuppressWarnings("deprecation")
	public int getWoolInt(Block block)
	{
		// Compares the data byte as text; for example, data 14 gives "14" and returns 1, matching
		// setWool, which places data 14 for "1".
		switch(Byte.toString(block.getData()))
		{
		case "1":
			return 2;
		case "2":
			return 9;
		case "14":
			return 1;
		case "3":
			return 6;
		case "4":
			return 3;
		case "5":
			return 4;
		case "13":
			return 5;
		case "10":
			return 8;
		case "11":
			return 7;
		case "0":
			return 0;
		}
		return 0;
	}
	
	// Places the wool colour for a digit, or air for "0"
	@SuppressWarnings("deprecation")
	private void setWool(String num, Block block) {
		// Strings not listed here leave the block unchanged, and the false argument skips physics
		// updates for the placed block.
		switch (num) {
		case "1":
			block.setTypeIdAndData(35, (byte) 14, false);
			break;
		case "2":
			block.setTypeIdAndData(35, (byte) 1, false);
			break;
		case "3":
			block.setTypeIdAndData(35, (byte) 4, false);
			break;
		case "4":
			block.setTypeIdAndData(35, (byte) 5, false);
			break;
		case "5":
			block.setTypeIdAndData(35, (byte) 13, false);
			break;
		case "6":
			block.setTypeIdAndData(35, (byte) 3, false);
			break;
		case "7":
			block.setTypeIdAndData(35, (byte) 11, false);
			break;
		case "8":
			block.setTypeIdAndData(35, (byte) 10, false);
			break;
		case "9":
			block.setTypeIdAndData(35, (byte) 2, false);
			break;
		case "bottom":
			block.setTypeIdAndData(35, (byte) 0, false);
			break;
		case "boarder":
			block.setTypeIdAndData(35, (byte) 15, false);
			break;
		case "0":
			block.setTypeIdAndData(0, (byte) 0, false);
			break;
		}
	}
	
	public void boardDelete(String board) {
		Block tempBlock;
		Location tempLoc;
		tempLoc = Config.getBoardCorner(board);
		// Clears both layers of the 13 by 13 area, the same 338 positions that setProtection
		// covers.
		for (int x = 0; x < 13; x++) {
			tempBlock = tempLoc.getBlock().getRelative(x, -2, 0);
			for (int z = 0; z < 13; z++) {
				tempBlock.getRelative(0, 0, z).setTypeId(0);
				tempBlock.getRelative(0, 1, z).setTypeId(0);
			}
		}
		// The config entry is removed before setProtection runs, so the rebuilt protection list no
		// longer includes this board's blocks.
		plugin.getConfig().set("Boards."+ board,null);
		plugin.saveConfig();
		setProtection();
	}

}

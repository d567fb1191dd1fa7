package com.seldavex.plugins.battlesheep;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

// Functions used directly from the board go here.
public class BattleSheepBoard {
	public BattleSheep plugin;

	
	public BattleSheepBoard(BattleSheep bs){
		plugin = bs;
	}
	
	// Protects all areas where the board is from being edited.
	public void setProtection(){
		// Rebuilt from scratch on every call, so a deleted board drops out of the protected set.
		BoardGame.boardProtection.clear();
		Location tempLoc;
		ArrayList<Location> blockList = new ArrayList<Location>();
		
		for(String board : Config.getBoardConfigSection().getKeys(false)){
			tempLoc = Config.getBoardCorner(board)
					.add(0, -2, 0);
			
			// Covers x 0..24, z 0..11 and y -2..10 from the corner, the box setBoard builds and
			// delBoard clears: 25 * 12 * 13 = 3900 locations per board.
			for(int x = 0; x < 25; x++){
				for(int z = 0; z < 12; z++){
					for(int y = 0; y < 13; y++){
						blockList.add(tempLoc.getBlock().getRelative(x, y, z).getLocation());
					}
				}
			}
		}
		BoardGame.boardProtection.addAll(blockList);
	}
	
	// Delete a saved board.
	public void delBoard(String board){
		Location baseLoc = Config.getBoardCorner(board).add(0, -2, 0);
		Block tempBlock = null;
		
		for(int x = 0; x < 25; x++){
			for(int z = 0; z < 12; z++){
				for(int y = 0; y < 13; y++){
					tempBlock = baseLoc.getBlock().getRelative(x, y, z);
					tempBlock.setTypeId(0);
				}
			}
		}
		
		this.plugin.getConfig().set("Boards."+board, null);
		this.plugin.saveConfig();
		// Runs after the config entry is removed, so this board's blocks are no longer protected.
		this.setProtection();
	}
	
	// Set a new Board.
	public void setBoard(Location location){
		// Location.add returns the same object, so every block below is placed relative to the
		// passed location itself.
		Location baseLoc = location.add(0, 0, 0);
		Block tempBlock = null;
		
		for(int x = 0; x < 25; x++){
			for(int z = 0; z < 12; z++){
				
				// Lower Sheep Enclosure
				tempBlock = baseLoc.getBlock().getRelative(x, -2, z);
				tempBlock.setTypeIdAndData(35, (byte) 0, false);
				
				// Border cells and columns 11 to 13 get a floor at y -1. Every other cell at y -1
				// becomes air, leaving holes at x 1..10 and 14..23, z 1..10, which are the cells
				// setSheepLocations uses.
				if(false
						| (z == 0) | (z == 11)
						| (x == 0) | (x == 24)
						| (x == 11) | (x == 12) | (x == 13)){
					
					// Walls
					if((z == 0) | (z == 11)){
						for (int y = 0; y < 6; y++) {
							tempBlock = baseLoc.getBlock().getRelative(x, y, z);
							tempBlock.setTypeIdAndData(35, (byte) 15, false);
						}
					}
					
					// Floor
					tempBlock = baseLoc.getBlock().getRelative(x, -1, z);
					tempBlock.setTypeIdAndData(35, (byte) 15, false);
				}else{
					// Hole
					tempBlock = baseLoc.getBlock().getRelative(x, -1, z);
					tempBlock.setTypeIdAndData(0, (byte) 0, false);
				}
				
				// Dog Enclosure
				if((x == 11) | (x == 12) | (x == 13)){
					// Columns 11 to 13 rise to y 10. Later writes win, so the border and top
					// blocks replace the middle wall where they overlap.
					for (int y = 0; y < 11; y++) {
						
						// Middle Wall
						if(x == 12){
							tempBlock = baseLoc.getBlock().getRelative(x, y, z);
							tempBlock.setTypeIdAndData(35, (byte) 0, false);
						}
						
						// Borders
						if((z == 0) | (z == 11)){
							tempBlock = baseLoc.getBlock().getRelative(x, y, z);
							tempBlock.setTypeIdAndData(35, (byte) 15, false);
						}
						
						// Top
						if (y == 10) {
							tempBlock = baseLoc.getBlock().getRelative(x, y, z);
							tempBlock.setTypeIdAndData(35, (byte) 15, false);
						}
					}
				}
			}	
		}
		setProtection();
	}
	
	// Setup the board for use
	public void useBoard(String board, Player player, Player opponent){
		// Initialize the board game lists
		BoardGame.sheepLocations.put(board, new ArrayList<Location>());
		// A filled list in sheepLocations marks the board as in use, and delboard refuses to delete
		// it until leaveGame clears the list.
		BoardGame.enemyLocations.put(board, new ArrayList<Location>());
		
		// Set the sheep and enemy locations.
		setSheepLocations(board);
		setEnemyLocations(board);
		
	}

	// Set the spots where sheep will be able to play
	private void setSheepLocations(String board){
		BoardGame.sheepLocations.get(board).clear();
		
		// Create a list of playable locations
		Location tempLoc = Config.getBoardCorner(board);
		Block tempBlock = tempLoc.getBlock(); 
		
		// Player 1 (Red)
		for(int z = 1; z < 11; z++){
			for(int x = 1; x < 11; x++){
				// Red spots are x 1..10, z 1..10, one block below the corner: 100 cells.
				tempBlock = tempLoc.getBlock().getRelative(x, -1, z);
				tempBlock.setTypeId(0);
				BoardGame.sheepLocations.get(board).add(tempBlock.getLocation());
			}
		}
		
		// Player 2 (Blue)
		tempLoc = Config.getBoardCorner(board);
		for(int z = 1; z < 11; z++){
			for(int x = 1; x < 11; x++){
				// Shifting by 13 gives x 14..23, past the middle columns. The list ends with 200
				// spots, red first.
				tempBlock = tempLoc.getBlock().getRelative(x + 13, -1, z);
				tempBlock.setTypeId(0);
				BoardGame.sheepLocations.get(board).add(tempBlock.getLocation());
			}
		}
	}
	
	// Set the spots where dogs can be placed when the blocks are pressed
	private void setEnemyLocations(String board){
		BoardGame.enemyLocations.get(board).clear();
		
		// Create a list of enemy locations
		Location tempLoc = Config.getBoardCorner(board);
		Block tempBlock = tempLoc.getBlock(); 
		
		// Player 1 (Red)
		for(int z = 0; z < 12; z++){
			for(int y = 0; y < 10; y++){
				if(!((z == 0) | (z == 11))){
					// Column 11, y 0..9, z 1..10 gives 100 red dog spots. z 0 and 11 are the
					// border walls.
					tempBlock = tempLoc.getBlock().getRelative(11, y, z);
					tempBlock.setTypeId(0);
					BoardGame.enemyLocations.get(board).add(tempBlock.getLocation());
				}
			}
		}
		
		// Player 2 (Blue)
		for(int z = 11; z > -1; z--){
			for(int y = 0; y < 10; y++){
				if(!((z == 0) | (z == 11))){
					// Blue uses column 13 with z walked from 10 down to 1, so entry k of the blue
					// half mirrors entry k of the red half, with z becoming 11 - z.
					tempBlock = tempLoc.getBlock().getRelative(13, y, z);
					tempBlock.setTypeId(0);
					BoardGame.enemyLocations.get(board).add(tempBlock.getLocation());
				}
			}
		}
	}
	
	// Teleport player 1 to Board
	public void tpToBoard1(String board, Player player){
		// Plus 6 on z centres the player across the 12-wide board at its x 0 end. Yaw 270 faces +x
		// toward the board, and the negative pitch tilts the view upward.
		Location loc = Config.getBoardCorner(board).add(0, 0, 6);
		loc.setPitch(-17.0f);
		loc.setYaw(270.0f);
		
		player.teleport(loc);
	}
	
	// Teleport player 2 to Board
	public void tpToBoard2(String board, Player player){
		// Player 2 stands at x 25, just past the far end, and yaw 90 faces back along -x.
		Location loc = Config.getBoardCorner(board)
				.add(25, 0, 6);
		loc.setPitch(-17.0f);
		loc.setYaw(90.0f);
		
		player.teleport(loc);
	}
	
	// Reset Board for a restart / replay
	// Fills the sheep spots with water (9) and the enemy spots with block 22
	public void startBoard(String board){
		for(Location l : BoardGame.sheepLocations.get(board)){
			l.getBlock().setTypeIdAndData(9, (byte) 0, false);
		}
		
		for(Location l : BoardGame.enemyLocations.get(board)){
			l.getBlock().setTypeIdAndData(22, (byte) 0, false);
		}
	}
	
	
	//////////////////////////////////////////////////////////////Game over
	// Function is ran after the game is over.
	public void endBoard(String board){
		// Clear the sheep from the board
		for(Location l : BoardGame.sheepLocations.get(board)){
			l.getBlock().setTypeId(0);
		}
	}
	
}

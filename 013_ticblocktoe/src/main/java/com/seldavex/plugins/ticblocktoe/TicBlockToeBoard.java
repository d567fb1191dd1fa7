package com.seldavex.plugins.ticblocktoe;

import com.seldavex.boardgamesapi.interfaces.BGBoard;
import com.seldavex.boardgamesapi.interfaces.Lang;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Each board is a 5x5 frame two blocks deep along x, starting one block east of the stored corner.
 */
public class TicBlockToeBoard implements BGBoard {

	//Owning plugin, gives access to configuration and game state
	public TicBlockToe plugin;
	
	public TicBlockToeBoard(TicBlockToe plugin) {
		this.plugin = plugin;
		return;
	}
	
	@Override
	public void setProtection() {
		ArrayList<Location> blockList = new ArrayList<Location>();
		// Covers x offsets 1 and 2 for every y and z in 0..4, so 50 locations per board.
		for (String board : plugin.CONFIG.getBoardConfigSection().getKeys(false)) { //Loop through all boards and save the locations of all blocks
			Location tempLoc = plugin.CONFIG.getBoardCorner(board);
			for (int z = 0; z < 5; z++) {
				for (int y = 0; y < 5; y++) {
					blockList.add(tempLoc.getBlock().getRelative(1, y, z).getLocation());
					blockList.add(tempLoc.getBlock().getRelative(2, y, z).getLocation());
				}
			}
		}
		// Locations are only added here, never cleared, so deleting a board and calling this again
		// keeps its old entries.
		plugin.getBoardProtection().addAll(blockList); //Add all locations to plugin arrayList
	}

	public void delBoard(String board) { //Deleting a board from the server.
		Location baseLoc = plugin.CONFIG.getBoardCorner(board); //Get the corner block.
		Block tempBlock = null;
		for (int z = 0; z < 5; z++) { //Delete entire board.
			for (int y = 0; y < 5; y++) {
				tempBlock = baseLoc.getBlock().getRelative(1, y, z);
				tempBlock.setTypeId(0);
				tempBlock = baseLoc.getBlock().getRelative(2, y, z);
				tempBlock.setTypeId(0);
			}
		}
		// Setting the section to null removes the board key; saving makes the removal persist.
		plugin.getConfig().set("Boards." + board, null); //Delete from config
		plugin.saveConfig();
		setProtection(); //Save configuration and reset protected blocks
	}
	
	public void setBoard(Location location) {
		// add() changes the passed location in place, so the caller's location also moves one
		// block in x.
		Location baseLoc = location.add(1,0,0);
		Block tempBlock = null;
		for (int z = 0; z < 5; z++) { //Builds a black-bordered front frame with an empty inside, backed by a white layer.
			for (int y = 0; y < 5; y++) {
				tempBlock = baseLoc.getBlock().getRelative(0, y, z);
				// The outer ring of the front layer is black wool (data 15); the 3x3 inside is air
				// and becomes the play area.
				if (z == 0 | z == 4 | y == 0 | y == 4){
					tempBlock.setTypeIdAndData(35, (byte) 15, false);
				} else {
					tempBlock.setTypeId(0);
				}
				// The block behind each front block is white wool (data 0), so the whole back
				// layer is solid.
				tempBlock.getRelative(1, 0, 0).setTypeIdAndData(35, (byte) 0, false);
			}
		}
		setProtection();
	}
	
	public void tpToBoard1(String board, Player player) {
		// Stands one block west of the corner, 1.5 blocks in z, facing back toward the board.
		Location loc = plugin.CONFIG.getBoardCorner(board).add(-1,0,1.5); //Place the player in front of board
		loc.setPitch(-17);
		loc.setYaw(288);
		player.teleport(loc); //Teleport the player
		player.setAllowFlight(true);
		player.setFlying(true);
	}
	
	public void useBoard(String board, Player player, Player opponent) {
		// Replacing the list starts each game with an empty set of playable spots, so this check
		// below never fires.
		plugin.getPlayableLocations().put(board, new ArrayList<Location>());
		player.sendMessage(String.format(Lang.RED.get(), player.getName()));
		player.sendMessage(String.format(Lang.BLUE.get(), opponent.getName()));
		opponent.sendMessage(String.format(Lang.RED.get(), player.getName()));
		opponent.sendMessage(String.format(Lang.BLUE.get(), opponent.getName()));
		Location tempLoc = plugin.CONFIG.getBoardCorner(board);
		Block tempBlock = tempLoc.getBlock();
		HashMap<String, ArrayList<Location>> pLocs = plugin.getPlayableLocations();
    	if (!pLocs.containsKey(board)) { //Start an arrayList for that board
    		plugin.getPlayableLocations().put(board, new ArrayList<Location>());
    	}
		// Only the inner 3x3 (y and z 1..3) is added, z varying fastest within each y. Index 0 is
		// the bottom-left cell, 2 the bottom-right, 6 the top-left.
		for (int z = 1; z < 4; z++) { //Clear the playing field
			for (int y = 1; y < 4; y++) {
				tempBlock = tempLoc.getBlock().getRelative(1, y, z);
					plugin.getPlayableLocations().get(board).add(tempBlock.getLocation()); //Add to playableLocations
					tempBlock.setTypeId(0);
			}
		}
	}
	
	public void tpToBoard2(String board, Player player) {
		// Two blocks further along z than the first player's spot, so the two players do not
		// overlap.
		Location loc = plugin.CONFIG.getBoardCorner(board).add(-1,0,3.5); //Place the player in front of board
		loc.setPitch(-17);
		loc.setYaw(252);
		player.teleport(loc); //Teleport the player
		player.setAllowFlight(true);
		player.setFlying(true);
	}
	
	public boolean isFinished(String board) {
		return false;
	}
	
	/*========================================================
     *		Methods not implemented in this implementation
     *========================================================*/
	
	@Override
	public void tpAbove(String puzzle, Player player) {
		return;
	}
	@Override
	public void useBoard(String puzzle, String board) {
		return;
	}
	
	@Override
	public void useBoard(String board, int[] points) {
		return;
	}

	@Override
	public ArrayList<Location> getBoardLocations(String board) {
		return null;
	}

	@Override
	public void checkBoard(String name) {
		return;
	}
	
}

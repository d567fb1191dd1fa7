package com.seldavex.plugins.ticblocktoe;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Each board is a 5 by 5 wall of blocks in the y/z plane, with a frame layer one block in x from
 * the stored corner and a back wall two blocks in x from it.
 */
public class TicBlockToeBoard {

	public TicBlockToe plugin;

	public TicBlockToeBoard(TicBlockToe ticBlockToe) {

		this.plugin = ticBlockToe;
	}
	
	/**
	 * Sets a list of blocks that can't be broken or ignited
	 */
	public void setProtection() {
		BoardGame.boardProtection.clear();
		ArrayList<Location> blockList = new ArrayList<Location>();
		// Every board's frame and back wall are added, 50 locations per board, so one call covers
		// all saved boards.
		for ( String board : Config.getBoardConfigSection().getKeys(false) ) {
			Location baseLoc = Config.getBoardCorner(board);
			Block tempBlock;
			for ( int z = 0; z < 5 ; z++ ) {
				for ( int y = 0; y < 5 ; y++ ) {
					tempBlock = baseLoc.getBlock().getRelative( 1, y, z );
					blockList.add( tempBlock.getLocation() );
					tempBlock = baseLoc.getBlock().getRelative( 2, y, z );
					blockList.add( tempBlock.getLocation() );
				}
			}
		}
		// The shared list is rebuilt from the saved boards, so a deleted board loses its protection.
		BoardGame.boardProtection.addAll( blockList );
	}
	
	/**
	 * Removes the blueprint of the board
	 * @param board The board
	 */
	public void delBoard( String board ) {
		//Removes the wool blocks
		Location baseLoc = Config.getBoardCorner(board);
		Block tempBlock = null;

		for ( int z = 0; z < 5 ; z++ ) {
			for ( int y = 0; y < 5 ; y++ ) {
				tempBlock = baseLoc.getBlock().getRelative( 1, y, z );
				tempBlock.setTypeId(0);
				tempBlock = baseLoc.getBlock().getRelative( 2, y, z );
				tempBlock.setTypeId(0);
			}
		}
		
		// Setting the key to null removes the board from the config before it is saved.
		plugin.getConfig().set( "Boards." + board , null);
		plugin.saveConfig();
		setProtection();
	}
	
	/**
	 * Sets a board
	 * @param location The location of the base point
	 */
	public void setBoard(Location location) {
		//Adds the black wool frame and a white back wall
		Location baseLoc = location.add( 1, 0, 0 );
		Block tempBlock = null;
		boolean edge = false;
		for ( int z = 0; z < 5 ; z++ ) {
			for ( int y = 0; y < 5 ; y++ ) {
				//Find corners & edges
				tempBlock = baseLoc.getBlock().getRelative( 0, y, z );
				// Only the outer ring of the 5 by 5 square is an edge, leaving a 3 by 3 opening in
				// the middle.
				edge = ( z == 0 ) | ( z == 4 ) | ( y == 0 ) | ( y == 4 );
				if ( edge ) {
					//Set black edge
					tempBlock.setTypeIdAndData( 35, ( byte ) 15 , false );
				}
				else {
					//Leave space in middle
					tempBlock.setTypeId(0);
				}
				//Set the back wall to white
				tempBlock.getRelative( 1, 0,  0 ).setTypeIdAndData( 35, ( byte ) 0, false );

			}
		}
		setProtection();
	}
	
	public void tpToBoard1(String board, Player player) {
		// Stands the player one block before the board, halfway into the second column (z 1.5).
		Location loc = Config.getBoardCorner(board).add( -1, 0, 1.5 );
		loc.setPitch( -17 );
		loc.setYaw( 288 );
		player.teleport( loc );
		player.setAllowFlight(true);
		player.setFlying(true);
	}
	
	/**
	 * The playable cells are the inner 3 by 3 of the frame layer, 9 locations, each cleared to air
	 * before play starts.
	 */
	public void useBoard(String board, Player player, Player opponent){
		// The board's entry in this map marks it as in use; delboard refuses boards that have one.
		BoardGame.playableLocations.put( board, new ArrayList<Location>() );
		//Send prompts
		player.sendMessage( String.format( Response.BLUE.get(), opponent.getName() ) );
		player.sendMessage( String.format( Response.RED.get(), player.getName() ) );
		opponent.sendMessage( String.format( Response.BLUE.get(), opponent.getName() ) );
		opponent.sendMessage( String.format( Response.RED.get(), player.getName() ) );
		
		Location tempLoc = Config.getBoardCorner(board);
		Block tempBlock = tempLoc.getBlock();
				
		for ( int z = 1; z < 4 ; z++ ) {
			for ( int y = 1; y < 4 ; y++ ) {
				tempBlock = tempLoc.getBlock().getRelative( 1, y, z );
				BoardGame.playableLocations.get( board ).add( tempBlock.getLocation() );
				tempBlock.setTypeId(0);
			}
		}
	}
	
	public void tpToBoard2(String board, Player player) {
		// Same standing spot as tpToBoard1 but at z 3.5, facing the board from the other side.
		Location loc = Config.getBoardCorner(board).add( -1, 0, 3.5 );
		loc.setPitch( -17 );
		loc.setYaw( 252 );
		player.teleport( loc );
		player.setAllowFlight(true);
		player.setFlying(true);
		
	}

	public boolean isFinished( String board ) {
		return false;
	}

}

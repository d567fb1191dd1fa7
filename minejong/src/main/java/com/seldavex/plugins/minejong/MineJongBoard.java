/*
 * Builds, fills, protects and removes block puzzle boards, each anchored at a corner location
 * saved in the config. boardGenerate lays a 19x12 two-layer base with a frame. boardUse places
 * tiles from a numeric puzzle array in a fixed stepped pyramid and records their locations in
 * BoardGame.playableLocations, using convertBlocks to turn each number into a block. The shared
 * BoardGame.boardProtection list is rebuilt from every configured board whenever a board is
 * generated or deleted. checkRules tests whether a placed tile is open, and tpAbove puts a player
 * in the air over the board.
 */
package com.seldavex.plugins.minejong;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class MineJongBoard {
	public MineJong plugin;
	public FileConfiguration config;

	public MineJongBoard(MineJong instance) {
		plugin = instance;
		config = plugin.getConfig();
	}
	
	public void boardGenerate(String board) {
		Location loc = Config.getBoardCorner(board);
		
		// x covers 19 columns and z covers 12 rows. The work layer is one block below the corner
		// and the floor is two below.
		for (int x = 0; x < 19; x++) {
			Block tempBlock = loc.getBlock().getRelative(x, -1, 0);
			for (int z = 0 ; z < 12; z++) {
				// Every cell is cleared first, then edge cells (z 0 or 11, x 0 or 18) get the
				// frame block. This leaves the inner 17x10 area empty for tiles.
				tempBlock.getRelative(0, 0, z).setTypeId(0);
				if ((z == 0) | (z == 11) | (x == 0) | (x == 18)) {
					tempBlock.getRelative(0, 0, z).setTypeIdAndData(35, (byte) 15, false);
				}
				tempBlock.getRelative(0, -1, z).setTypeId(35);
			}
		}
		
		boardEnableProtection();
		
	}
	
	/**
	 * Places 144 tiles. The bottom layer holds 87 in eight rows of 12, 8, 10, 13, 14, 10, 8 and
	 * 12; the 6x6, 4x4 and 2x2 layers and one top tile each sit one block higher. puz must hold at
	 * least 144 values, or an ArrayIndexOutOfBoundsException stops the method part way with some
	 * tiles already placed. puzLoc and playLoc advance together, so playLoc.get(i) is where puz[i]
	 * was placed.
	 */
	public void boardUse(String board, int[] puz) {
		int puzLoc = 0;
		ArrayList<Location> playLoc = new ArrayList<Location>();

		// Each bottom row starts at its own x offset; this first row covers x 3 to 14 on z 2.
		Location loc = Config.getBoardCorner(board).add(3.0, -1.0, 2.0);
		for (int i = 0; i < 12; i++) {
			Block b = loc.getBlock();
			//Convert block
			convertBlocks(puz[puzLoc], b);
			playLoc.add(b.getLocation());
			//Move next
			loc.add(1.0, 0.0, 0.0);
			puzLoc++;
		}

		loc = Config.getBoardCorner(board).add(5.0, -1.0, 3.0);
		for (int i = 0; i < 8; i++) {
			Block b = loc.getBlock();
			//Convert block
			convertBlocks(puz[puzLoc], b);
			playLoc.add(b.getLocation());
			//Move next
			loc.add(1.0, 0.0, 0.0);
			puzLoc++;
		}
		
		loc = Config.getBoardCorner(board).add(4.0, -1.0, 4.0);
		for (int i = 0; i < 10; i++) {
			Block b = loc.getBlock();
			//Convert block
			convertBlocks(puz[puzLoc], b);
			playLoc.add(b.getLocation());
			//Move next
			loc.add(1.0, 0.0, 0.0);
			puzLoc++;
		}
		
		loc = Config.getBoardCorner(board).add(2.0, -1.0, 5.0);
		// This is the widest row: 13 tiles from x 2 to 14 on z 5.
		for (int i = 0; i < 13; i++) {
			Block b = loc.getBlock();
			//Convert block
			convertBlocks(puz[puzLoc], b);
			playLoc.add(b.getLocation());
			//Move next
			loc.add(1.0, 0.0, 0.0);
			puzLoc++;
		}

		loc = Config.getBoardCorner(board).add(3.0, -1.0, 6.0);
		for (int i = 0; i < 14; i++) {
			Block b = loc.getBlock();
			//Convert block
			convertBlocks(puz[puzLoc], b);
			playLoc.add(b.getLocation());
			//Move next
			loc.add(1.0, 0.0, 0.0);
			puzLoc++;
		}

		loc = Config.getBoardCorner(board).add(4.0, -1.0, 7.0);
		for (int i = 0; i < 10; i++) {
			Block b = loc.getBlock();
			//Convert block
			convertBlocks(puz[puzLoc], b);
			playLoc.add(b.getLocation());
			//Move next
			loc.add(1.0, 0.0, 0.0);
			puzLoc++;
		}
		
		loc = Config.getBoardCorner(board).add(5.0, -1.0, 8.0);
		for (int i = 0; i < 8; i++) {
			Block b = loc.getBlock();
			//Convert block
			convertBlocks(puz[puzLoc], b);
			playLoc.add(b.getLocation());
			//Move next
			loc.add(1.0, 0.0, 0.0);
			puzLoc++;
		}

		loc = Config.getBoardCorner(board).add(3.0, -1.0, 9.0);
		for (int i = 0; i < 12; i++) {
			Block b = loc.getBlock();
			//Convert block
			convertBlocks(puz[puzLoc], b);
			playLoc.add(b.getLocation());
			//Move next
			loc.add(1.0, 0.0, 0.0);
			puzLoc++;
		}
		
		//------------------------
		//Middle layer parse
		
		loc = Config.getBoardCorner(board).add(6.0, 0.0, 3.0);
		for (int z = 0; z < 6; z++) {
			for (int i = 0; i < 6; i++) {
				Block b = loc.getBlock();
				//Convert block
				convertBlocks(puz[puzLoc], b);
				playLoc.add(b.getLocation());
				//Move next
				loc.add(1.0, 0.0, 0.0);
				puzLoc++;
			}
			// After each row the start is recomputed from the corner, which resets x to 6. It is
			// then shifted by z+1 because z is the row just finished.
			loc = Config.getBoardCorner(board).add(6.0, 0.0, 3.0);
			loc.add(0.0, 0.0, z + 1);
		}
		
		//Level
		
		loc = Config.getBoardCorner(board).add(7.0, 1.0, 4.0);
		for (int z = 0; z < 4; z++) {
			for (int i = 0; i < 4; i++) {
				Block b = loc.getBlock();
				//Convert block
				convertBlocks(puz[puzLoc], b);
				playLoc.add(b.getLocation());
				//Move next
				loc.add(1.0, 0.0, 0.0);
				puzLoc++;
			}
			loc = Config.getBoardCorner(board).add(7.0, 1.0, 4.0);
			loc.add(0.0, 0.0, z + 1);
		}
		
		//Level
		
		loc = Config.getBoardCorner(board).add(8.0, 2.0, 5.0);
		for (int z = 0; z < 2; z++) {
			for (int i = 0; i < 2; i++) {
				Block b = loc.getBlock();
				//Convert block
				convertBlocks(puz[puzLoc], b);
				playLoc.add(b.getLocation());
				//Move next
				loc.add(1.0, 0.0, 0.0);
				puzLoc++;
			}
			loc = Config.getBoardCorner(board).add(8.0, 2.0, 5.0);
			loc.add(0.0, 0.0, z + 1);
		}
		
		//Level
		
		loc = Config.getBoardCorner(board).add(9.0, 3.0, 6.0);
		Block b = loc.getBlock();
		//Convert block
		convertBlocks(puz[puzLoc], b);
		playLoc.add(b.getLocation());

		// This replaces any earlier list for this board; while it is non-empty the board is in use.
		BoardGame.playableLocations.put(board, playLoc);

	}
	
	/**
	 * Numbers 1 to 14 use block 35 with data equal to the number, and 15 to 18 use block 5 with
	 * data 0 to 3. Numbers 19 to 38 each use a different block with data 0. Any other number,
	 * including a negative one, leaves the block unchanged. The false flag sets the block without
	 * applying physics to its neighbours.
	 */
	@SuppressWarnings("deprecation")
	public void convertBlocks(int num, Block bl) {
		switch (num) {
		// Type id 0 is the same value boardDelete uses to clear cells.
		case 0: bl.setTypeId(0);
			break;

		case 1: bl.setTypeIdAndData(35, (byte) 1, false);
			break;

		case 2: bl.setTypeIdAndData(35, (byte) 2, false);
			break;

		case 3: bl.setTypeIdAndData(35, (byte) 3, false);
			break;

		case 4: bl.setTypeIdAndData(35, (byte) 4, false);
			break;

		case 5: bl.setTypeIdAndData(35, (byte) 5, false);
			break;

		case 6: bl.setTypeIdAndData(35, (byte) 6, false);
			break;

		case 7: bl.setTypeIdAndData(35, (byte) 7, false);
			break;

		case 8: bl.setTypeIdAndData(35, (byte) 8, false);
			break;

		case 9: bl.setTypeIdAndData(35, (byte) 9, false);
			break;

		case 10: bl.setTypeIdAndData(35, (byte) 10, false);
			break;

		case 11: bl.setTypeIdAndData(35, (byte) 11, false);
			break;

		case 12: bl.setTypeIdAndData(35, (byte) 12, false);
			break;

		case 13: bl.setTypeIdAndData(35, (byte) 13, false);
			break;

		case 14: bl.setTypeIdAndData(35, (byte) 14, false);
			break;

		case 15: bl.setTypeIdAndData(5, (byte) 0, false);
			break;

		case 16: bl.setTypeIdAndData(5, (byte) 1, false);
			break;

		case 17: bl.setTypeIdAndData(5, (byte) 2, false);
			break;

		case 18: bl.setTypeIdAndData(5, (byte) 3, false);
			break;

		case 19: bl.setTypeIdAndData(14, (byte) 0, false);
			break;

		case 20: bl.setTypeIdAndData(15, (byte) 0, false);
			break;

		case 21: bl.setTypeIdAndData(16, (byte) 0, false);
			break;

		case 22: bl.setTypeIdAndData(21, (byte) 0, false);
			break;

		case 23: bl.setTypeIdAndData(56, (byte) 0, false);
			break;

		case 24: bl.setTypeIdAndData(87, (byte) 0, false);
			break;

		case 25: bl.setTypeIdAndData(129, (byte) 0, false);
			break;

		case 26: bl.setTypeIdAndData(98, (byte) 0, false);
			break;

		case 27: bl.setTypeIdAndData(4, (byte) 0, false);
			break;

		case 28: bl.setTypeIdAndData(45, (byte) 0, false);
			break;

		case 29: bl.setTypeIdAndData(12, (byte) 0, false);
			break;

		case 30: bl.setTypeIdAndData(13, (byte) 0, false);
			break;

		case 31: bl.setTypeIdAndData(42, (byte) 0, false);
			break;

		case 32: bl.setTypeIdAndData(41, (byte) 0, false);
			break;

		case 33: bl.setTypeIdAndData(22, (byte) 0, false);
			break;

		case 34: bl.setTypeIdAndData(49, (byte) 0, false);
			break;

		case 35: bl.setTypeIdAndData(57, (byte) 0, false);
			break;

		case 36: bl.setTypeIdAndData(133, (byte) 0, false);
			break;

		case 37: bl.setTypeIdAndData(103, (byte) 0, false);
			break;

		case 38: bl.setTypeIdAndData(86, (byte) 0, false);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Collects every location from two below the corner up to three above it, over the 19x12
	 * footprint of every configured board. That is 19*12*6 = 1368 locations per board. The
	 * protection set is cleared first, so a deleted board is no longer protected.
	 */
	public void boardEnableProtection() {
		BoardGame.boardProtection.clear();
		ArrayList<Location> blockList = new ArrayList<Location>();
		
		// getKeys(false) returns only the direct children of the boards section, so each key is
		// one board name.
		for (String board : Config.getBoardConfigSection().getKeys(false)) {
			
			Location loc = Config.getBoardCorner(board);
			
			for (int x = 0; x < 19; x++) {
				Block tempBlock = loc.getBlock().getRelative(x, -2, 0);
				for (int z = 0 ; z < 12; z++) {
					blockList.add(tempBlock.getRelative(0, 0, z).getLocation());
					blockList.add(tempBlock.getRelative(0, 1, z).getLocation());
					blockList.add(tempBlock.getRelative(0, 2, z).getLocation());
					blockList.add(tempBlock.getRelative(0, 3, z).getLocation());
					blockList.add(tempBlock.getRelative(0, 4, z).getLocation());
					blockList.add(tempBlock.getRelative(0, 5, z).getLocation());
				}
			}
		}
		

		BoardGame.boardProtection.addAll(blockList);
	}
	
	/**
	 * Returns true when nothing solid sits directly above the tile and at least one of its x-1 or
	 * x+1 neighbours is not solid. For example, a tile at the end of a row with an empty cell at
	 * x+1 and nothing on top passes. A tile covered from above fails whatever is beside it.
	 */
	public boolean checkRules(String board, Location loc) {
		
		Block checker = loc.getBlock();

		if (!checker.getRelative(0, 1, 0).getType().isSolid()) {
			// The single | evaluates both neighbour checks, and each ternary is just a negated
			// isSolid.
			if ((checker.getRelative(1, 0, 0).getType().isSolid() ? false : true) 
			| (checker.getRelative(-1, 0, 0).getType().isSolid() ? false : true)) {
				return true;
			} else return false;
		} else return false;
	}
	
	/**
	 * Flight is forced on; the state to restore was saved when the player joined or spectated.
	 * The teleport target at x+9.5 and y+6 is centred over the single top tile at (9, 3, 6), and a
	 * pitch of 90 makes the player look straight down.
	 */
	public void tpAbove(String board, Player player) {
		Location loc = Config.getBoardCorner(board).add(9.5, 6, 6);
		loc.setPitch(90);
		player.teleport(loc);
		// Allow-flight has to be set before setFlying, because Bukkit rejects setFlying(true) for
		// a player who is not allowed to fly.
		player.setAllowFlight(true);
		player.setFlying(true);
	}
	
	public void delboard(Player player, String[] args) {
		// Only exactly one name after the subcommand is accepted; extra arguments are refused in
		// the same way as a missing name.
		if (args.length != 2) {
			player.sendMessage(Response.BOARD_NO_NAME.get());
		} else {
			String board = args[1];

			// Only names present under Boards in the config can be deleted.
			if (plugin.getConfig().contains("Boards." + board)) {
			
				// A board in play must not be deleted.
				if (BoardGame.isBoardUsed(board)) {
					player.sendMessage(Response.BOARD_IN_USE.get());
				} else {

					boardDelete(board);
					
					player.sendMessage("Board "+ board + " deleted");
				}
			} else player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
		}
	}

	/**
	 * Clears both layers of the 19x12 footprint, drops the board from the config, then rebuilds
	 * the protection list from the config.
	 */
	public void boardDelete(String board) {
		// The corner comes from the board's config entry, so it must be read before that entry is
		// removed below.
		Location loc = Config.getBoardCorner(board);
		
		for (int x = 0; x < 19; x++) {
			Block tempBlock = loc.getBlock().getRelative(x, -1, 0);
			for (int z = 0 ; z < 12; z++) {
				tempBlock.getRelative(0, 0, z).setTypeId(0);
				tempBlock.getRelative(0, -1, z).setTypeId(0);
			}
		}
		
		// Setting the path to null removes the board section, so the protection rebuild that
		// follows leaves out its locations. saveConfig writes the change to disk.
		plugin.getConfig().set("Boards." + board, null);
		plugin.saveConfig();
		boardEnableProtection();
	}
}

/*
 * Builds MineJong boards in the world and lays tiles onto them. createBoard stores the anchor
 * location in the config under Boards.<name>. It then lays a 19 by 12 floor two blocks below that
 * anchor and a one-block-high ring at anchor height. playBoard reads the anchor back from the
 * config and places 144 tile values from a puzzle array in a stacked layout: 87 ground tiles, then
 * layers of 36, 16 and 4, and one top tile. It records every tile location in
 * plugin.boardProtection under the board name. checkBoard reads that array back, so it needs a
 * prior playBoard for the same board.
 */
package com.seldavex.plugins.minejong;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;

public class MineJongBoard {
	public MineJong plugin;
	public FileConfiguration config;
	
	public MineJongBoard(MineJong mineJong) {
		plugin = mineJong;
		config = plugin.getConfig();
	}
	/**
	 * X runs across 19 columns and Z across 12 rows, so the floor covers anchor X to X+18 and
	 * anchor Z to Z+11 at anchor Y minus 2. The config is saved before any block is changed.
	 */
	public void createBoard(Location location, String board) {
		saveBoard(location, board);
		World world = location.getWorld();
		int locX = location.getBlockX();
		int locY = location.getBlockY()-2;
		int locZ = location.getBlockZ();
		Block bl;
		for (int i = 0; i < 19; i++) {
			for (int x = 0; x < 12; x++) {
				bl = world.getBlockAt(locX, locY, locZ);
				bl.setTypeId(35);
				locZ++;
			}
			locX++;
			// Z is reset after each column so every column starts again at the anchor's Z.
			locZ = location.getBlockZ();
		}
		locX = location.getBlockX();
		locY = location.getBlockY();
		locZ = location.getBlockZ();
		for (int i = 0; i < 19; i++) {
			// The first and last columns (i 0 and 18) are filled across all 12 Z positions. The
			// other columns only get blocks at Z and Z+11, which closes a ring around the floor's
			// edge.
			if (( i == 0 ) | ( i == 18 )) {
				for (int x = 0; x < 12; x++) {
					bl = world.getBlockAt(locX, locY, locZ);
					bl.setTypeIdAndData(35, (byte) 15, false);
					locZ++;
				}
			}
			else {
				bl = world.getBlockAt(locX, locY, locZ);
				bl.setTypeIdAndData(35, (byte) 15, false);
				bl = world.getBlockAt(locX, locY, locZ+11);
				bl.setTypeIdAndData(35, (byte) 15, false);
			}
			locX++;
			locZ = location.getBlockZ();
		}
	}
	/**
	 * Stores only the world name and block coordinates, and overwrites any board saved under the
	 * same name. The config is written to disk right away.
	 */
	public void saveBoard(Location loc, String board) {
		config.set("Boards." + board + ".World", loc.getWorld().getName());
		config.set("Boards." + board + ".X", loc.getBlockX());
		config.set("Boards." + board + ".Y", loc.getBlockY());
		config.set("Boards." + board + ".Z", loc.getBlockZ());
		config.options().copyDefaults(true);
		plugin.saveConfig();
	}
	/**
	 * Needs puz to hold at least 144 values and the board to exist in the config. Tiles are taken
	 * from puz in order, so an all-zero array clears every tile position. quit relies on this.
	 */
	public void playBoard(String board, int[] puz) {
		World world = plugin.getServer().getWorld(config.getString("Boards." + board + ".World"));
		MineJongGame mjg = new MineJongGame();
		// The ground rows step one Z at a time. They hold 12, 8, 10, 13, 14, 10, 8 and 12 tiles,
		// starting at X offsets 3, 5, 4, 2, 3, 4, 5 and 3. For example, the fourth row starts at
		// X+2 and runs 13 tiles to X+14. After the eighth row, puzLoc is 87.
		int locX = config.getInt("Boards." + board + ".X")+3;
		int locY = config.getInt("Boards." + board + ".Y");
		int locZ = config.getInt("Boards." + board + ".Z")+2;
		Block bl;
		Location[] playLoc = new Location[144];
		int puzLoc = 0;
		
		// Ground layer, laid out row by row
		for (int i = 0; i < 12; i++) {
			bl = world.getBlockAt(locX, locY, locZ);
			mjg.convertBlocks(puz[puzLoc], bl);
			playLoc[puzLoc] = bl.getLocation();
			locX++;
			puzLoc++;
		}
		locX = config.getInt("Boards." + board + ".X")+5;
		locZ++;
		for (int i = 0; i < 8; i++) {
			bl = world.getBlockAt(locX, locY, locZ);
			mjg.convertBlocks(puz[puzLoc], bl);
			playLoc[puzLoc] = bl.getLocation();
			locX++;
			puzLoc++;
		}
		locX = config.getInt("Boards." + board + ".X")+4;
		locZ++;
		for (int i = 0; i < 10; i++) {
			bl = world.getBlockAt(locX, locY, locZ);
			mjg.convertBlocks(puz[puzLoc], bl);
			playLoc[puzLoc] = bl.getLocation();
			locX++;
			puzLoc++;
		}
		locX = config.getInt("Boards." + board + ".X")+2;
		locZ++;
		for (int i = 0; i < 13; i++) {
			bl = world.getBlockAt(locX, locY, locZ);
			mjg.convertBlocks(puz[puzLoc], bl);
			playLoc[puzLoc] = bl.getLocation();
			locX++;
			puzLoc++;
		}
		locX = config.getInt("Boards." + board + ".X")+3;
		locZ++;
		for (int i = 0; i < 14; i++) {
			bl = world.getBlockAt(locX, locY, locZ);
			mjg.convertBlocks(puz[puzLoc], bl);
			playLoc[puzLoc] = bl.getLocation();
			locX++;
			puzLoc++;
		}
		locX = config.getInt("Boards." + board + ".X")+4;
		locZ++;
		for (int i = 0; i < 10; i++) {
			bl = world.getBlockAt(locX, locY, locZ);
			mjg.convertBlocks(puz[puzLoc], bl);
			playLoc[puzLoc] = bl.getLocation();
			locX++;
			puzLoc++;
		}
		locX = config.getInt("Boards." + board + ".X")+5;
		locZ++;
		for (int i = 0; i < 8; i++) {
			bl = world.getBlockAt(locX, locY, locZ);
			mjg.convertBlocks(puz[puzLoc], bl);
			playLoc[puzLoc] = bl.getLocation();
			locX++;
			puzLoc++;
		}
		locX = config.getInt("Boards." + board + ".X")+3;
		locZ++;
		for (int i = 0; i < 12; i++) {
			bl = world.getBlockAt(locX, locY, locZ);
			mjg.convertBlocks(puz[puzLoc], bl);
			playLoc[puzLoc] = bl.getLocation();
			locX++;
			puzLoc++;
		}
		// Upper layers: 6x6, 4x4, 2x2 and a single top tile
		locX = config.getInt("Boards." + board + ".X")+6;
		locY = config.getInt("Boards." + board + ".Y")+1;
		locZ = config.getInt("Boards." + board + ".Z")+3;
		for (int i = 0; i < 6; i++) {
			for (int x = 0; x < 6; x++) {
				bl = world.getBlockAt(locX, locY, locZ);
				mjg.convertBlocks(puz[puzLoc], bl);
				playLoc[puzLoc] = bl.getLocation();
				locX++;
				puzLoc++;
			}
			locX = config.getInt("Boards." + board + ".X")+6;
			locZ++;
		}
		locX = config.getInt("Boards." + board + ".X")+7;
		locY = config.getInt("Boards." + board + ".Y")+2;
		locZ = config.getInt("Boards." + board + ".Z")+4;
		for (int i = 0; i < 4; i++) {
			for (int x = 0; x < 4; x++) {
				bl = world.getBlockAt(locX, locY, locZ);
				mjg.convertBlocks(puz[puzLoc], bl);
				playLoc[puzLoc] = bl.getLocation();
				locX++;
				puzLoc++;
			}
			locX = config.getInt("Boards." + board + ".X")+7;
			locZ++;
		}
		locX = config.getInt("Boards." + board + ".X")+8;
		locY = config.getInt("Boards." + board + ".Y")+3;
		locZ = config.getInt("Boards." + board + ".Z")+5;
		for (int i = 0; i < 2; i++) {
			for (int x = 0; x < 2; x++) {
				bl = world.getBlockAt(locX, locY, locZ);
				mjg.convertBlocks(puz[puzLoc], bl);
				playLoc[puzLoc] = bl.getLocation();
				locX++;
				puzLoc++;
			}
			locX = config.getInt("Boards." + board + ".X")+8;
			locZ++;
		}
		locX = config.getInt("Boards." + board + ".X")+9;
		locY = config.getInt("Boards." + board + ".Y")+4;
		locZ = config.getInt("Boards." + board + ".Z")+6;
		bl = world.getBlockAt(locX, locY, locZ);
		mjg.convertBlocks(puz[puzLoc], bl);
		playLoc[puzLoc] = bl.getLocation();
		for (int x = 0; x < playLoc.length; x++) {
			if (bl.getTypeId() == 0) {
				playLoc[puzLoc] = bl.getLocation();
			}
		}
		// This replaces any earlier array for the board. play treats the presence of this key as
		// meaning the board is in use.
		plugin.boardProtection.put(board, playLoc);
	}
	/**
	 * The board must have an entry in boardProtection, otherwise check is null and reading its
	 * length throws. Matching uses Location.equals, so loc should be built the same way as the
	 * stored values, for example from Block.getLocation().
	 */
	public boolean checkBoard(String board, Location loc) {
		Location[] check = plugin.boardProtection.get(board);
		for (int i = 0; i < check.length; i++) {
			if (loc.equals(check[i])) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns true when the block above is not solid and at least one X neighbour is not solid.
	 * For example, a tile with air above and air at X-1 passes, while any tile with a solid block
	 * on top fails whatever is at its sides.
	 */
	public boolean checkRules(String board, Location loc) {
		Block checker = loc.getBlock();
		if ((!checker.getRelative(0, 1, 0).getType().isSolid())
				&
				((!checker.getRelative(1, 0, 0).getType().isSolid()) | (!checker.getRelative(-1, 0, 0).getType().isSolid()))) {
			return true;
		}
		return false;
	}
}

package com.seldavex.plugins.wooldoku;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Draws a 13x13 sudoku board one block below the configured origin, with black wool dividers, and
 * maps puzzle digits to wool colors and back.
 */
public class Board {

	public WoolDoku plugin;
	public Block bl;
	public static FileConfiguration config;
	/**
	 * Keyed by board name; each array has 81 slots, with null wherever startGame placed wool
	 * rather than air.
	 */
	public static HashMap<String, Location[]> sessionLoc = new HashMap<String, Location[]>();
	public World wld;

	public Board(WoolDoku wd) {
		this.plugin = wd;
		config = plugin.getConfig();
	}

	// Takes string of numbers and sets blocks to color
	public void startGame(String puz, String boardName) {
		// Indexed by puzzle position, so the layout of this array follows the order of the puzzle
		// string.
		Location[] playLoc = new Location[81];
		wld = plugin.getServer().getWorld(
				config.getString(boardName + ".World"));
		int locX = config.getInt(boardName + ".X");
		int locY = config.getInt(boardName + ".Y") - 1;
		int locZ = config.getInt(boardName + ".Z");

		int col = 0;
		int row = 0;

		// Each digit steps one block in X; a divider column is skipped once 3 or 6 cells of a row
		// are placed (col 3 and 7), and col 11 wraps to the next row.
		for (int puzLoc = 0; puzLoc < puz.length(); puzLoc++) {
			locX++;

			// if %3 = secondary marker + 1
			if (col == 3 | col == 7) {
				col++;
				locX++;

				// If max row requires skip to first col
			} else if (col == 11) {
				locX = (config.getInt(boardName + ".X") + 1);
				col = 0;
				row++;
				locZ++;
			}

			// %3 = 1 req = secondary marker and skip to next row
			if (row == 3 | row == 7) {
				locX = (config.getInt(boardName + ".X") + 1);
				locZ++;
				row++;
			}

			bl = wld.getBlockAt(locX, locY, locZ);
			toWool(Character.toString(puz.charAt(puzLoc)));
			col++;

			// add locations of bl where id = 0
			if (bl.getTypeId() == 0) {
				playLoc[puzLoc] = bl.getLocation();
			}

			// add session and changed spots to hash
			sessionLoc.put(boardName, playLoc);
		}
	}

	// Checks the board against the given solution
	public boolean checkGame(String puz, String bName) {
		// Walks the same path as startGame; the two stepping schemes must stay identical or cells
		// will be compared at the wrong blocks.
		wld = plugin.getServer().getWorld(config.getString(bName + ".World"));
		int locX = config.getInt(bName + ".X");
		int locY = config.getInt(bName + ".Y") - 1;
		int locZ = config.getInt(bName + ".Z");

		int col = 0;
		int row = 0;
		boolean test = true;

		for (int puzLoc = 0; puzLoc < puz.length(); puzLoc++) {
			locX++;

			// if %3 = secondary marker + 1
			if (col == 3 | col == 7) {
				col++;
				locX++;
				// If max row requires skip to first col
			} else if (col == 11) {
				locX = (config.getInt(bName + ".X") + 1);
				col = 0;
				row++;
				locZ++;
			}

			// %3 = 1 req = secondary marker and skip to next row
			if (row == 3 | row == 7) {
				locX = (config.getInt(bName + ".X") + 1);
				locZ++;
				row++;
			}

			bl = wld.getBlockAt(locX, locY, locZ);
			// A digit is compared with the data byte of whatever block is there, so air or a
			// foreign block with data 0 reads as 0 and fails against any solution digit 1 to 9.
			if (Character.getNumericValue(puz.charAt(puzLoc)) != woolToInt(bl)) {
				test = false;
			}
			col++;
		}
		return test;
	}

	// Converts wool data to corresponding int value
	public int woolToInt(Block bl) {
		// Unlisted data values fall through as 0, which never matches a solution digit.
		int num = 0;
		// Must be the exact inverse of toWool; for example data 14 gives 1 and toWool("1") sets
		// data 14.
		switch (Byte.toString(bl.getData())) {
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
		case "13":
			num = 5;
			break;
		case "14":
			num = 1;
			break;
		case "10":
			num = 8;
			break;
		case "11":
			num = 7;
			break;
		}
		return num;
	}

	// Convert int value to wool with color data
	public void toWool(String num) {
		// Writes into the field bl, so bl must point at the target block before this is called.
		switch (num) {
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
		// Any other string, including "default", gives wool with data 15, which serves as the
		// divider color.
		default:
			bl.setTypeId(35);
			bl.setData((byte) 15);
		}
	}

	public void generateBoard(String[] args) {
		// Use the "Board" board if no name is given
		String board = "Board";
		if (args.length == 2) {
			board = args[1];
		}

		// Throws if the board section has no World entry, since toString is called on the result.
		World wld = Bukkit.getWorld(config.get(board + ".World").toString());

		int locX = config.getInt(board + ".X");
		int locY = config.getInt(board + ".Y") - 1;
		int locZ = config.getInt(board + ".Z") - 1;

		// Lays the left border column at X+0 through Z-1 to Z+11; at z 0, 4, 8 and 12 a full
		// 13-block horizontal divider line is also laid.
		for (int z = 0; z <= 12; z++) {

			if (z == 0 | z == 4 | z == 8 | z == 12) {
				locZ = config.getInt(board + ".Z") - 1 + z;

				for (int x = 0; x <= 12; x++) {
					bl = wld.getBlockAt(locX, locY, locZ);
					toWool("default");
					locX++;
				}
				locX = config.getInt(board + ".X");
			}
			bl = wld.getBlockAt(locX, locY, locZ);
			toWool("default");
			locZ++;
		}

		// Vertical dividers sit at X+4, X+8 and X+12, each 13 blocks long from Z-1.
		for (int x = 0; x <= 12; x++) {

			if (x == 4 | x == 8 | x == 12) {
				locX = config.getInt(board + ".X") + x;
				locZ = config.getInt(board + ".Z") - 1;

				for (int z = 0; z <= 12; z++) {
					bl = wld.getBlockAt(locX, locY, locZ);
					toWool("default");
					locZ++;
				}

			}
		}

		// Lay the wool floor beneath the board
		locY = config.getInt(board + ".Y") - 2;
		locZ = config.getInt(board + ".Z") - 1;
		locX = config.getInt(board + ".X");
		for (int x = 0; x <= 12; x++) {
			// Loops 13 by 13 blocks one layer below the cells; only the type is set, so the data
			// byte stays as it was.
			for (int y = 0; y <= 12; y++) {
				bl = wld.getBlockAt(locX, locY, locZ);
				bl.setTypeId(35);
				locZ++;
			}
			locZ = config.getInt(board + ".Z") - 1;
			locX++;
		}
	}

	// Reset board colors to default
	public void resetBoard(String board) {
		wld = plugin.getServer().getWorld(
				config.getString(board + ".World"));
		int locX = config.getInt(board + ".X");
		int locY = config.getInt(board + ".Y") - 1;
		int locZ = config.getInt(board + ".Z");

		int col = 0;
		int row = 0;

		// Uses the same stepping as startGame over all 81 cells, turning every cell to air
		// including the given digits.
		for (int puzLoc = 0; puzLoc < 81; puzLoc++) {
			locX++;

			// if %3 = secondary marker + 1
			if (col == 3 | col == 7) {
				col++;
				locX++;

				// If max row requires skip to first col
			} else if (col == 11) {
				locX = (config.getInt(board + ".X") + 1);
				col = 0;
				row++;
				locZ++;
			}

			// %3 = 1 req = secondary marker and skip to next row
			if (row == 3 | row == 7) {
				locX = (config.getInt(board + ".X") + 1);
				locZ++;
				row++;
			}

			bl = wld.getBlockAt(locX, locY, locZ);
			bl.setTypeId(0);
			col++;
		}
	}

	public void setBoard(CommandSender sender, String[] args) {
		Player player = (Player) sender;
		// Use the "Board" board if no name is given
		String board = "Board";
		if (args.length == 2) {
			board = args[1];
		}

		// Create config file elements for the board
		config.set(board, null);
		// The stored origin is the player's block position, so the board is drawn around where the
		// player stands.
		config.set(board + ".World", player.getWorld().getName());
		config.set(board + ".X", player.getLocation().getBlockX());
		config.set(board + ".Y", player.getLocation().getBlockY());
		config.set(board + ".Z", player.getLocation().getBlockZ());
		config.options().copyDefaults(true);
		plugin.saveConfig();

		player.sendMessage("Board " + ChatColor.RED + board + ChatColor.RESET
				+ " created");
	}

	public static boolean checkBlock(String board, Location loc) {
		// Throws if the board has no session yet; null slots never equal loc.
		Location[] check = sessionLoc.get(board);
		for (int i = 0; i < check.length; i++) {
			if (loc.equals(check[i])) {
				return true;
			}
		}
		return false;
	}
}

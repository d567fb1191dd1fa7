/*
 * Builds, fills and scores the block grid of a board: each board is a 10 by 10 sheet of cells one
 * block along x from its saved corner, spanning y and z 0 to 9, whose edge is a frame and whose
 * inner 8 by 8 cells are play cells. useBoard lays a puzzle into the play cells, the scans find
 * runs of three or more equal data values and mark them as block 124, and fillBoard drops the
 * affected columns and tops them up with random gems, awarding points. The scans share the fields
 * bgLocations, rowCount, colCount and baseBlock, so overlapping calls on one instance would mix
 * their state.
 */
package com.seldavex.plugins.bewooled;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BeWooledBoard {
	private BeWooled plugin;

	/**
	 * Aliases the list stored in BoardGame.boardLocations for the board being worked on; it holds
	 * the current run during scans and the cells to refill during fillBoard.
	 */
	private ArrayList<Location> bgLocations = null;
	/**
	 * Run lengths from the current scan start cell, reset to 1 before each start cell so the start
	 * counts itself.
	 */
	private int rowCount = 0;
	private int colCount = 0;
	/**
	 * Start cell of the current scan, or the cell being refilled in dropColumn; givePrize plays
	 * its sound at it.
	 */
	private Block baseBlock = null;
	/**
	 * Static, so shared by every instance: set when a start cell yields a run, cleared once that
	 * run is marked.
	 */
	public static boolean runTimer = false;

	public BeWooledBoard(BeWooled beWooled) {
		this.plugin = beWooled;
	}

	/**
	 * Rebuilds the shared protection list from all 100 cells of every configured board, frame included.
	 */
	public void setProtection() {
		BoardGame.boardProtection.clear();
		ArrayList<Location> blockList = new ArrayList<Location>();
		for (String board : Config.getBoardConfigSection().getKeys(false)) {
			Location tempLoc = Config.getBoardCorner(board);
			for (int z = 0; z < 10; z++) {
				for (int y = 0; y < 10; y++) {
					blockList.add(tempLoc.getBlock().getRelative(1, y, z)
							.getLocation());
				}
			}
		}
		BoardGame.boardProtection.addAll(blockList);
	}

	/**
	 * Clears all 100 cells, frame included, to type 0, drops the board's config section and saves
	 * it, then rebuilds protection so the removed cells stop being protected.
	 */
	public void delBoard(String board) {
		Location baseLoc = Config.getBoardCorner(board);
		Block tempBlock = null;

		for (int z = 0; z < 10; z++) {
			for (int y = 0; y < 10; y++) {
				tempBlock = baseLoc.getBlock().getRelative(1, y, z);
				tempBlock.setTypeId(0);
			}
		}

		plugin.getConfig().set("Boards." + board, null);
		plugin.saveConfig();
		setProtection();
	}

	/**
	 * Location.add changes the passed location itself, so the caller's object ends up one block
	 * further along x; cells are then set relative by 0 from there, matching the offset of 1 the
	 * other methods use from the saved corner.
	 */
	public void setBoard(Location location) {
		Location baseLoc = location.add(1, 0, 0);
		Block tempBlock = null;

		for (int z = 0; z < 10; z++) {
			for (int y = 0; y < 10; y++) {
				tempBlock = baseLoc.getBlock().getRelative(0, y, z);
				// Edge cells (y or z at 0 or 9) become the frame, type 35 data 15; the interior is
				// set to type 0. The non-short-circuit | is harmless since the operands have no
				// side effects.
				if ((z == 0) | (z == 9) | (y == 0) | (y == 9)) {
					tempBlock.setTypeIdAndData(35, (byte) 15, false);
				} else {
					tempBlock.setTypeId(0);
				}
			}
		}
		setProtection();
	}

	/**
	 * Gems 1 to 7 each map to type 35 with its own data value; 0 or any other number sets type 0.
	 * The scans compare only these data values.
	 */
	private void setWool(int gem, Block block) {
		switch (gem) {
		
		case 1: {
			block.setTypeIdAndData(35, (byte) 14, false);
			break;
		}

		case 2: {
			block.setTypeIdAndData(35, (byte) 1, false);
			break;
		}

		case 3: {
			block.setTypeIdAndData(35, (byte) 4, false);
			break;
		}

		case 4: {
			block.setTypeIdAndData(35, (byte) 5, false);
			break;
		}

		case 5: {
			block.setTypeIdAndData(35, (byte) 11, false);
			break;
		}

		case 6: {
			block.setTypeIdAndData(35, (byte) 10, false);
			break;
		}

		case 7: {
			block.setTypeIdAndData(35, (byte) 0, false);
			break;
		}

		default: {
			block.setTypeIdAndData(0, (byte) 0, false);
			break;
		}
		}
	}

	/**
	 * Stores the player's current flying and allow-flight states as strings under FLYING and
	 * FLIGHTMODE before overwriting them, then teleports to the corner plus (8, 3.5, 5) with level
	 * pitch and yaw 90 and turns flight on.
	 */
	public void tpToBoard(String board, Player player) {
		BoardGame.set(player, BoardGame.FLYING, String.valueOf(player
				.isFlying()));
		BoardGame.set(player, BoardGame.FLIGHTMODE, String.valueOf(player
				.getAllowFlight()));
		Location loc = Config.getBoardCorner(board).add(8, 3.5, 5);
		loc.setPitch(0);
		loc.setYaw(90);

		player.teleport(loc);
		player.setAllowFlight(true);
		player.setFlying(true);
	}

	/**
	 * Replaces the board's play-cell list with the 64 interior cells, z outer and y inner, so
	 * puzzle[0] goes to (y 1, z 1), puzzle[7] to (y 8, z 1) and puzzle[8] to (y 1, z 2); puzzle
	 * needs at least 64 entries. This list order is the order every scan visits cells in.
	 */
	public void useBoard(int[] puzzle, String board) {
		BoardGame.playableLocations.put(board, new ArrayList<Location>());
		Location tempLoc = Config.getBoardCorner(board);
		Block tempBlock = tempLoc.getBlock();

		int count = 0;
		for (int z = 1; z < 9; z++) {
			for (int y = 1; y < 9; y++) {
				tempBlock = tempLoc.getBlock().getRelative(1, y, z);
				BoardGame.playableLocations.get(board).add(
						tempBlock.getLocation());
				setWool(puzzle[count++], tempBlock);
			}
		}
	}

	/**
	 * Collects the cells of every run found from one start cell, column and row together, so they
	 * are marked at once; cleared after marking.
	 */
	public ArrayList<Location> tempLocations = new ArrayList<Location>();

	/**
	 * From every cell, counts same-colour runs upward and along +z; runs of 3 or more become block
	 * 124, then one SwapTimer is scheduled for the next tick.
	 */
	public void checkBoard(String board) {
		// each run on block, check in vertical and horizontal directions
		BoardGame.boardLocations.put(board, new ArrayList<Location>());
		bgLocations = BoardGame.boardLocations.get(board);
		// Example: a start cell at y 2 whose data equals the cells at y 3 and y 4 ends
		// checkColumns with colCount 3 and those three locations in bgLocations, so all three go
		// into tempLocations.
		for (Location loc : BoardGame.playableLocations.get(board)) {
			baseBlock = loc.getBlock();
			rowCount = 1;
			colCount = 1;
			bgLocations.clear();
			bgLocations.add(loc);
			checkColumns(board, baseBlock);
			if (colCount >= 3) {
				for (Location locSet : bgLocations) {
					tempLocations.add(locSet);
				}
				runTimer = true;
			}
			// Resetting to the start cell between directions keeps the column cells out of the row
			// run and its count.
			bgLocations.clear();
			bgLocations.add(loc);
			checkRows(board, baseBlock);
			if (rowCount >= 3) {
				for (Location locSet : bgLocations) {

					tempLocations.add(locSet);
				}
				runTimer = true;
			}

			if (runTimer) {
				for (Location locSet : tempLocations) {
					locSet.getBlock().setTypeId(124);
				}
				tempLocations.clear();
				runTimer = false;
				rowCount = 1;
				colCount = 1;

				// start the swap timer once a scan, while it is idle (-1)
				if (BoardGame.swapTimer.put(board, 1) == -1) {
					plugin.getServer()
							.getScheduler()
							.runTask(plugin,
									new SwapTimer(plugin, board, baseBlock));
				}
			}
		}
	}

	/**
	 * count is the number of cells refilled. 3 adds 3 points; 4 to 7 add the count times the bonus
	 * multiplier (2x to 5x) and send a bonus message; any other count returns with nothing saved.
	 */
	private void givePrize(int count, String board) {

		// Returns without effect when the board's player is not playing. The running total is kept
		// as a string under CHECKS and parsed here, so a count of 4 on 10 points stores and
		// reports 18.
		Player player = BoardGame.getBoardPlayer(board);

		if (!BoardGame.isPlaying(player)) {
			return;
		}

		int pts = Integer.valueOf(BoardGame.getSetting(player,
				BoardGame.CHECKS));
		switch (count) {
		case 3:
			pts += count;
			// baseBlock here is the last cell dropColumn refilled.
			player.getWorld().playSound(baseBlock.getLocation(),
					Sound.LAVA_POP, 5, 5);
			break;
		case 4:
			pts += count * 2;
			player.sendMessage(Response.BONUS_2.get());
			player.getWorld().playSound(player.getLocation(), Sound.NOTE_PLING,
					5, 1.2f);
			break;
		case 5:
			pts += count * 3;
			player.sendMessage(Response.BONUS_3.get());
			player.getWorld().playSound(player.getLocation(), Sound.NOTE_PLING,
					5, 1.3f);
			break;
		case 6:
			pts += count * 4;
			player.sendMessage(Response.BONUS_4.get());
			player.getWorld().playSound(player.getLocation(), Sound.NOTE_PLING,
					5, 1.4f);
			break;
		case 7:
			pts += count * 5;
			player.sendMessage(Response.BONUS_5.get());
			player.getWorld().playSound(player.getLocation(), Sound.NOTE_PLING,
					5, 1.5f);
			break;
		default:
			return;
		}

		BoardGame.set(player, BoardGame.CHECKS, String.valueOf(pts));
		player.sendMessage(String.format(Response.SCORE.get(), pts));
	}

	/**
	 * Same scan as checkBoard, but each run is marked as block 124 as soon as it is found and
	 * nothing is scheduled or refilled; returns whether any run was found.
	 */
	public boolean isRun(String board) {
		// each run on block, check in vertical and horizontal directions
		BoardGame.boardLocations.put(board, new ArrayList<Location>());
		bgLocations = BoardGame.boardLocations.get(board);
		boolean rc = false;
		for (Location loc : BoardGame.playableLocations.get(board)) {
			baseBlock = loc.getBlock();
			rowCount = 1;
			colCount = 1;
			bgLocations.clear();
			bgLocations.add(loc);
			checkColumns(board, baseBlock);
			if (colCount >= 3) {
				for (Location locSet : bgLocations) {
					locSet.getBlock().setTypeId(124);
				}
				rc = true;
			}
			bgLocations.clear();
			bgLocations.add(loc);
			checkRows(board, baseBlock);
			if (rowCount >= 3) {
				for (Location locSet : bgLocations) {
					locSet.getBlock().setTypeId(124);
				}
				rc = true;
			}
			bgLocations.clear();
			tempLocations.clear();
		}
		return rc;
	}

	/**
	 * Gates each recursive step: the current block must be a play cell of this board, not already
	 * listed in bgLocations, and its neighbour must not be the start block.
	 */
	private boolean preCheckChecks(String board, Block block, Block relBlock) {
		if (!BoardGame.isPlayLocation(board, block)) {
			return false;
		}
		if (bgLocations.contains(block)) {
			return false;
		}
		if (relBlock == baseBlock) {
			return false;
		}
		return true;
	}

	/**
	 * Compares data values only, not block types, and recurses one cell up per match, adding each
	 * matched neighbour to bgLocations and colCount; it stops at the first differing neighbour or
	 * when the current block is not a play cell.
	 */
	private void checkColumns(String board, Block block) {
		// follow blocks of the same wool colour upwards
		Block relBlock = block.getRelative(0, 1, 0);
		if (!preCheckChecks(board, block, relBlock))
			return;
		byte blData = block.getData();
		byte relData = relBlock.getData();
		if (relData == blData) {
			colCount++;
			bgLocations.add(relBlock.getLocation());
			checkColumns(board, relBlock);
		}
	}

	/**
	 * Same walk as checkColumns but along +z, counting into rowCount.
	 */
	private void checkRows(String board, Block block) {
		// follow blocks of the same wool colour along the z axis
		Block relBlock = block.getRelative(0, 0, 1);
		if (!preCheckChecks(board, block, relBlock))
			return;
		byte blData = block.getData();
		byte relData = relBlock.getData();
		if (relData == blData) {
			rowCount++;
			bgLocations.add(relBlock.getLocation());
			checkRows(board, relBlock);
		}
	}

	/**
	 * hasEmptyBlocks leaves in bgLocations every play cell whose type is not 35, so both marked
	 * cells and type-0 cells; all are set to type 0 first so the drop loop treats each as a gap.
	 */
	public void fillBoard(String board) {
		if (!hasEmptyBlocks(board))
			return;
		for (int i = 0; i < bgLocations.size(); i++) {
			bgLocations.get(i).getBlock().setTypeId(0);
		}
		dropColumn(board, bgLocations);
	}

	/**
	 * For each gap, swapEmptyBlocks shifts the column above it down one cell per call until the
	 * gap holds a non-zero type; each pass gives the highest play cell a new random gem, so the
	 * loop ends. Example: gaps at y 2, 3 and 4 need three passes at y 2, after which y 3 and y 4
	 * are already filled. The prize count is the number of listed gaps, not of passes.
	 */
	private void dropColumn(String board, ArrayList<Location> bgLocs) {
		for (Location loc : bgLocs) {
			baseBlock = loc.getBlock();
			while (baseBlock.getTypeId() == 0) {
				swapEmptyBlocks(board, baseBlock);
			}
		}
		givePrize(bgLocs.size(), board);
	}

	/**
	 * Each cell from here up copies type and data from the block above, except the top play cell,
	 * which gets a random gem: nextInt(7) gives 0 to 6, plus 1 gives 1 to 7, matching setWool. The
	 * recursion ends at the first block that is not a play cell.
	 */
	private void swapEmptyBlocks(String board, Block block) {

		if (!BoardGame.isPlayLocation(board, block)) {
			return;
		}

		Block topBlock = block.getRelative(0, 1, 0);

		if (!BoardGame.isPlayLocation(board, topBlock)) {
			Random rnd = new Random();
			int iRndBlock = rnd.nextInt(7);
			iRndBlock++;

			setWool(iRndBlock, block);
		} else {
			block.setTypeIdAndData(topBlock.getTypeId(), topBlock.getData(),
					false);
		}
		swapEmptyBlocks(board, topBlock);
	}

	/**
	 * Reuses the list stored for the board in BoardGame.boardLocations, so a scan must have
	 * created it first; returns true when at least one play cell is not type 35.
	 */
	private boolean hasEmptyBlocks(String board) {
		bgLocations = BoardGame.boardLocations.get(board);
		bgLocations.clear();
		for (Location loc : BoardGame.playableLocations.get(board)) {
			if (loc.getBlock().getTypeId() != 35) {
				bgLocations.add(loc);
			}
		}

		if (bgLocations.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Settles a board without scoring: like checkBoard it marks each run found, but then refills
	 * at once through fillBoardStart and rescans from the start by recursion until a scan finds no
	 * run. After a nested scan returns, the outer loop still visits its remaining cells.
	 */
	public void checkBoardStart(String board) {
		// each run on block, check in vertical and horizontal directions
		BoardGame.boardLocations.put(board, new ArrayList<Location>());
		bgLocations = BoardGame.boardLocations.get(board);
		for (Location loc : BoardGame.playableLocations.get(board)) {
			baseBlock = loc.getBlock();
			rowCount = 1;
			colCount = 1;
			bgLocations.clear();
			bgLocations.add(loc);
			checkColumns(board, baseBlock);
			if (colCount >= 3) {
				for (Location locSet : bgLocations) {
					tempLocations.add(locSet);
				}
				runTimer = true;
			}
			bgLocations.clear();
			bgLocations.add(loc);
			checkRows(board, baseBlock);
			if (rowCount >= 3) {
				for (Location locSet : bgLocations) {

					tempLocations.add(locSet);
				}
				runTimer = true;
			}

			if (runTimer) {
				for (Location locSet : tempLocations) {
					locSet.getBlock().setTypeId(124);
				}
				tempLocations.clear();
				runTimer = false;
				rowCount = 1;
				colCount = 1;

				fillBoardStart(board);
				checkBoardStart(board);
			}
		}
	}

	private void fillBoardStart(String board) {
		if (!hasEmptyBlocks(board))
			return;
		for (int i = 0; i < bgLocations.size(); i++) {
			bgLocations.get(i).getBlock().setTypeId(0);
		}
		dropColumnStart(board, bgLocations);
	}

	/**
	 * Unlike dropColumn, shifts each listed cell's column at least once, even when an earlier
	 * shift already filled that cell, and awards no prize.
	 */
	private void dropColumnStart(String board, ArrayList<Location> bgLocs) {
		for (Location loc : bgLocs) {
			baseBlock = loc.getBlock();
			do {
				swapEmptyBlocks(board, baseBlock);
			} while (baseBlock.getTypeId() == 0);
		}
	}
}

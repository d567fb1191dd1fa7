package com.seldavex.plugins.wooldoku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A random sudoku: a full grid, then cells blanked in random order while the solution stays
 * unique. Both strings are 81 digits, row-major; 0 is an empty cell in the puzzle.
 */
public class WoolDokuPuzzle {
	private final Random random = new Random();
	private final int[] grid = new int[81];
	private final String solution;
	private final String puzzle;

	/**
	 * @param blanks - empty cells wanted; fewer are left when more would allow a second solution
	 */
	public WoolDokuPuzzle(int blanks) {
		// fill(0) always completes on an empty grid, so solution is a full valid grid.
		fill(0);
		solution = toText(grid);
		List<Integer> cells = new ArrayList<Integer>();
		for (int i = 0; i < 81; i++)
			cells.add(i);
		Collections.shuffle(cells, random);
		int blanked = 0;
		for (int cell : cells) {
			if (blanked == blanks)
				break;
			int digit = grid[cell];
			grid[cell] = 0;
			// A limit of 2 is enough. The search stops once a second solution shows the blank must
			// stay filled.
			if (countSolutions(grid.clone(), 2) == 1)
				blanked++;
			else
				grid[cell] = digit;
		}
		puzzle = toText(grid);
	}

	public String getPuzzle() {
		return puzzle;
	}

	public String getSolution() {
		return solution;
	}

	private static String toText(int[] cells) {
		StringBuilder text = new StringBuilder();
		for (int c : cells)
			text.append(c);
		return text.toString();
	}

	/**
	 * Bit d-1 is set when digit d may go in the cell.
	 */
	private static int candidates(int[] g, int cell) {
		int row = cell / 9, col = cell % 9;
		// Cell 40 is row 4, col 4, so box = 27 + 3 = 30, the top-left cell of the centre box.
		int box = (row / 3) * 27 + (col / 3) * 3;
		int used = 0;
		for (int i = 0; i < 9; i++) {
			used |= bit(g[row * 9 + i]) | bit(g[i * 9 + col]) | bit(g[box + (i / 3) * 9 + i % 3]);
		}
		return ~used & 0x1FF;
	}

	private static int bit(int digit) {
		return digit == 0 ? 0 : 1 << (digit - 1);
	}

	// Fills the grid from the given cell on with digits in random order
	private boolean fill(int cell) {
		if (cell == 81)
			return true;
		List<Integer> digits = new ArrayList<Integer>();
		int mask = candidates(grid, cell);
		for (int d = 1; d <= 9; d++)
			if ((mask & bit(d)) != 0)
				digits.add(d);
		Collections.shuffle(digits, random);
		for (int d : digits) {
			grid[cell] = d;
			if (fill(cell + 1))
				return true;
		}
		// The cell is cleared before returning false, so the caller tries its next digit on a
		// clean grid.
		grid[cell] = 0;
		return false;
	}

	// Counts solutions up to limit, filling the empty cell with the fewest candidates first
	private static int countSolutions(int[] g, int limit) {
		int best = -1, bestMask = 0, bestCount = 10;
		for (int i = 0; i < 81; i++) {
			if (g[i] != 0)
				continue;
			int mask = candidates(g, i);
			int count = Integer.bitCount(mask);
			if (count < bestCount) {
				best = i;
				bestMask = mask;
				bestCount = count;
				// An empty cell with no candidate means this branch has no solution.
				if (count == 0)
					return 0;
			}
		}
		if (best == -1)
			return 1;
		int found = 0;
		for (int d = 1; d <= 9 && found < limit; d++) {
			if ((bestMask & bit(d)) == 0)
				continue;
			g[best] = d;
			// Passing limit - found keeps the total from going past the limit.
			found += countSolutions(g, limit - found);
		}
		g[best] = 0;
		return found;
	}
}

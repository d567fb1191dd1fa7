/*
 * Tests the puzzle generator for 16, 32 and 64 requested blanks. Each puzzle must be built in
 * under a second and be 81 digits whose clues agree with a valid 81-digit solution. The blank
 * count must match, except that asking for 64 may give from 50 to 63. A backtracking counter must
 * find exactly one solution, and two generated solutions should differ.
 */
package com.seldavex.plugins.wooldoku;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PuzzleTest {

	static boolean fits(char[] g, int i, char d) {
		// The row starts at i/9*9 and the column is i%9; the box's top-left is i/27*27 + i%9/3*3,
		// stepped by k/3*9 + k%3. For example, i=40 gives a box at 30, covering cells 30-32, 39-41
		// and 48-50.
		for (int k = 0; k < 9; k++)
			if (g[i / 9 * 9 + k] == d || g[k * 9 + i % 9] == d || g[i / 27 * 27 + i % 9 / 3 * 3 + k / 3 * 9 + k % 3] == d)
				return false;
		return true;
	}

	/** Solutions of g from cell i on, counted up to 2. */
	static int solutions(char[] g, int i) {
		if (i == 81)
			return 1;
		if (g[i] != '0')
			return solutions(g, i + 1);
		int n = 0;
		// Stopping once n reaches 2 is enough to tell a unique grid from an ambiguous one, and it
		// cuts the search short.
		for (char d = '1'; d <= '9' && n < 2; d++)
			if (fits(g, i, d)) {
				g[i] = d;
				n += solutions(g, i + 1);
			}
		// Resetting the trial cell to '0' leaves the caller's grid as it was before the call.
		g[i] = '0';
		return n;
	}

	@Test
	void puzzleHasOneValidSolutionAndTheBlanksAsked() {
		for (int n : new int[] {16, 32, 64}) {
			long start = System.nanoTime();
			WoolDokuPuzzle p = new WoolDokuPuzzle(n);
			assertTrue(System.nanoTime() - start < 1000000000L);
			String puzzle = p.getPuzzle(), solution = p.getSolution();
			assertTrue(puzzle.matches("[0-9]{81}") && solution.matches("[1-9]{81}"));
			int blanks = puzzle.replaceAll("[1-9]", "").length();
			if (n < 64)
				assertEquals(n, blanks);
			else
				assertTrue(blanks >= 50 && blanks < 64, "" + blanks);
			char[] grid = solution.toCharArray();
			for (int i = 0; i < 81; i++) {
				assertTrue(puzzle.charAt(i) == '0' || puzzle.charAt(i) == grid[i]);
				char d = grid[i];
				// Blanking the cell first lets fits check its digit against the row, column and
				// box without matching the cell itself.
				grid[i] = '0';
				assertTrue(fits(grid, i, d));
				grid[i] = d;
			}
			assertEquals(1, solutions(puzzle.toCharArray(), 0));
			assertEquals(solution, p.getSolution());
		}
		assertNotEquals(new WoolDokuPuzzle(16).getSolution(), new WoolDokuPuzzle(16).getSolution());
	}
}

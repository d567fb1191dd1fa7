/*
 * Checks the rules behind the commands: how mines are counted, the count colours, flood fill,
 * flags, prizes, the queue countdown, protection and cleanup of scheduled tasks. Each test builds
 * its own Sweep, one of them with a config written first, and fixes the puzzle where the result
 * depends on it. BoardGame.boardPuzzle is written directly to replace a board's puzzle, and
 * TNTSweeperBoard.timerSFX is read directly.
 */
package com.seldavex.plugins.tntsweeper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on. */
class RulesTest {
	/**
	 * Assigned inside each test, because noPrizeWithoutVault needs a Sweep built from its own
	 * config.
	 */
	Sweep s;

	@AfterEach
	void stop() {
		s.host.stop();
	}

	@Test
	void puzzleNumbersCountNeighbouringMines() {
		s = new Sweep();
		// The hard board is laid from 0 65 100, away from e1, and genPuzzle returns 32 by 32
		// values at index x*32+z, with 9 for a mine.
		s.host.run("admin tp 0 65 100", "admin /tntsweeper setboard hard h1");
		int[] puz = new TNTSweeperGame(Config.plugin).genPuzzle("h1");
		int mines = 0;
		for (int x = 0; x < 32; x++) {
			for (int z = 0; z < 32; z++) {
				int n = 0;
				// The window includes the cell itself and is clipped at the edges. For a non-mine
				// cell the cell adds 0, so n is exactly its count of neighbouring mines.
				for (int i = Math.max(0, x - 1); i <= Math.min(31, x + 1); i++) {
					for (int j = Math.max(0, z - 1); j <= Math.min(31, z + 1); j++) {
						n += puz[i * 32 + j] == 9 ? 1 : 0;
					}
				}
				mines += puz[x * 32 + z] == 9 ? 1 : 0;
				assertTrue(puz[x * 32 + z] == 9 || puz[x * 32 + z] == n);
			}
		}
		// Loose bounds on the mine count out of 1024 cells.
		assertTrue(mines > 50 && mines < 260, "mines " + mines);
	}

	@Test
	void oneByOneBoardHasItsCell() {
		s = new Sweep();
		s.host.run("admin tp 200 65 0", "admin /tntsweeper setboard custom k1 1 1 0.5", "admin /tntsweeper play k1");
		// The one cell is forced to be a mine so the break must lose.
		BoardGame.boardPuzzle.put("k1", new int[] { 9 });
		assertEquals("2:0", s.block(201, 64, 1));
		s.expect("admin break 201 64 1", "KABOOOM!");
	}

	@Test
	void revealedCountsHaveTheirColours() {
		s = new Sweep();
		s.host.run("p1 /tntsweeper play e1");
		int[] puz = new int[64];
		// wool[i] is the expected data value for a revealed count of i.
		int[] wool = {0, 11, 5, 14, 10, 12, 9, 2, 6};
		for (int i = 1; i < 9; i++) {
			puz[i] = i;
		}
		BoardGame.boardPuzzle.put("e1", puz);
		for (int i = 1; i < 9; i++) {
			// Puzzle index i lies at x 1+i/8 and z 1+i%8; for example, i = 8 gives 2 64 1. Nonzero
			// cells do not flood, so each break opens only its own cell.
			s.host.run("p1 break " + (1 + i / 8) + " 64 " + (1 + i % 8));
			assertEquals("35:" + wool[i], s.block(1 + i / 8, 64, 1 + i % 8));
		}
	}

	@Test
	void floodFillOpensZerosUpToTheNumbersAndDropsFlags() {
		s = new Sweep();
		s.host.run("p1 /tntsweeper play e1", "p1 click right 7 64 7");
		// A wall of mines along z 4 (puzzle z 3).
		Sweep.puzzle("e1", 3, 11, 19, 27, 35, 43, 51, 59);
		// Index 63 has a count of 0, so the flood fill opens the region on its side of the wall.
		// The flag at 7 64 7 is dropped as that cell opens, and 5 64 5, next to three wall mines,
		// shows a count of 3. The wall cell 4 64 4 and the far side at 1 64 1 stay covered.
		s.host.run("p1 break 8 64 8");
		assertEquals("35:0", s.block(7, 64, 7));
		assertEquals("0:0", s.block(7, 65, 7));
		assertEquals("35:14", s.block(5, 64, 5));
		assertEquals("2:0", s.block(4, 64, 4));
		assertEquals("2:0", s.block(1, 64, 1));
	}

	@Test
	void flaggedCellsRefuseABreakUntilTheRedstoneFlag() {
		s = new Sweep();
		s.host.run("p1 /tntsweeper play e1", "p1 click right 2 64 2");
		Sweep.puzzle("e1", 0);
		s.host.run("p1 break 2 64 2");
		// In the first flag state, a break leaves the cell flagged.
		assertEquals("12:0", s.block(2, 64, 2));
		// A second right click moves the cell to the next flag state, after which the break opens
		// it and clears the block above.
		s.host.run("p1 click right 2 64 2", "p1 break 2 64 2");
		assertEquals("35:11", s.block(2, 64, 2));
		assertEquals("0:0", s.block(2, 65, 2));
	}

	@Test
	void aGameIsWonOnceAndPaysMinesTimesItsMultiplier() {
		s = new Sweep();
		Config.plugin.getConfig().set("Boards.e1.PrizeMultiplier", 2.5);
		s.host.run("p1 /tntsweeper play e1");
		// With two mines the win pays 2 times 2.5, which is $5.00. Breaking index 27, a count of
		// 0, opens every other cell.
		Sweep.puzzle("e1", 0, 63);
		String out = s.host.run("p1 break 4 64 4", "tick 100");
		// The win message and the prize are printed only once, even across the following countdown
		// ticks.
		assertEquals(2, out.split("Congradulations").length, out);
		assertEquals(2, out.split("Prize Amount").length, out);
		assertEquals("p1: $5.00\n", s.host.run("money p1"));
		assertFalse(BoardGame.isJoined(Config.plugin.getServer().getPlayer("p1")));
	}

	@Test
	void noPrizeWithoutVault() {
		// Vault is turned off in the config, so a win pays nothing.
		s = new Sweep("Config: {DefaultBoard: default, Vault: false, QueueCountDown: 3, Language: EN}\nBoards: {}\n");
		s.host.run("p1 /tntsweeper play e1");
		Sweep.puzzle("e1", 0);
		String out = s.expect("p1 break 8 64 8", "Congradulations");
		assertFalse(out.contains("Prize Amount"));
		assertEquals("p1: $0.00\n", s.host.run("money p1"));
	}

	@Test
	void countdownGoesToThePlayerThenTheQueueOnTheDefaultBoard() {
		s = new Sweep();
		// Commands without a board name use the DefaultBoard named default, which the admin lays
		// at 50 65 0.
		s.host.run("admin tp 50 65 0", "admin /tntsweeper setboard easy default", "p1 hold 1", "p1 /tntsweeper play",
				"p2 /tntsweeper play", "s1 /tntsweeper spectate", "p1 /tntsweeper quit");
		// Both the leaving player and the queue head get the countdown.
		String out = s.expect("tick 100", "[p1] 3", "[p1] 1", "[p2] 3", "[p2] 1", "[s1] You have finished spectating default",
				"[p2] Game started on default");
		assertFalse(out.contains("threw"), out);
		s.expect("p2 /tntsweeper info", "You are Playing on default");
		assertTrue(s.host.run("inv p1").contains("1:0"));
		// p1 queues under the same name: in one of the two rounds a non-player comes first in the settings.
		s.host.run("p1 /tntsweeper play", "p2 /tntsweeper quit");
		s.expect("tick 100", "[p2] 1", "[p1] Game started on default");
	}

	@Test
	void spectatorsAreSentBack() {
		s = new Sweep();
		// s1 stands at 30 70 30 before spectating and is expected back at x 30.
		s.host.run("s1 tp 30 70 30", "p1 /tntsweeper play e1", "s1 /tntsweeper spectate e1", "p1 /tntsweeper quit");
		s.expect("tick 100", "[s1] You have finished spectating e1");
		assertEquals(30, Config.plugin.getServer().getPlayer("s1").getLocation().getBlockX());
	}

	@Test
	void everyBoardSizeIsProtected() {
		s = new Sweep();
		// A medium board from 100 65 0 has its border at 117, and a hard board from 200 65 0 at
		// 233. Breaks on each border and under a hard cell are undone.
		s.host.run("admin tp 100 65 0", "admin /tntsweeper setboard medium m1", "admin tp 200 65 0",
				"admin /tntsweeper setboard hard h1", "s1 break 117 64 17", "s1 break 233 64 33", "s1 break 233 63 33");
		assertEquals("35:15", s.block(117, 64, 17));
		assertEquals("35:15", s.block(233, 64, 33));
		assertEquals("35:0", s.block(233, 63, 33));
	}

	@Test
	void reloadDuringTheCountdownFreesTheBoard() {
		s = new Sweep();
		// One tick starts the end countdown, and the reload comes before it finishes. Later ticks
		// must run without error, and the board must accept a new game.
		s.host.run("p1 /tntsweeper play e1", "p1 /tntsweeper quit", "tick 1", "admin /tntsweeper reload");
		assertFalse(s.host.run("tick 100").contains("threw"));
		s.expect("p1 /tntsweeper play e1", "Game started on e1");
	}

	@Test
	void theSoundTaskEnds() {
		s = new Sweep();
		s.host.run("p1 /tntsweeper play e1");
		Sweep.puzzle("e1", 0);
		// The first game is lost and its countdown finished, and then a second game starts on the
		// same board.
		s.host.run("p1 break 1 64 1", "tick 100", "p1 /tntsweeper play e1");
		Sweep.puzzle("e1", 0);
		// The second game's sound counts 1, 0, -1, one step each 10 ticks, unless the first still runs.
		s.host.run("p1 break 1 64 1", "tick 10");
		// Ten ticks after the second loss, only that game's sound steps have run, so the counter
		// stands at 0.
		assertEquals(0, TNTSweeperBoard.timerSFX);
	}
}

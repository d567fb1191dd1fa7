/*
 * Exercises the BeWooled plugin through a Wall fixture that wipes plugins/, starts a host with an
 * op admin who set board default and players p1 to p3, and returns the printed output of each
 * batch of lines. A new Wall is made before each test and its host stopped after it, so boards,
 * statics and files start afresh for each test. Wall.field, cell and data read and write the field
 * at x 1, y 66 to 73, z 1 to 8 directly, which lets the tests set up exact colour patterns. The
 * first tests follow each command; the later ones cover swaps, runs, clocks, reloads, spectating,
 * protection and high scores.
 */
package com.seldavex.plugins.bewooled;

import static com.seldavex.plugins.bewooled.Wall.cell;
import static com.seldavex.plugins.bewooled.Wall.data;
import static com.seldavex.plugins.bewooled.Wall.player;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test for each job of the game, as players do it, then the rules the jobs rest on. */
class BeWooledTest {
	Wall w;

	@BeforeEach
	void start() {
		w = new Wall();
	}

	@AfterEach
	void stop() {
		w.host.stop();
	}

	@Test
	void setboard() {
		assertTrue(w.setup.contains("Board default created"));
		// The border rows at y 65 and y 74 are set, and the field inside stays empty until a game
		// starts.
		assertEquals("35:15", w.run("block 1 65 0").trim());
		assertEquals("35:15", w.run("block 1 74 9").trim());
		assertEquals("0:0", w.run("block 1 70 5").trim());
		w.expect("p2 /bewooled setboard", "You do not have permissions to use this command");
	}

	@Test
	void play() {
		// With no difficulty given, the reply prints null.
		w.expect("p1 /bewooled play", "Game started on default with difficulty null");
		w.expect("tick 1", "60 Seconds remaining");
		for (int z = 1; z < 9; z++) {
			for (int y = 66; y < 74; y++) {
				// Every one of the 64 field cells is filled when play starts.
				assertEquals(35, cell(y, z).getTypeId());
			}
		}
		// The starting field never holds a run.
		assertFalse(new BeWooledBoard(Config.plugin).isRun("default"));
		w.expect("p2 /bewooled play", "Joined the queue for default, position 1/1");
		w.run("p3 hold 1");
		// A player holding any item cannot start.
		w.expect("p3 /bewooled play", "You must empty your inventory before playing");
	}

	@Test
	void swapMarksThenRefillsARunInOrder() {
		w.run("p1 /bewooled play", "tick 1");
		int d = data(70, 5);
		// The first click selects the cell: its type becomes 153 and its colour data stays.
		w.run("p1 click left 1 70 5");
		assertEquals("153:" + d, w.run("block 1 70 5").trim());
		// Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
		// number of times 35:d appears in inv.
		assertEquals(9, w.run("inv p1").split("35:" + d, -1).length - 1);
		w.run("p1 click left 1 70 5");
		// A second click on the same cell clears the selection.
		assertEquals("35:" + d, w.run("block 1 70 5").trim());
		// Column z 3 from y 66 up reads 10, 10, 14, 10, 1, 4, 5, 11.
		Wall.field(10, 10, 14, 10, 1, 4, 5, 11);
		// Swapping y 68 and y 69 gives 10, 10, 10 at y 66 to 68, a run of three.
		w.run("p1 click left 1 68 3", "p1 click left 1 69 3");
		for (int y = 66; y < 69; y++) {
			// The cells of the run are lit as 124 until the refill.
			assertEquals(124, cell(y, 3).getTypeId());
		}
		w.expect("tick 16", "Score: 3");
		// With y 66 to 68 removed, the cells above drop three places: 14, 1, 4, 5, 11 from y 66.
		assertArrayEquals(new int[] {14, 1, 4, 5, 11}, new int[] {data(66, 3), data(67, 3), data(68, 3), data(69, 3), data(70, 3)});
		// The CHECKS setting records the score of 3.
		assertEquals("3", BoardGame.getSetting(player("p1"), BoardGame.CHECKS));
	}

	@Test
	void aRunOfFourStaysLitAndScoresTwice() {
		w.run("p1 /bewooled play", "tick 1");
		// Column z 3 is 0, 0, 14, 0 from y 66, and column z 4 at y 68 is GEMS[(68 + 8) % 7] =
		// GEMS[6] = 0.
		Wall.field(0, 0, 14, 0, 1, 4, 5, 11);
		// A sideways swap puts 0 at y 68 of z 3, giving a run of four from y 66 to 69.
		w.run("p1 click left 1 68 3", "p1 click left 1 68 4", "tick 1");
		for (int y = 66; y < 70; y++) {
			assertEquals(124, cell(y, 3).getTypeId());
		}
		// A run of four prints 2x BONUS and scores 8.
		w.expect("tick 15", "2x BONUS", "Score: 8");
	}

	@Test
	void clock() {
		w.run("p1 /bewooled play");
		// 1300 ticks cover the 60-second game plus the 3-2-1 countdown, and with no queue no new
		// game starts.
		String out = w.expect("tick 1300", "30 Seconds remaining", "Times Up!", "Game finished", "[p1] 3", "[p1] 2", "[p1] 1");
		assertFalse(out.contains("Game started"));
		w.run("p1 /bewooled play");
		// 620 ticks reach the 30-second warning but not the end.
		out = w.expect("tick 620", "30 Seconds remaining");
		assertFalse(out.contains("Times Up!"));
	}

	@Test
	void quit() throws Exception {
		w.run("p1 /bewooled play", "p2 /bewooled play");
		w.expect("p2 /bewooled quit", "Removed from the queue for");
		w.expect("p1 /bewooled quit", "Game finished");
		w.expect("tick 100", "[p1] 3", "[p1] 2", "[p1] 1");
		// Quitting still saves a score of 0 for p1.
		assertTrue(new String(Files.readAllBytes(new File("plugins/BeWooled/highscores.yml").toPath())).contains("p1: 0"));
		assertFalse(BoardGame.isJoined(player("p1")));
	}

	@Test
	void queueHandOver() {
		w.run("p1 /bewooled play", "p2 /bewooled play", "p1 /bewooled quit");
		// Once the countdown ends, the queued player starts on the board.
		w.expect("tick 100", "[p2] Game started on default");
	}

	@Test
	void spectate() {
		w.run("p1 /bewooled play");
		w.expect("p3 /bewooled spectate", "You have started spectating on default");
		w.expect("p3 /bewooled quit", "You have finished spectating default");
		// admin makes a second board, b2, from 20 65 0, and p3 spectates again.
		w.run("admin tp 20 65 0", "admin /bewooled setboard b2", "p3 /bewooled spectate");
		// p3 can start a game on the free board b2 even while spectating.
		w.expect("p3 /bewooled play b2", "[p3] Game started on b2");
		assertTrue(BoardGame.isPlaying(player("p3")));
		w.run("p3 /bewooled quit", "tick 100");
		// Flight is off again once p3's game has ended.
		assertFalse(player("p3").getAllowFlight());
	}

	@Test
	void info() {
		w.run("p1 /bewooled play", "p2 /bewooled play");
		w.expect("p2 /bewooled info", "You are Queued on default", "Queue position/size: 1/1");
	}

	@Test
	void list() {
		w.expect("p1 /bewooled list", "=== Game Boards ===", "default (Available)");
	}

	@Test
	void scores() {
		w.run("p1 /bewooled play", "p1 /bewooled quit", "tick 100");
		w.expect("p2 /bewooled scores", "=== Highscores ===", "p1: 0");
	}

	@Test
	void help() {
		w.expect("p1 /bewooled help", "= Match three of a colour on a wall of wool by seldavex =",
				"/bewooled play [board]");
	}

	@Test
	void reload() {
		w.run("p1 /bewooled play", "tick 1");
		// The reload ends the running game and resets the boards.
		w.expect("admin /bewooled reload", "[p1] Game finished", "[admin] Settings reloaded and boards reset");
		w.run("p1 /bewooled play", "tick 1");
		int d = data(70, 5);
		w.run("p1 click left 1 70 5");
		// Clicks still select after the reload.
		assertEquals("153:" + d, w.run("block 1 70 5").trim());
		// Only one clock runs after the reload, so Times Up! is printed once.
		assertEquals(2, w.run("tick 1300").split("Times Up!", -1).length);
	}

	@Test
	void delboard() {
		w.run("p1 /bewooled play");
		w.expect("admin /bewooled delboard default", "Can't delete board while its being played");
		w.run("admin tp 20 65 0");
		w.expect("admin /bewooled setboard b2", "Board b2 created");
		w.expect("admin /bewooled delboard b2", "Board b2 deleted");
		assertTrue(w.run("block 21 65 0").startsWith("0:"));
	}

	@Test
	void protection() {
		w.run("p1 break 1 65 0");
		assertEquals("35:15", w.run("block 1 65 0").trim());
	}

	@Test
	void stopServer() {
		w.run("p1 /bewooled play");
		w.expect("stop", "[p1] Game finished");
	}

	/** Plays on the board and checks that the game ends 60 to 61 seconds later. */
	private void lastsAMinute(String player, String board) {
		w.expect(player + " /bewooled play " + board, "Game started on " + board);
		// At 20 ticks a second, 1200 ticks are 60 seconds, and the game has not ended yet.
		assertFalse(w.run("tick 1200").contains("Times Up!"));
		// Within the next 20 ticks Times Up! is printed exactly once.
		assertEquals(2, w.run("tick 20").split("Times Up!", -1).length);
	}

	@Test
	void reloadsKeepOneClockAndFreeBoards() {
		w.run("admin tp 20 65 0", "admin /bewooled setboard b2");
		// The reload comes 30 ticks into a game on default, so that game's clock must stop.
		w.run("p1 /bewooled play", "tick 30", "admin /bewooled reload");
		lastsAMinute("p1", "b2");
		// A game is started and quit, then 30 ticks into its countdown the board is reloaded
		// again.
		w.run("tick 100", "p1 /bewooled play", "p1 /bewooled quit", "tick 30", "admin /bewooled reload");
		lastsAMinute("p1", "default");
	}

	@Test
	void swapsOnlyNeighboursAndKeepsOnlyRuns() {
		w.run("p1 /bewooled play", "tick 1");
		Wall.field();
		int[] before = {data(70, 5), data(71, 5), data(71, 6)};
		// 71 6 is diagonal to 70 5 and is not swapped; the swap of 70 5 with 71 5 forms no run and
		// is undone.
		w.run("p1 click left 1 70 5", "p1 click left 1 71 6", "p1 click left 1 70 5", "p1 click left 1 71 5");
		assertArrayEquals(before, new int[] {data(70, 5), data(71, 5), data(71, 6)});
		// No selection is left on 70 5.
		assertEquals(35, cell(70, 5).getTypeId());
		Wall.field(10, 10, 14, 10, 1, 4, 5, 11);
		w.run("p1 click left 1 68 3", "p1 click left 1 69 3", "p1 click left 1 70 5");
		// A click made while a run is being cleared does not select 70 5.
		assertEquals(35, cell(70, 5).getTypeId());
	}

	@Test
	void startFieldHasNoRun() {
		w.run("p1 /bewooled play", "tick 1");
		// Column z 3 is set to one colour, a run of eight.
		Wall.field(10, 10, 10, 10, 10, 10, 10, 10);
		BeWooledBoard bwb = new BeWooledBoard(Config.plugin);
		bwb.checkBoardStart("default");
		// checkBoardStart leaves the field without a run.
		assertFalse(bwb.isRun("default"));
	}

	@Test
	void spectatorsLeaveWhenTheyQuitOrTheGameEnds() {
		w.run("p1 /bewooled play", "p3 /bewooled spectate", "p3 /bewooled quit");
		assertFalse(BoardGame.isJoined(player("p3")));
		w.expect("p3 /bewooled info", "Must be playing, spectating or queued");
		w.run("p2 /bewooled spectate", "p3 /bewooled spectate", "p1 /bewooled quit", "tick 100");
		assertFalse(BoardGame.isJoined(player("p2")) || BoardGame.isJoined(player("p3")));
		// p3 is back at x 0, where p3 joined.
		assertEquals(0, player("p3").getLocation().getBlockX());
	}

	@Test
	void protectionIsRebuiltOnSetboardAndDelboard() {
		w.run("admin tp 20 65 0", "admin /bewooled setboard b2", "admin /bewooled delboard b2",
				"admin hold 1", "admin place 21 66 1", "admin break 21 66 1");
		// Deleting b2 removes its protection, so admin can place and break there.
		assertEquals("0:0", w.run("block 21 66 1").trim());
		// admin still stands at 20 65 0, so this setboard moves default there; its old border at 1
		// 65 0 loses protection and the new one at 21 65 0 gains it.
		w.run("admin /bewooled setboard", "p1 break 1 65 0", "p1 break 21 65 0");
		assertEquals("0:0", w.run("block 1 65 0").trim());
		assertEquals("35:15", w.run("block 21 65 0").trim());
	}

	@Test
	void highScoresKeepTheBestFiveHighestFirst() {
		w.run("join a", "join b", "join c", "join d", "join e", "join f");
		int[] scores = {5, 1, 4, 2, 3};
		for (int i = 0; i < 5; i++) {
			new Highscores(Config.plugin).setHighScore(player("abcde".substring(i, i + 1)), scores[i]);
		}
		// A score equal to the lowest of the five kept (1) does not get onto the list.
		new Highscores(Config.plugin).setHighScore(player("f"), 1);
		assertFalse(w.run("p1 /bewooled scores").contains("f: "));
		// A score of 6 goes in at the top, and b, the lowest, drops off.
		new Highscores(Config.plugin).setHighScore(player("f"), 6);
		String out = w.run("p1 /bewooled scores");
		// The list shows the five best scores, highest first.
		assertTrue(out.matches("(?s).*f: 6.*a: 5.*c: 4.*e: 3.*d: 2.*"), out);
		assertFalse(out.contains("b: "));
	}
}

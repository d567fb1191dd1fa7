/*
 * Checks each WoolDoku command as a player uses it through the host commands, on top of HostTest's
 * board b1 and players. Solving goes through HostTest.solve, which reads the puzzle and solution
 * from the player's settings and places the matching wool in each blank cell. The tests check
 * printed text, blocks, inventory counts, locations and the highscores file.
 */
package com.seldavex.plugins.wooldoku;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.Host;

/** One test a job, as a player does it through the console host. */
class JobsTest extends HostTest {

	/**
	 * Counts every non-null inventory slot, whatever the item.
	 */
	static int wools(Player p) {
		int n = 0;
		for (Object item : p.getInventory().getContents())
			if (item != null)
				n++;
		return n;
	}

	@Test
	void enableCopiesConfigAndHighscores() {
		assertTrue(new File("plugins/WoolDoku/config.yml").isFile());
		assertTrue(new File("plugins/WoolDoku/highscores.yml").isFile());
	}

	@Test
	void setboardLaysBoard() {
		assertTrue(run(SETUP).contains("Board b1 created"));
		assertEquals("35:15", run("block 0 64 0").trim());
	}

	@Test
	void listShowsBoards() {
		assertTrue(setup("Bob /wooldoku list").contains("b1 (Available)"));
	}

	@Test
	void playStartsGameWithNineWools() {
		assertTrue(setup("Bob /wooldoku play easy b1").contains("Game started on b1 with difficulty easy"));
		// A game gives nine items, one wool for each digit, and an easy puzzle leaves 16 blank
		// cells.
		assertEquals(9, wools(player("Bob")));
		assertEquals(16, blanks("Bob").size());
	}

	@Test
	void secondPlayerQueues() {
		setup("Bob /wooldoku play easy b1");
		assertTrue(run("Carol /wooldoku play medium b1").contains("Joined the queue for b1, position 1/1"));
	}

	@Test
	void placeAndClearCell() {
		setup("Bob /wooldoku play easy b1");
		int cell = blanks("Bob").get(0);
		put("Bob", 1, cell);
		// WOOL[1] is 14, so digit 1 places 35:14.
		assertEquals("35:14", block(cell));
		run("Bob click left " + x(cell) + " 64 " + z(cell) + " up");
		assertEquals("0:0", block(cell));
	}

	@Test
	void checkCountsWrongWool() {
		setup("Bob /wooldoku play easy b1");
		int cell = blanks("Bob").get(0);
		// digit % 9 + 1 always differs from the right digit; for example, 9 gives 1 and 3 gives 4.
		put("Bob", digit("Bob", cell) % 9 + 1, cell);
		assertTrue(run("Bob /wooldoku check").contains("Incorrect blocks: 1"));
	}

	@Test
	void hintRejectsWrongWool() {
		setup("Bob /wooldoku play easy b1");
		assertTrue(run("Bob /wooldoku hint").contains("Hint mode on"));
		int cell = blanks("Bob").get(0);
		// In hint mode a wrong wool is refused, and the cell stays empty.
		assertTrue(put("Bob", digit("Bob", cell) % 9 + 1, cell).contains("Illegal move"));
		assertTrue(block(cell).startsWith("0:"));
	}

	@Test
	void infoShowsGame() {
		assertTrue(setup("Bob /wooldoku play easy b1", "Bob /wooldoku info").contains("You are Playing on b1"));
	}

	@Test
	void spectateBoard() {
		setup("Bob /wooldoku play easy b1");
		assertTrue(run("Dave /wooldoku spectate b1").contains("You have started spectating on b1"));
	}

	@Test
	void finishPaysPrize() {
		setup("Bob /wooldoku play easy b1");
		String out = solve("Bob");
		assertTrue(out.contains("Congradulations! Correct solution!"), out);
		// An easy win pays $90 plus a time bonus from $80 to $90, so the balance ends between $170
		// and $180.
		assertTrue(out.matches("(?s).*Prize Amount: \\$90 Time Bonus: \\$(8\\d|90).*"), out);
		assertTrue(run("money Bob").matches("(?s).*\\$1(7\\d|80)\\.00.*"));
	}

	@Test
	void endTimerHandsBoardOver() {
		setup("Bob /wooldoku play easy b1", "Carol /wooldoku play medium b1");
		Player bob = player("Bob");
		solve("Bob");
		assertTrue(run("tick 120").contains("[Carol] Game started on b1 with difficulty medium"));
		// After the countdown, Bob is back at his join point and his inventory is empty.
		assertEquals("20.0 65.5 0.0", bob.getLocation().getX() + " " + bob.getLocation().getY() + " " + bob.getLocation().getZ());
		assertEquals(0, wools(bob));
	}

	@Test
	void scoresShowBestTime() throws Exception {
		setup("Bob /wooldoku play easy b1");
		solve("Bob");
		assertTrue(run("Bob /wooldoku scores easy").matches("(?s).*Bob: \\d+s.*"));
		// a slower finish keeps Bob's best time, and no one else's entry makes way
		File scores = new File("plugins/WoolDoku/highscores.yml");
		// Writes a full list of five in which Bob already has 20s.
		Files.write(scores.toPath(), "easy: {Ann: 10, Bob: 20, Cy: 30, Di: 40, Ed: 5000}\nmedium: {}\nhard: {}\n".getBytes("UTF-8"));
		run("tick 120", "Bob /wooldoku play easy b1");
		// Moving the start time back 100 seconds makes this finish slower than Bob's stored 20s.
		BoardGame.set(player("Bob"), BoardGame.STARTTIME,
				new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 100000)));
		solve("Bob");
		String out = run("Bob /wooldoku scores easy");
		// Bob keeps 20s and Ed's slowest entry stays.
		assertTrue(out.contains("Bob: 20s") && out.contains("Ed: 5000s"), out);
		// a file without the difficulty sections holds no times yet
		Files.write(scores.toPath(), new byte[0]);
		// With no difficulty given, the output still includes the hard title.
		assertTrue(run("Bob /wooldoku scores").contains("Best Times: hard"));
	}

	@Test
	void quitLeavesQueue() {
		setup("Bob /wooldoku play easy b1", "Carol /wooldoku play medium b1");
		assertTrue(run("Carol /wooldoku quit").contains("Removed from the queue for b1"));
	}

	@Test
	void guardsKeepPlayerAndBoard() {
		setup("Bob /wooldoku play easy b1");
		// the handler sees the place the player steps from, so the second step is turned back
		assertTrue(run("Bob move 40 65 40").contains("Can't leave board while playing"));
		// nor may a player or a spectator teleport away
		assertTrue(run("Bob tp 40 65 40").contains("[Bob] Can't teleport while playing"));
		assertTrue(run("Dave /wooldoku spectate b1", "Dave tp 40 65 40").contains("[Dave] Can't teleport while playing"));
		// Even the op's break on the border is undone.
		run("Alice break 0 64 0");
		assertEquals("35:15", run("block 0 64 0").trim());
	}

	@Test
	void logoffReturnsInventory() {
		setup("Bob /wooldoku play easy b1");
		Player bob = player("Bob");
		run("Bob quit");
		// Logging off returns the inventory and leaves the game.
		assertEquals(0, wools(bob));
		assertFalse(BoardGame.isJoined(bob));
		// a queued player who leaves is out of the queue, so the board is free after the game
		run("Dave /wooldoku play easy b1", "Carol /wooldoku play medium b1", "Carol quit", "Dave /wooldoku quit", "tick 120");
		assertTrue(run("Alice /wooldoku list").contains("b1 (Available)"));
	}

	@Test
	void delboardRemovesIdleBoard() {
		assertTrue(setup("Alice /wooldoku delboard b1").contains("Board b1 deleted"));
		// Deleting the board leaves its border block empty.
		assertTrue(run("block 0 64 0").startsWith("0:"));
	}

	@Test
	void reloadAndStopSendPlayersBack() {
		setup("Bob /wooldoku play easy b1");
		Player bob = player("Bob");
		assertTrue(run("Alice /wooldoku reload").contains("Settings reloaded and boards reset"));
		assertEquals(0, wools(bob));
		// Bob is sent back to x 20, where he joined.
		assertEquals(20, bob.getLocation().getX(), 0.001);
		run("Bob /wooldoku play easy b1");
		// Stopping the host during a game also empties Bob's inventory.
		host.stop();
		assertEquals(0, wools(bob));
		// A new host is started so the AfterEach stop has one to stop.
		host = Host.fromClassPath();
	}

	@Test
	void helpShowsTitleAndUsage() {
		String out = setup("Bob /wooldoku help");
		assertTrue(out.contains("======== WoolDoku - 1.0 ========"), out);
		assertTrue(out.contains("/wooldoku play [easy|medium|hard] [board]"), out);
	}

	@Test
	void languageFileReplacesTexts() throws Exception {
		setup();
		new File("plugins/WoolDoku/lang").mkdirs();
		// The language file holds a single key, which replaces only that text.
		Files.write(new File("plugins/WoolDoku/lang/HU.lang").toPath(), "TITLE_BOARDS: === Tablak ===\n".getBytes("UTF-8"));
		config("Language: EN", "Language: HU");
		assertTrue(run("Bob /wooldoku list").contains("=== Tablak ==="));
		// The rewritten file is used on the next command without a reload, and its leading blank
		// line does no harm.
		Files.write(new File("plugins/WoolDoku/lang/HU.lang").toPath(), "\nTITLE_BOARDS: === Tablas ===\n".getBytes("UTF-8"));
		assertTrue(run("Bob /wooldoku list").contains("=== Tablas ==="));
	}
}

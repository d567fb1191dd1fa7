/*
 * End-to-end tests that drive a fresh server through command lines and check the chat, block and
 * inventory text it prints. Each test gets a new server with board b1 at 100 64 100 and six
 * players, and stops it afterwards. The helpers build on each other: play starts a game against
 * the computer, match starts a two-player game with Bob's code set, and swap plays match through
 * to the side switch. Most checks are substring tests, so extra or reordered output does not fail
 * them.
 */
package com.seldavex.plugins.mastermined;

import static com.seldavex.plugins.mastermined.MM.code;
import static com.seldavex.plugins.mastermined.MM.peg;
import static com.seldavex.plugins.mastermined.MM.run;
import static com.seldavex.plugins.mastermined.MM.wrong;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MasterMinedTest {
	/**
	 * Where inv reports Alice after she has been sent back to the spot she joined at.
	 */
	private static final String ALICE_HOME = "at 10.00 64.50 10.00";
	private String setup;

	@BeforeEach
	void start() {
		// MM.start wipes plugins/ first, so config, boards and highscores never carry over between
		// tests.
		setup = MM.start();
	}

	@AfterEach
	void stop() {
		MM.host.stop();
	}

	/**
	 * Each part must appear somewhere in the output; the failure message shows the whole output.
	 */
	private static void has(String out, String... parts) {
		for (String p : parts)
			assertTrue(out.contains(p), "no \"" + p + "\" in:\n" + out);
	}

	/** Alice plays the computer. */
	private static String play() {
		return run("Alice /mm join b1", "Alice /mm play");
	}

	/** Alice asks Bob, Bob accepts and sets the code 1123. */
	private static String match() {
		// The code row is x 102, and peg fills z 101 to 104 there.
		return run("Alice /mm join b1", "Alice /mm request Bob", "Bob /mm accept") + peg("Bob", 102, "1123")
				+ run("Bob /mm setcode");
	}

	/** Alice breaks 1123 in one turn; after the swap Alice sets 6666. */
	private static String swap() {
		// Turn 1's row is x 128 - 2 = 126; tick 80 lets the side-switch countdown finish before
		// Alice pegs her own code.
		return match() + peg("Alice", 126, "1123") + run("Alice /mm guess", "tick 80") + peg("Alice", 102, "6666")
				+ run("Alice /mm setcode");
	}

	@Test
	void setBoard() {
		has(setup, "[Op] Board b1 created");
		// Checks one block under the corner and one on the code row that setboard lays.
		assertEquals("35:7\n35:15\n", run("block 100 63 100", "block 102 64 100"));
		has(run("Eve /mm setboard b3"), "[Eve] You do not have permissions to use this command");
	}

	@Test
	void delBoard() {
		has(run("Op tp 100 64 140", "Op /mm setboard b2", "Op /mm delboard b2"), "[Op] Board b2 deleted");
		// A type id of 0 means the block under the removed board is now air.
		assertTrue(run("block 100 63 140").startsWith("0:"));
		assertFalse(run("Op /mm list").contains("b2"));
		// Once the board is deleted its area is no longer protected, so placing block id 1 there
		// succeeds.
		assertEquals("1:0\n", run("Op hold 1", "Op place 101 64 141", "block 101 64 141"));
	}

	@Test
	void list() {
		has(run("Op /mm list"), "[Op] === Game Boards ===", "[Op] b1 (Available)");
	}

	@Test
	void join() {
		has(run("Alice /mm join b1"), "[Alice] Joined the queue for b1, position 1/1");
	}

	@Test
	void play_() {
		has(play(), "[Alice] Game started a game on b1 versing Computer", "[Alice] Set your guess then type /mm guess");
		// Slots 0 and 5 hold colour digits 1 and 6 (WOOL[1] = 10, WOOL[6] = 6), and the player is
		// moved to the breaker's spot.
		has(run("inv Alice"), "0: 35:10 x1", "5: 35:6 x1", "at 128.50 65.00 104.50");
	}

	@Test
	void pegs() {
		play();
		run("Alice hold 35:10", "Alice click right 126 63 101 up", "Alice click right 124 63 101 up");
		// Only the current turn's row at x 126 takes a peg; the test expects the block at x 124 to
		// stay 20:0.
		assertEquals("35:10\n20:0\n", run("block 126 64 101", "block 124 64 101"));
		run("Alice click left 126 64 101");
		assertTrue(run("block 126 64 101").startsWith("0:"));
	}

	@Test
	void guess() {
		play();
		String code = code();
		// wrong(code) shifts every digit, so no peg matches its place; the clue appears above the
		// row at z 106.
		has(peg("Alice", 126, wrong(code)) + run("Alice /mm guess"), "[Alice] End of turn: 1. - here's your clue");
		assertFalse(run("block 126 65 106").startsWith("0:"));
		// Solving on the second turn reports 2/12.
		has(peg("Alice", 124, code) + run("Alice /mm guess"), "[Alice] Congradulations! Correct solution!",
				"[Alice] Number of turns: 2/12");
	}

	@Test
	void end() {
		play();
		run("Bob /mm join b1");
		peg("Alice", 126, code());
		run("Alice /mm guess");
		// 100 ticks cover the 3-2-1 countdown at 20 ticks a step, which Bob also sees as next in
		// the queue before his own game starts.
		has(run("tick 100"), "[Alice] 3", "[Alice] 2", "[Alice] 1", "[Bob] 1",
				"[Bob] Game started a game on b1 versing Computer");
		// Alice gets back item 276, held since setup, along with her place.
		has(run("inv Alice"), "0: 276:0 x1", ALICE_HOME);
		assertTrue(run("block 126 64 101").startsWith("0:"));
	}

	@Test
	void request() {
		run("Alice /mm join b1");
		has(run("Alice /mm request Bob"), "[Alice] Request sent", "[Bob] Alice wants to play MasterMined with you");
	}

	@Test
	void accept() {
		has(run("Alice /mm join b1", "Alice /mm request Bob", "Bob /mm accept"), "[Alice] Bob has accepted your request",
				"[Bob] Set a code then type /mm setcode", "[Alice] Waiting for Code Maker to set the code");
	}

	@Test
	void reject() {
		// A rejected request is dropped, so the later accept finds nothing.
		has(run("Alice /mm join b1", "Alice /mm request Bob", "Bob /mm reject", "Bob /mm accept"),
				"[Alice] Bob rejected your request", "[Bob] There is no request to accept");
	}

	@Test
	void setCode() {
		// Only three of the four code places are filled, so setcode is refused.
		has(run("Alice /mm join b1", "Alice /mm request Bob", "Bob /mm accept") + peg("Bob", 102, "112")
				+ run("Bob /mm setcode"), "[Bob] All blocks must be filled in");
		has(peg("Bob", 102, "1123") + run("Bob /mm setcode"), "[Bob] Code successfully set",
				"[Alice] Set your guess then type /mm guess");
		assertEquals("35:15\n", run("block 101 64 101"));
	}

	@Test
	void swap_() {
		has(swap(), "[Alice] Switching sides", "[Bob] Switching sides", "[Bob] 3", "[Bob] 1",
				"[Bob] Game started a game on b1 versing Alice", "[Bob] Set your guess then type /mm guess");
	}

	@Test
	void result() {
		swap();
		// Both sides solved in one turn, so the result is a tie; tick 100 lets the end countdown
		// run out.
		has(peg("Bob", 126, "6666") + run("Bob /mm guess", "tick 100"), "[Alice] Number of Turns: Bob: 1, Alice: 1",
				"[Alice] Game Tied", "[Bob] Game Tied", "[Bob] Game finished", "[Bob] 1");
		has(run("inv Alice", "inv Bob"), ALICE_HOME, "at 20.00 64.50 20.00");
	}

	@Test
	void quit() {
		play();
		has(run("Bob /mm join b1", "Bob /mm quit"), "[Bob] Removed from the queue for b1");
		has(run("Carol /mm spectate b1", "Carol /mm quit"), "[Carol] You have finished spectating b1");
		// Quitting a running game still goes through the end countdown before Alice is returned.
		has(run("Alice /mm quit", "tick 100"), "[Alice] Game finished", "[Alice] 1");
		has(run("inv Alice"), ALICE_HOME);
	}

	@Test
	void info() {
		play();
		has(run("Alice /mm info"), "[Alice] You are Playing on b1", "[Alice] Codemaker: Computer",
				"[Alice] Codebreaker: Alice", "[Alice] Number of turns: 1/12");
	}

	@Test
	void spectate() {
		play();
		has(run("Carol /mm spectate b1", "Carol /mm info"), "[Carol] You have started spectating on b1",
				"[Carol] You are Spectating on b1", "[Carol] Current Player: Alice");
		has(run("inv Carol"), "at 100.50 65.00 103.00");
	}

	@Test
	void help() {
		has(run("Alice /mm help"), "[Alice] ======== MasterMined - 1.0 ========", "[Alice] = Mastermind with wool by seldavex =",
				"[Alice] /mm <join|play|");
	}

	@Test
	void reload() {
		play();
		run("Alice hold 35:10", "Alice click right 126 63 101 up", "Bob /mm join b1", "Bob /mm request Dave", "Dave /mm join b1");
		// The reload must return within 10 seconds while a game, a queue and a pending request all
		// exist.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> run("Op /mm reload"));
		has(run("inv Alice"), "0: 276:0 x1", ALICE_HOME);
		has(run("Carol /mm join b1", "Carol /mm play"), "[Carol] Game started a game on b1 versing Computer");
		// The reload also clears the peg Alice left on the board.
		assertTrue(run("block 126 64 101").startsWith("0:"));
	}

	@Test
	void language() throws Exception {
		byte[] config = Files.readAllBytes(Paths.get("plugins/MasterMined/config.yml"));
		// Switches Language to FR and supplies a FR.lang file; the join message is still expected
		// in its English text.
		Files.write(Paths.get("plugins/MasterMined/config.yml"),
				new String(config, "UTF-8").replace("Language: EN", "Language: FR").getBytes("UTF-8"));
		Files.createDirectories(Paths.get("plugins/MasterMined/lang"));
		Files.write(Paths.get("plugins/MasterMined/lang/FR.lang"), "Francais\n\n".getBytes("UTF-8"));
		has(run("Op /mm reload", "Alice /mm join b1"), "[Alice] Joined the queue for b1, position 1/1");
	}

	@Test
	void protection() {
		play();
		run("Bob break 105 63 105", "Alice hold 35:10", "Alice drop");
		// Bob's break leaves the board block in place, and Alice's drop leaves the wool in her
		// slot 0.
		assertEquals("35:7\n", run("block 105 63 105"));
		has(run("inv Alice"), "0: 35:10 x1");
	}

	@Test
	void keptNear() {
		play();
		// Alice starts 14 blocks from the board centre along x; moving to z 130 puts her about
		// 29.1 blocks away, past 20, so she is pushed back.
		has(run("Alice move 128.5 65 130"), "[Alice] Can't leave board while playing");
		has(run("inv Alice"), "at 128.50 65.00 104.50");
	}

	@Test
	void serverQuit() {
		run("Alice /mm join b1", "Alice /mm request Bob", "Bob /mm accept", "Carol /mm spectate b1", "Alice quit");
		// Alice leaving the server ends the match: Bob and the spectator Carol are both sent back
		// home.
		has(run("inv Bob", "inv Carol"), "at 20.00 64.50 20.00", "at 30.00 64.50 30.00");
		has(run("Bob /mm info"), "[Bob] Must be playing");
	}

	@Test
	void startStop() {
		assertTrue(new File("plugins/MasterMined/config.yml").isFile());
		play();
		// Stopping the server runs onDisable, which restores Alice at once, with no end countdown.
		MM.host.stop();
		Player alice = MM.host.getServer().getPlayer("Alice");
		assertEquals(10.0, alice.getLocation().getX());
		assertEquals(276, alice.getInventory().getContents()[0].getTypeId());
	}

	@Test
	void cluesCountExactBeforeNearAndNoneTwice() {
		match();
		peg("Alice", 126, "1312");
		run("Alice /mm guess");
		// Code 1123 against guess 1312: only the first place matches exactly, and the other three
		// digits each pair with one leftover code digit, so one exact clue comes first, then three
		// near clues.
		assertEquals("35:14\n35:0\n35:0\n35:0\n", run("block 126 64 106", "block 126 65 106", "block 126 64 107", "block 126 65 107"));
	}

	@Test
	void solvedIsTurn14AndTwelveMissesTurn13() {
		play();
		String code = code();
		peg("Alice", 126, code);
		run("Alice /mm guess");
		has(run("Alice /mm info"), "Number of turns: 14/12");
		run("tick 100", "Bob /mm join b1", "Bob /mm play");
		code = code();
		String out = "";
		// Turn t's row is x = 128 - 2t, from 126 for turn 1 down to 104 for turn 12.
		for (int t = 1; t <= 12; t++)
			out += peg("Bob", 128 - 2 * t, wrong(code)) + run("Bob /mm guess");
		has(out, "[Bob] End of turn: 11.", "[Bob] Too bad. You didn't get the code right");
		// The test expects a win to leave the counter at 14 and twelve misses to leave it at 13.
		has(run("Bob /mm info"), "Number of turns: 13/12");
	}

	@Test
	void fewerTurnsWins() {
		swap();
		String out = peg("Bob", 126, "1111") + run("Bob /mm guess") + peg("Bob", 124, "6666") + run("Bob /mm guess");
		// Bob needs two turns against Alice's one, so Alice wins.
		has(out, "[Bob] Number of Turns: Bob: 2, Alice: 1", "[Alice] You WIN!", "[Bob] You LOSE");
	}

	@Test
	void countdownsRunThreeTwoOneThenStop() {
		play();
		peg("Alice", 126, code());
		run("Alice /mm guess");
		// The first count arrives on the next tick, then one count every 20 ticks; 0 is silent,
		// and 40 more ticks reach -1 and the cleanup.
		assertEquals("[Alice] 3\n", run("tick 1"));
		assertEquals("[Alice] 2\n", run("tick 20"));
		assertEquals("[Alice] 1\n", run("tick 20"));
		run("tick 40");
		assertEquals("", run("tick 200"));
		// After the cleanup no timer or turn entry remains for the board.
		assertTrue(BoardGame.endTimer.isEmpty() && MasterMinedGame.boardTurns.isEmpty());
	}

	@Test
	void leavingRestoresAndFreesSpectators() {
		Player alice = MM.host.getServer().getPlayer("Alice");
		alice.setAllowFlight(true);
		alice.setFlying(true);
		play();
		run("Carol /mm spectate b1");
		// Alice's flight is changed during the game; after leaving, the test expects the state she
		// had when the game began.
		alice.setFlying(false);
		alice.setAllowFlight(false);
		run("Alice /mm quit", "tick 100");
		assertTrue(alice.getAllowFlight() && alice.isFlying());
		has(run("inv Alice", "inv Carol"), "0: 276:0 x1", ALICE_HOME, "at 30.00 64.50 30.00");
		// Carol's spectating also ends with the game, so info no longer accepts her.
		has(run("Carol /mm info"), "[Carol] Must be playing, spectating or queued to use that");
	}
}

/*
 * Drives the TicBlockToe plug-in through TestHost's console lines, one test per player command or
 * game event, and checks the chat output, block reads, locations, inventories and flight state
 * that come back. Each test gets a new host from start() and stops it in stop(). game() sets up
 * board b1 at 0 65 0 with Alice and Bob playing, and "tick N" advances the scheduler so the
 * end-of-game countdown can run.
 */
package com.seldavex.plugins.ticblocktoe;

import static com.seldavex.plugins.ticblocktoe.TestHost.at;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test a job, as a player would do it through the console. */
class JobsTest {

	TestHost t;

	/**
	 * A new TestHost per test wipes the plugins folder and resets shared statics, so no board,
	 * request or queue carries over between tests.
	 */
	@BeforeEach
	void start() {
		t = new TestHost();
	}

	/**
	 * Stopping the host disables the plug-in, which ends any game still running; disable() below
	 * checks the players that path restores.
	 */
	@AfterEach
	void stop() {
		t.host.stop();
	}

	/**
	 * Alice takes 66 1, 66 2 and 66 3, a full line, on her third move, while Bob's two moves in
	 * row 67 block none of it.
	 */
	static final String WIN = "A 66 1,B 67 1,A 66 2,B 67 2,A 66 3";

	@Test
	void enable() {
		// The file exists from enabling alone, because checkConfig writes the default config when
		// none is on disk.
		assertTrue(new File("plugins/TicBlockToe/config.yml").exists());
		assertTrue(t.run("reload").contains("[log] [TicBlockToe] Plugin enabled."));
	}

	@Test
	void help() {
		String out = t.run("Alice: help");
		// The help line is built from the plug-in description (name, version, author) and the
		// command's aliases.
		assertTrue(out.contains("TicBlockToe - 1.0") && out.contains("by seldavex") && out.contains("/ticblocktoe [help|play"), out);
	}

	@Test
	void setboard() {
		assertTrue(t.run("Alice: setboard b1").contains("[Alice] Board b1 created"));
		// Each "block x y z" line returns one line per read, so trim() drops the trailing newline
		// before the whole reply is compared.
		assertEquals("35:15\n35:0\n0:0", t.run("block 1 65 0", "block 2 66 1", "block 1 66 1").trim());
	}

	@Test
	void list() {
		assertTrue(t.run("Alice: setboard b1", "Alice: list").contains("b1 (Available)"));
	}

	@Test
	void play() {
		String out = t.run("Alice: setboard b1", "Alice: play Bob b1");
		assertTrue(out.contains("[Bob] Alice wants to play TicBlockToe with you"), out);
		// Inviting Bob to a free board only puts Alice in its queue at position 1 of 1; the game
		// starts when Bob accepts.
		assertTrue(out.contains("[Alice] Joined the queue for b1, position 1/1"), out);
	}

	@Test
	void requestAndReject() {
		String out = t.run("Alice: setboard b1", "Alice: play Bob b1", "Alice: request Carol", "Bob: reject");
		assertTrue(out.contains("[Carol] Alice wants to play"), out);
		// request invites another player as well; Bob's reject is reported back to Alice, the
		// requester.
		assertTrue(out.contains("[Alice] Bob rejected your request"), out);
	}

	@Test
	void accept() {
		String out = t.game();
		assertTrue(out.contains("[Bob] Blue: Bob") && out.contains("[Alice] Red: Alice"), out);
		// The absence of "no player online" shows the accept found Alice on the server.
		assertTrue(out.contains("[Bob] Game started a game on b1 versing Alice") && !out.contains("no player online"), out);
		assertTrue(t.run("inv Alice").contains("35:14") && t.run("inv Bob").contains("35:11"));
		assertTrue(t.player("Alice").isFlying() && t.player("Bob").isFlying());
		// Both players are moved beside the board at x -1, Alice at z 1 and Bob at z 3, and are
		// set flying.
		assertEquals("-1 65 1", at(t.player("Alice")));
		assertEquals("-1 65 3", at(t.player("Bob")));
	}

	@Test
	void move() {
		t.game();
		// Alice plays twice in a row; only her first move lands, so 1 67 1 stays empty.
		t.run("A 66 1", "A 67 1");
		assertEquals("35:14\n0:0", t.run("block 1 66 1", "block 1 67 1").trim());
	}

	@Test
	void winAndLose() {
		t.game();
		String out = t.run(WIN.split(","));
		assertTrue(out.contains("[Alice] You Win!") && out.contains("[Bob] You Loose!"), out);
		// A win must not also report a draw.
		assertFalse(out.contains("No Winner"), out);
	}

	@Test
	void countdown() {
		// Alice holds an item before the game, so the last checks can see her old inventory come
		// back in place of the game's item.
		t.run("Alice hold 1 5");
		t.game();
		t.run(WIN.split(","));
		// 100 ticks are five steps of 20, enough for the countdown from 3 and the step that clears
		// the board; numbers go to both players.
		String out = t.run("tick 100");
		assertTrue(out.contains("[Alice] 3") && out.contains("[Bob] 2") && out.contains("[Alice] 1"), out);
		// Leaving puts each player back where they stood before the game and takes flight away.
		assertEquals("0 65 0", at(t.player("Alice")));
		assertEquals("5 65 5", at(t.player("Bob")));
		assertFalse(t.player("Alice").isFlying() || t.player("Bob").getAllowFlight());
		assertTrue(t.run("inv Alice").contains("1:0") && !t.run("inv Alice").contains("35:14"));
		// After the board is cleared EndTimer has removed its countdown and no player settings
		// remain.
		assertTrue(BoardGame.endTimer.isEmpty() && BoardGame.playerSettings.isEmpty());
	}

	@Test
	void quit() {
		// Quitting from the queue only leaves it; quitting a running game ends it for both players
		// and starts the countdown that tick 100 runs.
		assertTrue(t.run("Alice: setboard b1", "Alice: play Bob b1", "Alice: quit").contains("[Alice] Removed from the queue for b1"));
		String out = t.run("Alice: play Bob b1", "Bob: accept", "Bob: quit");
		assertTrue(out.contains("[Alice] Game finished") && out.contains("[Bob] Game finished"), out);
		assertTrue(t.run("tick 100").contains("[Bob] 3"));
	}

	@Test
	void spectate() {
		t.game();
		// Spectating needs a board in use, so game() runs first.
		assertTrue(t.run("Carol: spectate b1").contains("[Carol] You have started spectating on b1"));
		t.run(WIN.split(","));
		assertTrue(t.run("tick 100").contains("[Carol] You have finished spectating b1"));
		// Carol is returned to where she stood when she started spectating.
		assertEquals("5 65 8", at(t.player("Carol")));
	}

	@Test
	void info() {
		assertTrue(t.run("Alice: setboard b1", "Alice: play Bob b1", "Alice: info").contains("Queue position/size: 1/1"));
	}

	@Test
	void delboard() {
		t.game();
		// A board being played can't be deleted; after quit and the countdown the delete also
		// removes its blocks, so 1 65 0 reads back with id 0.
		assertTrue(t.run("Alice: delboard b1").contains("[Alice] Can't delete board while its being played"));
		t.run("Alice: quit", "tick 100");
		assertTrue(t.run("Alice: delboard b1").contains("[Alice] Board b1 deleted"));
		assertTrue(t.run("block 1 65 0").startsWith("0:"));
	}

	@Test
	void reload() {
		t.game();
		// reload ends the running game at once, without a countdown, and restores both players.
		assertTrue(t.run("Alice: reload").contains("[Alice] Settings reloaded and boards reset"));
		assertEquals("0 65 0", at(t.player("Alice")));
		assertEquals("5 65 5", at(t.player("Bob")));
		assertFalse(t.player("Bob").isFlying());
	}

	@Test
	void protection() {
		t.game();
		// Carol's break on the board and Alice's place off it are both refused, so both blocks
		// stay as they were.
		t.run("Carol break 1 65 0", "Alice place 0 65 5");
		assertEquals("35:15\n0:0", t.run("block 1 65 0", "block 0 65 5").trim());
		// Selecting, dropping and re-slotting don't take the game item from Alice.
		t.run("Alice select 3", "Alice drop", "Alice slot 3");
		assertTrue(t.run("inv Alice").contains("35:14"));
	}

	@Test
	void keepNear() {
		t.game();
		// The check looks at where the player stood before the step, so the second step sends her back.
		assertTrue(t.run("Alice move 30 65 0").contains("[Alice] Can't leave board while playing"));
		// She ends up back at her game spot -1 65 1.
		assertEquals("-1 65 1", at(t.player("Alice")));
	}

	@Test
	void disconnect() {
		t.game();
		// Without a colon this is a disconnect, not the quit command; Alice is restored at once,
		// with no tick run.
		t.run("Bob quit");
		assertEquals("0 65 0", at(t.player("Alice")));
		assertFalse(BoardGame.isJoined(t.player("Alice")));
	}

	@Test
	void disable() {
		t.game();
		// Stopping the host mid-game restores both players; stop() in the teardown then runs on a
		// stopped host.
		t.host.stop();
		assertEquals("0 65 0", at(t.player("Alice")));
		assertEquals("5 65 5", at(t.player("Bob")));
	}
}

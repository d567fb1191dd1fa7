/*
 * Drives commands through the shared test host to check the info command, reload, board deletion
 * and the leave countdown. Info is refused for someone who hasn't joined. Reload removes the
 * queued player, empties the player settings, takes the player's wool and moves the spectator. A
 * board in play can't be deleted, while a deleted board lets blocks be placed on it. After a
 * reload, a finished game still counts down and drops its player.
 */
package com.seldavex.plugins.wooldoku;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Reload, stop and the boards' life. */
class StopTest extends HostTest {

	@Test
	void infoWhenNotJoined() {
		assertTrue(setup("Bob /wooldoku info").contains("Must be playing, spectating or queued to use that"));
	}

	@Test
	void reloadSendsEveryJoinedPlayerBack() {
		setup("Bob /wooldoku play easy b1", "Carol /wooldoku play medium b1", "Dave /wooldoku spectate b1");
		Player bob = player("Bob"), dave = player("Dave");
		String out = run("Alice /wooldoku reload");
		assertTrue(out.contains("[Carol] Removed from the queue for b1"), out);
		assertTrue(BoardGame.playerSettings.isEmpty());
		assertEquals(0, JobsTest.wools(bob));
		assertEquals(10, dave.getLocation().getZ(), 0.001);
	}

	@Test
	void delboardRefusesBoardInPlay() {
		setup("Bob /wooldoku play easy b1");
		assertTrue(run("Alice /wooldoku delboard b1").contains("Can't delete board while its being played"));
		assertEquals("35:15", run("block 0 64 0").trim());
	}

	@Test
	void deletedBoardIsNoLongerProtected() {
		setup("Alice /wooldoku delboard b1", "Alice hold 1", "Alice place 0 64 0");
		// Reading back 1:0 shows the placed block stayed, so the spot is no longer protected.
		assertEquals("1:0", run("block 0 64 0").trim());
	}

	@Test
	void afterReloadAFinishCountsDownAgain() {
		setup("Alice /wooldoku reload", "Bob /wooldoku play easy b1");
		Player bob = player("Bob");
		int cell = blanks("Bob").get(0);
		assertTrue(solve("Bob").contains("Leaving board in..."));
		// each click reaches the listener once, so no second wool lands above the cell
		assertEquals("0:0", run("block " + x(cell) + " 65 " + z(cell)).trim());
		assertTrue(BoardGame.isJoined(bob));
		// 120 ticks is enough for the leave countdown that the finish started to run out.
		run("tick 120");
		assertFalse(BoardGame.isJoined(bob));
	}
}

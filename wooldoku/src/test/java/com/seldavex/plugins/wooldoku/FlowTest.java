/*
 * Tests how a WoolDoku board passes from one player to the next. The paths covered are the queue,
 * spectators, the default board, flight and a logoff during the end countdown. Each test lays
 * board b1 with HostTest.setup, finishes a game with solve and runs 120 ticks so the end countdown
 * completes.
 */
package com.seldavex.plugins.wooldoku;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The queue, the spectators and the end countdown. */
class FlowTest extends HostTest {

	@Test
	void queuedPlayersTimeStartsWithTheirGame() {
		setup("Bob /wooldoku play easy b1", "Carol /wooldoku play medium b1");
		// Carol's start time is set far in the past while she waits. Her time must restart when
		// her own game begins, so the difference comes out near zero.
		BoardGame.set(player("Carol"), BoardGame.STARTTIME, "2000/01/01 00:00:00");
		solve("Bob");
		run("tick 120");
		assertTrue(BoardGame.getTimeDiff(player("Carol")) < 0.1);
	}

	@Test
	void defaultBoardHandsOverToQueue() throws Exception {
		setup();
		// Makes b1 the default board, so play and spectate without a board name go there.
		config("DefaultBoard: default", "DefaultBoard: b1");
		run("Bob /wooldoku play", "Dave /wooldoku spectate", "Carol /wooldoku play medium");
		Player bob = player("Bob"), dave = player("Dave");
		solve("Bob");
		assertTrue(run("tick 120").contains("[Carol] Game started on b1 with difficulty medium"));
		assertFalse(BoardGame.isJoined(bob) || BoardGame.isJoined(dave));
	}

	@Test
	void spectatorLeavesAndIsSentBack() {
		setup("Bob /wooldoku play easy b1", "Dave /wooldoku spectate b1");
		// After quitting, Dave is no longer joined, so info refuses him.
		assertTrue(run("Dave /wooldoku quit", "Dave /wooldoku info").contains("Must be playing, spectating or queued"));
		run("Dave /wooldoku spectate b1");
		Player dave = player("Dave");
		solve("Bob");
		run("tick 120");
		assertFalse(BoardGame.isJoined(dave));
		// Dave joined at 20 65 10 and is sent back to that spot.
		assertEquals("20.0 10.0", dave.getLocation().getX() + " " + dave.getLocation().getZ());
	}

	@Test
	void flightIsRestoredAfterGame() {
		setup("Bob /wooldoku play easy b1", "Bob move 40 65 40");
		Player bob = player("Bob");
		run("Bob /wooldoku quit", "tick 120");
		assertFalse(bob.getAllowFlight() || bob.isFlying());
	}

	@Test
	void logoffDuringCountdownStillStartsQueue() {
		setup("Bob /wooldoku play easy b1", "Carol /wooldoku play medium b1");
		solve("Bob");
		// Bob leaves during the countdown. The countdown still reaches zero and starts Carol.
		run("Bob quit");
		assertTrue(run("tick 120").contains("[Carol] Game started on b1 with difficulty medium"));
	}
}

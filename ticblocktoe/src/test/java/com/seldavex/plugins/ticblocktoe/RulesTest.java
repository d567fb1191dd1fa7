/*
 * Checks the rules the jobs in JobsTest rest on, each test on a fresh TestHost: which board an
 * accepted request uses, that a quit or a busy board stops an accept, that turns alternate and
 * every line wins, how a full board draws, that players are restored after disconnects, reloads
 * and stops, and that handlers and board protection don't outlast a reload or a deleted board.
 */
package com.seldavex.plugins.ticblocktoe;

import static com.seldavex.plugins.ticblocktoe.TestHost.at;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: requests, play, restoring players, the plug-in's lifecycle. */
class RulesTest {

	TestHost t;

	/**
	 * Each test starts from an empty plugins folder and reset statics.
	 */
	@BeforeEach
	void start() {
		t = new TestHost();
	}

	@AfterEach
	void stop() {
		t.host.stop();
	}

	@Test
	void acceptJoinsTheRequestersBoard() {
		// Alice sets b1 at 0 65 0 and b2 at 0 65 20, then goes back to b1's spot before inviting
		// Bob to b2.
		t.run("Alice: setboard b1", "Alice tp 0 65 20", "Alice: setboard b2", "Alice tp 0 65 0");
		t.run("Alice: play Bob b2", "Bob: accept");
		// Accepting puts both on the requester's board b2, so Alice stands beside it at -1 65 21
		// although she asked from b1.
		assertEquals("-1 65 21", at(t.player("Alice")));
		assertEquals("b2", BoardGame.getSetting(t.player("Bob"), BoardGame.BOARD));
	}

	@Test
	void quitDropsTheRequest() {
		t.run("Alice: setboard b1", "Alice: play Bob b1", "Alice: quit");
		// Alice's quit also withdraws her request, leaving Bob nothing to accept.
		assertTrue(t.run("Bob: accept").contains("[Bob] There is no request to accept"));
	}

	@Test
	void acceptOnABusyBoardWaits() {
		t.game();
		t.run("join Dave", "Carol: play Dave b1");
		// Dave's accept targets b1 while Alice and Bob still play there, so he is told to wait and
		// their game is left running.
		assertTrue(t.run("Dave: accept").contains("[Dave] Wait a few seconds and try again"));
		assertFalse(BoardGame.isJoined(t.player("Dave")));
		assertTrue(BoardGame.isPlaying(t.player("Alice")) && BoardGame.isBoardUsed("b1"));
	}

	@Test
	void turnsAlternate() {
		t.game();
		// Bob's first move and Alice's second in a row are refused, so only 66 2 (Alice) and 67 1
		// (Bob) are filled.
		t.run("B 66 1", "A 66 2", "A 66 3", "B 67 1");
		assertEquals("0:0\n35:14\n0:0\n35:11", t.run("block 1 66 1", "block 1 66 2", "block 1 66 3", "block 1 67 1").trim());
	}

	@Test
	void everyLineWins() {
		// The eight lines are the three rows, three columns and two diagonals of the cells at y 66
		// to 68, z 1 to 3.
		String[] lines = { "66 1,66 2,66 3", "67 1,67 2,67 3", "68 1,68 2,68 3", "66 1,67 1,68 1",
				"66 2,67 2,68 2", "66 3,67 3,68 3", "66 1,67 2,68 3", "68 1,67 2,66 3" };
		String[] cells = { "66 1", "66 2", "66 3", "67 1", "67 2", "67 3", "68 1", "68 2", "68 3" };
		t.run("Alice: setboard b1");
		for (String line : lines) {
			t.run("Alice: play Bob b1", "Bob: accept");
			String[] a = line.split(",");
			int b = 0;
			String out = "";
			for (String c : a) {
				out += t.run("A " + c);
				// b walks cells to give Bob each next cell outside Alice's line, so he never
				// blocks it; for "66 1,66 2,66 3" he plays 67 1, then 67 2.
				while (line.contains(cells[b])) {
					b++;
				}
				out += t.run("B " + cells[b++]);
			}
			assertTrue(out.contains("[Alice] You Win!"), line);
			// The countdown must end and free b1 before the next game is requested.
			t.run("tick 100");
		}
	}

	@Test
	void fullBoardDraws() {
		t.game();
		// Nine moves fill every cell without a line for either player, so both get the draw
		// message.
		String out = t.run("A 68 1", "B 68 2", "A 68 3", "B 67 2", "A 67 1", "B 66 1", "A 66 3", "B 67 3", "A 66 2");
		assertTrue(out.contains("[Alice] No Winner!") && out.contains("[Bob] No Winner!"), out);
		assertFalse(out.contains("Win!"), out);
	}

	@Test
	void winningNinthMoveOnlyWins() {
		t.game();
		// Alice's last move both fills the board and completes row 66 (z 1, 2, 3), which must
		// count as a win only.
		String out = t.run("A 66 1", "B 67 1", "A 66 3", "B 67 2", "A 67 3", "B 68 1", "A 68 2", "B 68 3", "A 66 2");
		assertTrue(out.contains("[Alice] You Win!") && !out.contains("No Winner"), out);
		out = t.run("tick 100");
		// Exactly one "[Alice] 3" shows a single countdown started, not one for the win and
		// another for the full board.
		assertEquals(1, out.split("\\[Alice\\] 3").length - 1, out);
	}

	@Test
	void nextGameAfterDisconnectRestores() {
		t.run("Alice hold 1 5");
		t.game();
		// Bob disconnects, then Alice plays Carol on b1 and quits; after the countdown Alice gets
		// back her spot and held item from before the first game.
		t.run("Bob quit", "Alice: play Carol b1", "Carol: accept", "Alice: quit", "tick 100");
		assertEquals("0 65 0", at(t.player("Alice")));
		assertEquals("5 65 8", at(t.player("Carol")));
		assertTrue(t.run("inv Alice").contains("1:0"));
	}

	@Test
	void countdownClearsWhenThePlayersLeave() {
		t.game();
		// Alice quits, then disconnects one tick into the countdown; the countdown must still
		// clear, so Bob can queue on b1 again.
		t.run("Alice: quit", "tick 1", "Alice quit", "tick 100");
		assertTrue(BoardGame.endTimer.isEmpty());
		assertTrue(t.run("Bob: play Carol b1").contains("[Bob] Joined the queue"));
	}

	@Test
	void stopWithAJoiningPlayer() {
		// Each player has invited the other when the host stops; the timeout fails the test if
		// stop never returns.
		t.run("Alice: setboard b1", "Alice: play Bob b1", "Bob: play Alice b1");
		assertTimeoutPreemptively(Duration.ofSeconds(10), t.host::stop);
		assertTrue(BoardGame.playerSettings.isEmpty());
	}

	@Test
	void reloadWithQueueAndSpectator() {
		t.game();
		// Carol spectates and Dave queues for b1 before the reload; the reload returns Carol,
		// clears every setting, and b1 takes a new game right after.
		t.run("Carol: spectate b1", "join Dave", "Dave: play Carol b1", "Alice: reload");
		assertEquals("5 65 8", at(t.player("Carol")));
		assertTrue(BoardGame.playerSettings.isEmpty());
		assertTrue(t.run("Dave: play Carol b1", "Carol: accept").contains("[Carol] Blue: Carol"));
	}

	@Test
	void handlersOnceAfterReload() {
		t.game();
		// After a reload a new game starts and Alice is teleported away from the board.
		t.run("Alice: reload", "Alice: play Bob b1", "Bob: accept", "Alice tp 30 65 0");
		// Another plug-in refuses teleports, so each keep-near handler that runs finds Alice away.
		t.host.getServer().getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void refuse(PlayerTeleportEvent e) {
				e.setCancelled(true);
			}
		}, t.host.getServer().getPluginManager().getPlugin("TicBlockToe"));
		// One step away must report once; handlers registered again by the reload would report it
		// twice.
		String out = t.run("Alice move 31 65 0");
		assertEquals(1, out.split("Can't leave board").length - 1, out);
	}

	@Test
	void delboardFreesProtection() {
		// Once b1 is deleted its block at 1 65 0 is no longer protected, so Carol's placed block
		// stays.
		t.run("Alice: setboard b1", "Alice: delboard b1", "Carol hold 1", "Carol place 1 65 0");
		assertEquals("1:0", t.run("block 1 65 0").trim());
	}
}

/*
 * Drives the BattleSheep plugin end to end by feeding text lines to a Play fixture, which joins
 * players, runs their commands, clicks and moves, advances ticks and reads back blocks, entities,
 * inventories and chat as one string per batch. Most tests build a fresh Play and keep it in the
 * field p so stop() can shut its host down afterwards. Assertions look for fragments of the
 * printed output, each tagged with the player's name in brackets, plus a few reads of the static
 * maps in BoardGame and BattleSheepGame. The first group walks through each command and timer, the
 * second through the edge cases those jobs depend on.
 */
package com.seldavex.plugins.battlesheep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.entity.Sheep;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The jobs of BattleSheep through the stand-in server, then the rules they rest on. */
class BattleSheepTest {
	/**
	 * Null when a test never assigns it, because JUnit makes a new instance of this class for each
	 * test.
	 */
	private Play p;

	@AfterEach
	void stop() {
		// stopWithPendingAnswer keeps its fixture in a local and stops that host itself, so p
		// stays null there.
		if (p != null) {
			p.host.stop();
		}
	}

	/**
	 * Each part is checked on its own, and a failure prints the whole output so the missing
	 * fragment can be read in context.
	 */
	private static void has(String out, String... parts) {
		for (String part : parts) {
			assertTrue(out.contains(part), "no '" + part + "' in:\n" + out);
		}
	}

	private static void hasNo(String out, String part) {
		assertFalse(out.contains(part), "'" + part + "' in:\n" + out);
	}

	// ---- the jobs ----

	@Test
	void help() {
		p = new Play();
		String out = p.run("alice /battlesheep");
		// The bare command prints the header and the tagline but not the command list.
		has(out, "[alice] ======== BattleSheep - 1.0 ========", "Battleship played with sheep on a wool board by seldavex =");
		hasNo(out, "/battlesheep play <player>");
		// The command list, including the play usage, appears only under help.
		has(p.run("alice /battlesheep help"), "BattleSheep - 1.0", "[alice] /battlesheep play <player> [board]");
	}

	@Test
	void setboard() {
		p = new Play();
		has(p.setup, "[admin] Board default created");
		// The Play constructor already ran admin's setboard; spectate later expects admin to be
		// sent back to this same spot.
		assertEquals("0 65 3", p.at("admin"));
		// lower enclosure, floor border, a hole, the middle wall, its top and a side wall
		assertEquals("35:0\n35:15\n0:0\n35:0\n35:15\n35:15\n",
				p.run("block 0 63 0", "block 0 64 0", "block 5 64 5", "block 12 70 5", "block 12 75 5", "block 5 70 0"));
		// setboard with a board name is still refused for a player who is not op.
		has(p.run("alice /battlesheep setboard other"), "[alice] You do not have permissions to use this command");
	}

	@Test
	void list() {
		p = new Play();
		has(p.run("alice /battlesheep list"), "=== Game Boards ===", "default (Available)");
	}

	@Test
	void play() {
		p = new Play();
		String out = p.run("alice /battlesheep play bob");
		// play queues the sender at position 1 of 1 and sends the named player a request.
		has(out, "[alice] Joined the queue for default, position 1/1", "[bob] alice wants to play BattleSheep with you");
	}

	@Test
	void info() {
		p = new Play();
		p.run("alice /battlesheep play bob");
		has(p.run("alice /battlesheep info"), "[alice] You are Queued on default", "[alice] Queue position/size: 1/1");
	}

	@Test
	void reject() {
		p = new Play();
		p.run("alice /battlesheep play bob");
		// Both sides are told, and the request is dropped, so a later accept finds nothing.
		has(p.run("bob /battlesheep reject"), "[alice] bob rejected your request", "[bob] You rejected your request");
		has(p.run("bob /battlesheep accept"), "[bob] There is no request to accept");
	}

	@Test
	void request() {
		p = new Play();
		// request works only for a player who is already queued on a board.
		has(p.run("alice /battlesheep request carol"), "[alice] You must be queued on a board to use this");
		p.run("alice /battlesheep play bob", "bob /battlesheep reject");
		// After bob's rejection alice stays queued, so she can ask someone else.
		has(p.run("alice /battlesheep request carol"), "[carol] alice wants to play BattleSheep with you", "[alice] Request sent");
	}

	@Test
	void accept() {
		p = new Play();
		// alice holds an item before the match so the test can see it taken away during play and
		// restored afterwards.
		p.run("alice hold 1 5");
		String out = p.run("alice /battlesheep play bob", "bob /battlesheep reject", "alice /battlesheep request carol",
				"carol /battlesheep accept");
		// The asker stands at red's spot and the accepter at blue's.
		assertEquals("0 65 6", p.at("alice"));
		assertEquals("25 65 6", p.at("carol"));
		String inv = p.run("inv alice");
		// Slots 0 to 4 hold the fleet's named sheep items in place of what alice held.
		has(inv, "0: 383:91 x1 \"Sheepcraft Carrier\"", "1: 383:91 x1 \"Battlesheep\"", "4: 383:91 x1 \"Patrol Sheep\"");
		hasNo(inv, "1:0 x5");
		// alice is red
		has(out, "[alice] carol has accepted your request", "[alice] Red: alice", "[alice] Blue: carol", "[carol] Red: alice",
				"[carol] Blue: carol", "[carol] Place your sheeps");
		// accept on a named board checks that board, not default in its end countdown
		out = p.run("alice /battlesheep quit", "tp admin 200 64 0", "admin /battlesheep setboard q1",
				"admin /battlesheep play bob q1", "bob /battlesheep accept");
		// Default is in its end countdown after alice's quit; a Wait reply would mean accept had
		// checked default instead of q1.
		hasNo(out, "[bob] Wait");
		has(out, "[bob] Game started a game on q1 versing admin");
		// accepted while the board is played: the pair starts once it is free, and gets its items back
		out = p.run("tick 90", "alice /battlesheep play carol", "carol /battlesheep accept", "join dave 46 65 40",
				"join eve 48 65 40", "dave hold 1 5", "dave /battlesheep play eve", "eve /battlesheep accept");
		// tick 90 frees default, and alice and carol take it again, so dave and eve, accepted for
		// the same board, have to wait.
		hasNo(out, "[dave] Place your sheeps");
		// They start only once alice's match has ended and its countdown has passed.
		has(p.run("alice /battlesheep quit", "tick 90"), "[dave] Game started a game on default versing eve");
		p.run("dave /battlesheep quit", "tick 90");
		// dave held 1 5 before asking eve, and slot 0 shows it again after his own match and
		// countdown are over.
		has(p.run("inv dave"), "0: 1:0 x5");
		// accepted while playing: refused, and the match goes on
		has(p.run("alice /battlesheep play bob q1", "bob /battlesheep accept"), "[bob] You are already playing");
		// bob's opponent setting still names admin, so the refused accept left the q1 match as it
		// was.
		assertEquals("admin", BoardGame.getSetting(p.player("bob"), BoardGame.OPPONENT));
	}

	@Test
	void placing() {
		p = new Play();
		p.match("alice", "carol");
		// fleet clicks on row z 1 to 5 from x 1 for red, one sheep per slot.
		String out = p.fleet("alice");
		String ents = p.run("entities");
		// Sheep stand at cell centres (x.5, z.5) at y 64.7; the carrier on row z 1 starts at x 1
		// and reaches x 5.
		has(ents, "sheep \"Sheepcraft Carrier\" magenta baby agelock at 1.5 64.7 1.5", "at 5.5 64.7 1.5",
				"sheep \"Patrol Sheep\" green baby agelock at 2.5 64.7 5.5");
		// With no sheep at x 6, the carrier is exactly five cells long.
		hasNo(ents, "at 6.5 64.7 1.5");
		// Turns are not handed out while only one fleet is down.
		hasNo(out, "turn");
		// A look of 315 is diagonal, and placing needs a facing along one axis.
		has(p.run("carol look 315 0", "carol select 0", "carol click right 23 63 1 up"), "[carol] Can't place sheep on an angle");
		// Yaw 90 faces -x, so blue's ships run from x 23 downward.
		p.run("carol look 90 0");
		out = p.fleet("carol");
		// Blue's carrier spans x 23 down to x 19; the patrol sheep on z 5 covers x 23 and x 22.
		has(p.run("entities"), "sheep \"Sheepcraft Carrier\" magenta baby agelock at 19.5 64.7 1.5", "at 22.5 64.7 5.5");
		// Once both fleets are down, one player is told it is their turn and the other is told it
		// is not.
		has(out, "It's your turn", "It's not your turn");
		has(p.run("inv alice"), "0: 46:0 x1", "8: 46:0 x1");
		// Opposite corners of both walls (x 11 and x 13) read 22:0, and the floor at y 64 inside
		// each enclosure reads 9:0.
		assertEquals("22:0\n22:0\n9:0\n9:0\n", p.run("block 11 65 1", "block 13 74 10", "block 6 64 1", "block 14 64 10"));
	}

	@Test
	void firing() {
		p = new Play();
		p.started();
		// Either player may get the first turn, so the test reads whose turn it is and names the
		// other.
		String first = p.turn(), other = first.equals("alice") ? "carol" : "alice";
		// A player without the turn gets only a refusal.
		has(p.aim(other, 65, 1), "[" + other + "] It's not your turn");
		p.aim(first, 66, 6);
		// The shot marks the aimed cell on the shooter's own wall, x 11 for red and x 13 for blue.
		assertEquals("46:0\n", p.run("block " + (p.red(first) ? 11 : 13) + " 66 6"));
		// The turn passes straight after the click, before the SwapTimer has resolved the shot.
		assertEquals(other, p.turn());
	}

	@Test
	void swapTimer() {
		p = new Play();
		p.started();
		String first = p.turn(), other = first.equals("alice") ? "carol" : "alice";
		// red's wall cell y 65 z 6 is blue's hole 23 64 5 (199 - i), blue's is red's hole 1 64 5
		int x = p.red(first) ? 23 : 1;
		p.aim(first, 65, 6);
		// One tick after the hit, a falling block is above the target hole at y 71 while the
		// target sheep still stands below it.
		has(p.run("tick 1", "entities"), "falling_block 46:0 at " + x + ".0 71.0 5.0", "at " + x + ".5 64.7 5.5");
		// 20 ticks later the wall cell and the hole both read 35:14.
		assertEquals("35:14\n35:14\n", p.run("tick 20", "block " + (p.red(first) ? 11 : 13) + " 65 6", "block " + x + " 64 5"));
		// The sheep that was hit is gone.
		hasNo(p.run("entities"), "at " + x + ".5 64.7 5.5");
		// a miss: y 70 z 1 is the other side's hole 18 64 10 (red's shot) or 6 64 10 (blue's)
		p.fire(other, 70, 1);
		// On a miss, the wall cell and the hole both read 35:0.
		assertEquals("35:0\n35:0\n", p.run("block " + (p.red(other) ? "11 70 1" : "13 70 1"), "block " + (p.red(other) ? 18 : 6) + " 64 10"));
	}

	@Test
	void endTimer() {
		p = new Play();
		// carol holds a different item from alice, so each restored inventory can be told apart.
		p.run("alice hold 1 5", "carol hold 4 7");
		p.started();
		// With alice the winner, sinkAll fills carol's turns with misses.
		String out = p.sinkAll("alice", "carol");
		has(out, "[alice] You Win!", "[carol] You Loose!", "[alice] Game finished");
		out = p.run("tick 90");
		// The end countdown over 90 ticks prints 3, 2, 1 to both players.
		has(out, "[alice] 3", "[carol] 3", "[alice] 2", "[alice] 1");
		hasNo(p.run("entities"), "sheep");
		// Each player goes back to where they joined.
		assertEquals("40 65 40", p.at("alice"));
		assertEquals("44 65 40", p.at("carol"));
		has(p.run("inv alice", "inv carol"), "0: 1:0 x5", "0: 4:0 x7");
		has(p.run("alice /battlesheep list"), "default (Available)");
		// the next in the queue starts on the freed board, against the computer
		p.match("alice", "carol");
		// bob asks alice while she is playing, which only queues him on default.
		p.run("bob /battlesheep play alice");
		// bob's fleet output is added so the Computer match can be seen past placing.
		out = p.run("alice /battlesheep quit", "tick 90") + p.fleet("bob");
		has(out, "[bob] Game started a game on default versing Computer", "[bob] Place your sheeps");
		hasNo(out, "[error]");
	}

	@Test
	void quit() {
		p = new Play();
		p.run("alice /battlesheep play bob");
		// quit takes a queued player out of the queue.
		has(p.run("alice /battlesheep quit"), "[alice] Removed from the queue for default");
		// A second quit finds alice neither playing, spectating nor queued.
		has(p.run("alice /battlesheep quit"), "[alice] Must be playing, spectating or queued to use that");
		p.run("alice hold 1 5");
		p.match("alice", "bob");
		has(p.run("alice /battlesheep quit"), "[alice] Game finished");
		p.run("tick 90");
		assertEquals("40 65 40", p.at("alice"));
		// Each player goes back to their own join spot: bob joined at x 42.
		assertEquals("42 65 40", p.at("bob"));
		has(p.run("inv alice"), "0: 1:0 x5");
		// quitting while a shot resolves
		p.started();
		// The shot starts the SwapTimer, and alice quits before it runs.
		p.aim(p.turn(), 65, 1);
		// tick 21 lets that SwapTimer fire after the match has already ended.
		hasNo(p.run("alice /battlesheep quit", "tick 21"), "[error]");
	}

	@Test
	void spectate() {
		p = new Play();
		// Spectating needs a running match on the board.
		has(p.run("bob /battlesheep spectate"), "[bob] default is not being played");
		p.match("alice", "carol");
		has(p.run("bob /battlesheep spectate"), "[bob] You have started spectating on default");
		// The spectator is placed at red's stand, 0 65 6.
		assertEquals("0 65 6", p.at("bob"));
		has(p.run("bob /battlesheep info"), "[bob] You are Spectating on default", "[bob] Current Player: ");
		has(p.run("bob /battlesheep quit"), "[bob] You have finished spectating default");
		// Quitting sends bob back to where he joined.
		assertEquals("42 65 40", p.at("bob"));
		// a spectator who quit is no longer spectating
		has(p.run("bob /battlesheep info"), "[bob] Must be playing, spectating or queued to use that");
		// the board named by the player
		has(p.run("bob /battlesheep spectate default", "bob /battlesheep info"), "[bob] Current Player: ");
		// Two more spectators join, so that three are spectating when bob leaves.
		p.run("admin /battlesheep spectate default", "join dave 46 65 40", "dave /battlesheep spectate");
		// bob leaves the server, not just the game, while spectating.
		String out = p.run("bob quit");
		has(out, "[bob] You have finished spectating default");
		hasNo(out, "[error]");
		// Ending the match sends the spectators who are left back.
		p.run("alice /battlesheep quit", "tick 90");
		// two spectators sent back at once
		assertEquals("0 65 3 46 65 40", p.at("admin") + " " + p.at("dave"));
		// After being sent back, admin is no longer spectating.
		has(p.run("admin /battlesheep info"), "[admin] Must be playing");
	}

	@Test
	void delboard() {
		p = new Play();
		p.match("alice", "bob");
		// A board with a match on it cannot be deleted.
		has(p.run("admin /battlesheep delboard default"), "[admin] Can't delete board while its being played");
		p.run("alice /battlesheep quit", "tick 90");
		// a board is free again once its match ended
		has(p.run("admin /battlesheep delboard default"), "[admin] Board default deleted");
		// Deleting clears the board's blocks; this is the middle wall.
		assertEquals("0:0\n", p.run("block 12 66 5"));
		has(p.run("alice /battlesheep list"), "=== Game Boards ===");
		hasNo(p.run("alice /battlesheep list"), "default");
		// Deleting needs op, and a non-op gets the refusal before the board is even looked up.
		has(p.run("alice /battlesheep delboard default"), "[alice] You do not have permissions");
		// Without a name nothing is deleted.
		has(p.run("admin /battlesheep delboard"), "[admin] You must type the name");
	}

	/** /battlesheep reload, then the host's reload, in a match. */
	@Test
	void reload() {
		// Each pass makes its own Play and stops its host at the end; p keeps the second, so
		// stop() runs on it too.
		for (String reload : new String[] {"admin /battlesheep reload", "reload"}) {
			p = new Play();
			p.run("alice hold 1 5");
			p.match("alice", "bob");
			p.fleet("alice");
			// Both reload paths end the match in the same way; only the confirmation text differs.
			has(p.run(reload), "[alice] Game finished", reload.equals("reload") ? "Reload complete." : "[admin] Settings reloaded");
			assertEquals("40 65 40", p.at("alice"));
			assertEquals("42 65 40", p.at("bob"));
			has(p.run("inv alice"), "0: 1:0 x5");
			hasNo(p.run("entities"), "sheep");
			has(p.run("alice /battlesheep list"), "default (Available)");
			// the listener answers once after the reload
			p.started();
			String other = p.turn().equals("alice") ? "carol" : "alice";
			// assertEquals compares the whole output rather than a fragment, so a second copy of
			// the refusal line would fail the test.
			assertEquals("[" + other + "] It's not your turn\n", p.aim(other, 65, 1));
			p.host.stop();
		}
	}

	@Test
	void guards() {
		p = new Play();
		p.run("bob break 12 66 5", "bob hold 1 1", "bob place 12 66 20", "bob place 5 66 5");
		// Before any match, the board block survives bob's break, a block placed outside the board
		// stays, and one placed inside it does not appear.
		assertEquals("35:0\n1:0\n0:0\n", p.run("block 12 66 5", "block 12 66 20", "block 5 66 5"));
		p.match("alice", "carol");
		// Alice places her carrier from slot 0, then holds slot 1.
		p.run("alice select 0", "alice click right 1 63 1 up", "alice select 1");
		String inv = p.run("inv alice");
		p.run("alice drop", "alice slot 3", "alice break 12 66 20", "alice place 30 66 30");
		// Dropping, changing slot, breaking and placing during the match all leave her inventory
		// as it was.
		assertEquals(inv, p.run("inv alice"));
		// The block outside the board survives alice's break, and her place at 30 66 30 leaves
		// air.
		assertEquals("1:0\n0:0\n", p.run("block 12 66 20", "block 30 66 30"));
		// One of alice's placed sheep, taken from the static map of sheep per player.
		Sheep s = BoardGame.playerSheep.get(p.player("alice")).keySet().iterator().next();
		// Damage to a placed sheep is cancelled.
		has(p.run("damage " + s.getEntityId()), "damage to entity " + s.getEntityId() + " cancelled");
	}

	@Test
	void disconnect() {
		p = new Play();
		p.run("alice hold 1 5");
		p.started();
		// carol disconnects in the middle of the match.
		String out = p.run("carol quit");
		has(out, "[alice] Game finished");
		hasNo(out, "[error]");
		// alice is already back at her join spot with no ticks run, so a disconnect skips the end
		// countdown.
		assertEquals("40 65 40", p.at("alice"));
		has(p.run("inv alice"), "0: 1:0 x5");
		// the next match on the board saves and gives back the items
		p.match("alice", "bob");
		p.run("alice /battlesheep quit", "tick 90");
		has(p.run("inv alice"), "0: 1:0 x5");
		assertEquals("40 65 40", p.at("alice"));
		// a player leaving in the end countdown leaves the board free
		p.match("alice", "bob");
		// bob leaves 3 ticks into the countdown, then carol, who left earlier, joins again.
		hasNo(p.run("alice /battlesheep quit", "tick 3", "bob quit", "tick 100", "join carol 44 65 40"), "[error]");
		// A new match can start on the board, so it did not stay held.
		has(p.match("alice", "carol"), "[carol] Place your sheeps");
	}

	@Test
	void move() {
		p = new Play();
		p.match("alice", "carol");
		// A move off the board is refused for both players.
		has(p.run("alice move 0 65 25", "carol move 42 65 6"), "[alice] Can't leave board while playing",
				"[carol] Can't leave board while playing");
		// Both stay at their stands after the refused moves.
		assertEquals("0 65 6", p.at("alice"));
		assertEquals("25 65 6", p.at("carol"));
		// Moves inside the player's own area are allowed.
		hasNo(p.run("alice move 2 65 7", "alice move 3 65 8"), "Can't leave");
		assertEquals("3 65 8", p.at("alice"));
	}

	@Test
	void mainTimer() {
		p = new Play();
		p.match("alice", "carol");
		p.fleet("alice");
		Sheep s = BoardGame.playerSheep.get(p.player("alice")).keySet().iterator().next();
		// The sheep is given a velocity, and the main timer must cancel it within 20 ticks.
		s.setVelocity(new Vector(1, 2, 3));
		p.run("tick 20");
		Vector v = s.getVelocity();
		// Every component is back to zero.
		assertEquals("0.0 0.0 0.0", v.getX() + " " + v.getY() + " " + v.getZ());
	}

	// ---- the rules ----

	/** Her old sheep stayed on the books, so a second match never ended. */
	@Test
	void rematch() {
		p = new Play();
		p.started();
		p.sinkAll("alice", "carol");
		// carol asks this time, so she is red in the second match and swaps roles with alice.
		p.run("tick 90", "carol /battlesheep play alice", "alice /battlesheep accept");
		p.fleet("carol");
		p.fleet("alice");
		// The second match must end with carol sinking alice's fleet.
		has(p.sinkAll("carol", "alice"), "[carol] You Win!", "[alice] You Loose!");
	}

	/** stopAllGames looped forever on a player who had joined but not queued. */
	@Test
	void stopWithPendingAnswer() throws InterruptedException {
		Play q = new Play();
		// Each player sends a play to the other, so stop() meets a player with a request still
		// unanswered.
		q.run("alice /battlesheep play bob", "bob /battlesheep play alice");
		// A daemon thread cannot keep the JVM alive if stop never returns, and join gives up after
		// 10 seconds.
		Thread stop = new Thread(q.host::stop);
		stop.setDaemon(true);
		stop.start();
		stop.join(10000);
		// Read before the clear below, which lets a looping stop finish.
		boolean hung = stop.isAlive();
		BoardGame.playerSettings.clear(); // ends a hung loop
		// Asserted last, so a hang still clears the map before the failure is reported.
		assertFalse(hung, "stop hangs");
	}

	/** A request outlived its sender's quit. */
	@Test
	void acceptAfterRequesterQuit() {
		p = new Play();
		// alice's quit comes before bob's answer.
		p.run("alice /battlesheep play bob", "alice /battlesheep quit");
		String out = p.run("bob /battlesheep accept");
		has(out, "[bob] There is no request to accept");
		// No exception is reported for the stale request.
		hasNo(out, "[error]");
	}

	/** A queued player was taken for the board's player. */
	@Test
	void boardPlayerIsPlaying() {
		p = new Play();
		// carol is only queued on default, with a pending request to dave.
		p.run("join dave 46 65 40", "carol /battlesheep play dave");
		// A queued player does not count as the board's player.
		assertNull(BoardGame.getBoardPlayer("default"));
		p.match("alice", "bob");
		p.fleet("alice");
		String out = p.fleet("bob");
		// The match can still start with the queue in place.
		has(out, "It's your turn");
		hasNo(out, "[error]");
		assertTrue(p.turn().equals("alice") || p.turn().equals("bob"));
	}

	/** A reload in the end countdown left the board waiting for good. */
	@Test
	void reloadInEndCountdown() {
		p = new Play();
		p.match("alice", "bob");
		// The reload comes while the end countdown is running, and the countdown's ticks run after
		// it.
		p.run("alice /battlesheep quit", "admin /battlesheep reload", "tick 90");
		// play is accepted into the queue instead of being refused with Wait.
		has(p.run("carol /battlesheep play alice"), "[carol] Joined the queue for default");
	}

	@Test
	void joinRefusals() {
		p = new Play();
		// A missing name and an unknown name get the same reply.
		has(p.run("alice /battlesheep play"), "[alice] There is no player online by that name");
		has(p.run("alice /battlesheep play zed"), "[alice] There is no player online by that name");
		has(p.run("alice /battlesheep play bob other"), "[alice] There is no board called other");
		p.run("alice /battlesheep play bob");
		has(p.run("alice /battlesheep play carol"), "[alice] You are already queued");
		has(p.run("carol /battlesheep play bob"), "[carol] That player already has a request pending");
		// carol leaves her queue so that bob can accept alice.
		p.run("carol /battlesheep quit", "bob /battlesheep accept");
		has(p.run("alice /battlesheep play carol"), "[alice] You are already playing");
		p.run("alice /battlesheep quit", "tick 1");
		// One tick into the end countdown, a new play on the board is refused.
		has(p.run("carol /battlesheep play admin"), "[carol] Wait a few seconds and try again");
		// alice still counts as playing during the countdown.
		has(p.run("alice /battlesheep spectate"), "[alice] You are already playing");
	}

	@Test
	void placingRefusals() {
		p = new Play();
		p.match("alice", "carol");
		// Placing the carrier empties slot 0.
		p.run("alice select 0", "alice click right 1 63 1 up");
		// the emptied hand does nothing
		hasNo(p.run("alice click right 1 63 6 up", "alice select 1"), "[error]");
		// taken by the carrier, then running onto the floor at x 11
		has(p.run("alice click right 3 63 1 up"), "[alice] Can't place there");
		// A four-cell ship from x 8 on row z 2 would reach x 11, past the holes.
		has(p.run("alice click right 8 63 2 up"), "[alice] Can't place there");
		// The Battlesheep item stays in slot 1 after both refusals.
		has(p.run("inv alice"), "1: 383:91 x1 \"Battlesheep\"");
		// clicks outside the holes place nothing
		p.run("alice click right 12 66 5 up", "alice select 2", "alice click right 1 64 1 up");
		// Slot 2 keeps its item.
		has(p.run("inv alice"), "2: 383:91 x1");
	}

	@Test
	void shots() {
		p = new Play();
		p.started();
		String first = p.turn(), other = first.equals("alice") ? "carol" : "alice";
		// The first shot starts the SwapTimer, which needs 21 ticks.
		p.aim(first, 65, 7);
		// no shot while the SwapTimer runs, though the turn has passed
		p.aim(other, 65, 2);
		// other's wall cell is unmarked, so its click was ignored.
		assertEquals("22:0\n", p.run("block " + (p.red(other) ? 11 : 13) + " 65 2"));
		p.run("tick 21");
		// the patrol sheep (2 cells): sunk only with its last sheep
		String out = p.fire(other, 65, 6);
		hasNo(out, "You sunk");
		// A miss by first hands the turn back.
		p.fire(first, 74, 1);
		// The second cell sinks the ship.
		has(p.fire(other, 66, 6), "[" + other + "] You sunk a Patrol Sheep");
	}

	@Test
	void config() throws Exception {
		// An empty Boards map still lets the board set in setup be played.
		p = new Play("Boards: {}\n");
		has(p.run("alice /battlesheep play bob"), "Joined the queue for default");
		// A missing QueueCountDown reads as 3.
		assertEquals(3, Config.getConfigInt("QueueCountDown"));
		p.host.stop();
		// DefaultBoard is given a number and QueueCountDown text, both of which the plugin
		// rejects.
		p = new Play("Config:\n  DefaultBoard: 7\n  QueueCountDown: soon\nBoards: {}\n");
		String saved = new String(Files.readAllBytes(new File("plugins/BattleSheep/config.yml").toPath()), "UTF-8");
		// The file is saved again with the default values in their place.
		has(saved, "DefaultBoard: default", "QueueCountDown: 3");
	}
}

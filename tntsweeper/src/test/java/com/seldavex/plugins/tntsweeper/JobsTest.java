/*
 * Drives each TNTSweeper command the way a player or admin would, through the Sweep helper's
 * console host. A Sweep field holds a fresh plugins folder, a running server, four joined players
 * and the easy board e1 laid from 0 65 0. Each test sends commands with host.run, checks printed
 * text with expect and reads blocks with block. When a result depends on where the mines lie,
 * Sweep.puzzle first swaps the random puzzle for a fixed one.
 */
package com.seldavex.plugins.tntsweeper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** One test for each job of the game, as players do it. */
class JobsTest {
	/**
	 * JUnit creates a new instance for each test method by default, so every test gets its own
	 * Sweep and server.
	 */
	Sweep s = new Sweep();

	@AfterEach
	void stop() {
		// The server must stop before the next test's Sweep deletes the plugins folder and starts
		// another one.
		s.host.stop();
	}

	@Test
	void enable() {
		// Enabling the plugin writes all four of these files into its data folder.
		for (String f : new String[] {"config.yml", "lang/EN.lang", "lang/HU.lang", "highscores.yml"}) {
			assertTrue(new File("plugins/TNTSweeper/" + f).isFile(), f);
		}
	}

	@Test
	void help() {
		s.expect("admin /tntsweeper help", "======== TNTSweeper - 1.0 ========", "/tntsweeper help|play|quit");
	}

	@Test
	void setboard() {
		// The text comes from the setboard in Sweep's constructor; easy means an 8 by 8 board at
		// 15%.
		for (String t : new String[] {"Board e1 created", "Dimensions: 8 x 8", "TNT probability: 15%"}) {
			assertTrue(s.setup.contains(t), t);
		}
		// 9 64 9 lies just outside the cells x 1-8 and z 1-8, so it is border. 1 63 1 is under the
		// first cell, and the cell itself stays empty until a game starts.
		assertEquals("35:15", s.block(9, 64, 9));
		assertEquals("35:0", s.block(1, 63, 1));
		assertEquals("0:0", s.block(1, 64, 1));
		// p1 is not op, so a setboard from p1 is refused.
		s.expect("p1 /tntsweeper setboard easy e2", "You do not have permissions");
	}

	@Test
	void custom() {
		// Boards are laid from the admin's position, so each new board is moved away from e1.
		s.host.run("admin tp 100 65 0");
		s.expect("admin /tntsweeper setboard custom c1 3 3 0", "Board c1 created", "Dimensions: 3 x 3", "TNT probability: 0%");
		// A 3 by 3 board from 100 65 0 has cells x 101-103 and z 1-3, which puts this corner at x
		// 104 and z 4 on the border.
		assertEquals("35:15", s.block(104, 64, 4));
		s.host.run("admin tp 200 65 0");
		// A probability given as the fraction 0.2 is printed as a percentage.
		s.expect("admin /tntsweeper setboard custom c2 20 20 0.2", "Dimensions: 20 x 20", "TNT probability: 20%");
	}

	@Test
	void list() {
		s.host.run("admin tp 100 65 0", "admin /tntsweeper setboard custom c1 3 3 0");
		s.expect("p1 /tntsweeper list", "e1 (Available) c1 (Available)");
	}

	@Test
	void play() {
		// The held item lets later checks see it taken away for the game and given back when the
		// game ends.
		s.host.run("p1 hold 1");
		s.expect("p1 /tntsweeper play e1", "Game started on e1", "Number of mines: ");
		// Once a game starts, every cell is covered; the two opposite corners are checked.
		assertEquals("2:0", s.block(1, 64, 1));
		assertEquals("2:0", s.block(8, 64, 8));
		assertFalse(s.host.run("inv p1").contains("1:0"));
		s.expect("p2 /tntsweeper play e1", "Joined the queue for e1, position 1/1");
	}

	@Test
	void reveal() {
		s.host.run("p1 /tntsweeper play e1");
		// A mine at index 0, cell 1 64 1, gives indexes 1, 8 and 9 a count of 1.
		Sweep.puzzle("e1", 0);
		s.host.run("p1 break 2 64 2");
		// Index 9 shows its count of 1. Index 18 has a count of 0 but stays covered, because only
		// a zero cell opens its neighbours.
		assertEquals("35:11", s.block(2, 64, 2));
		assertEquals("2:0", s.block(3, 64, 3));
	}

	@Test
	void flag() {
		// Three right clicks cycle the cell through two flag states, each with its own block
		// above, and then back to covered.
		s.host.run("p1 /tntsweeper play e1", "p1 click right 5 64 5");
		assertEquals("12:0", s.block(5, 64, 5));
		// Only the block id above is compared, not its data.
		assertEquals("50", s.block(5, 65, 5).split(":")[0]);
		s.host.run("p1 click right 5 64 5");
		assertEquals("13:0", s.block(5, 64, 5));
		assertEquals("76", s.block(5, 65, 5).split(":")[0]);
		s.host.run("p1 click right 5 64 5");
		assertEquals("2:0", s.block(5, 64, 5));
		assertEquals("0:0", s.block(5, 65, 5));
	}

	@Test
	void spectate() {
		s.host.run("p1 /tntsweeper play e1");
		s.expect("s1 /tntsweeper spectate e1", "You have started spectating on e1");
		s.host.run("s1 /tntsweeper quit");
		s.expect("s1 /tntsweeper info", "Must be playing, spectating or queued");
	}

	@Test
	void info() {
		s.host.run("p1 /tntsweeper play e1", "p2 /tntsweeper play e1", "s1 /tntsweeper spectate e1");
		s.expect("p1 /tntsweeper info", "You are Playing on e1");
		s.expect("p2 /tntsweeper info", "Queue position/size: 1/1");
		s.expect("s1 /tntsweeper info", "Current Player: p1");
	}

	@Test
	void quit() {
		s.host.run("p1 /tntsweeper play e1");
		// After a quit the whole puzzle is shown: the mine at index 0, the count 1 at index 9 and
		// the count 0 at index 63.
		Sweep.puzzle("e1", 0);
		s.expect("p1 /tntsweeper quit", "Game finished");
		assertEquals("46:0", s.block(1, 64, 1));
		assertEquals("35:11", s.block(2, 64, 2));
		assertEquals("35:0", s.block(8, 64, 8));
	}

	@Test
	void countdown() {
		s.host.run("p1 hold 1", "p1 /tntsweeper play e1", "p2 /tntsweeper play e1", "s1 /tntsweeper spectate e1",
				"p1 /tntsweeper quit");
		// After p1 quits, the end countdown runs down from three. Only then is the spectator
		// released and the queue head p2 started, and p1 gets the held item back.
		s.expect("tick 100", "[p1] 3", "[p1] 2", "[p1] 1", "[s1] You have finished spectating e1",
				"[p2] Game started on e1");
		assertTrue(s.host.run("inv p1").contains("1:0"));
	}

	@Test
	void winAndScores() {
		// With 0% mines the 3 by 3 board has none, so one break opens every cell and wins at once.
		s.host.run("admin tp 100 65 0", "admin /tntsweeper setboard custom c1 3 3 0", "admin /tntsweeper play c1");
		String out = s.expect("admin break 102 64 2", "Current Play time: 0:0", "Prize Amount");
		// A split into two parts means the message was printed exactly once.
		assertEquals(2, out.split("Congradulations! Correct solution!").length);
		for (int x = 101; x < 104; x++) {
			for (int z = 1; z < 4; z++) {
				assertEquals("35:0", s.block(x, 64, z));
			}
		}
		s.expect("p1 /tntsweeper scores", "=== Best Times: c1 ===", "admin: 0s");
		// A slower win keeps the better time.
		s.host.run("tick 100", "admin /tntsweeper play c1");
		// Moving the start time back 60 seconds makes the second win about a minute long, which is
		// worse than the stored 0s.
		BoardGame.set(Config.plugin.getServer().getPlayer("admin"), BoardGame.STARTTIME,
				new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000)));
		s.host.run("admin break 102 64 2", "tick 100");
		s.expect("p1 /tntsweeper scores", "admin: 0s");
		// A listed player who improves on a full list takes no one else's place; a long time is shown too.
		Sweep.write("plugins/TNTSweeper/highscores.yml", "c1: {p1: 10000, p2: 20000, admin: 30000, s1: 40000, s2: 50000}\n");
		// The scores command reads the rewritten file.
		s.expect("p1 /tntsweeper scores", "p1: 10000s");
		// Winning in about 0s beats admin's stored 30000, but the list keeps its five names.
		s.host.run("admin /tntsweeper play c1", "admin break 102 64 2");
		assertEquals(5, YamlConfiguration.loadConfiguration(new File("plugins/TNTSweeper/highscores.yml")).getConfigurationSection("c1").getKeys(false).size());
	}

	@Test
	void lose() {
		s.host.run("p1 /tntsweeper play e1");
		Sweep.puzzle("e1", 0);
		// Index 0 holds the mine, so breaking cell 1 64 1 ends the game at once.
		s.expect("p1 break 1 64 1", "KABOOOM!", "Game finished");
		assertEquals("46:0", s.block(1, 64, 1));
	}

	@Test
	void protection() {
		// s1 is not playing, so both the border break and the under-cell break are undone.
		s.host.run("s1 break 0 64 3", "s1 break 1 63 1");
		assertEquals("35:15", s.block(0, 64, 3));
		assertEquals("35:0", s.block(1, 63, 1));
	}

	@Test
	void delboard() {
		s.host.run("admin tp 100 65 0", "admin /tntsweeper setboard custom c1 3 3 0");
		s.expect("admin /tntsweeper delboard c1", "Board c1 deleted");
		// Deleting the board also removes the blocks under its cells.
		assertEquals("0:0", s.block(101, 63, 1));
		assertFalse(s.host.run("p1 /tntsweeper list").contains("c1"));
	}

	@Test
	void reload() {
		s.host.run("p1 hold 1", "p1 /tntsweeper play e1");
		// A reload ends the running game first, which returns p1's held item.
		s.expect("admin /tntsweeper reload", "[p1] Game finished", "Settings reloaded and boards reset");
		assertTrue(s.host.run("inv p1").contains("1:0"));
		s.expect("p1 /tntsweeper play e1", "Game started on e1");
		// One flag step a click: the listener was registered once again.
		s.host.run("p1 click right 5 64 5");
		// If the handler had been registered twice, one click would move two steps and show 13.
		assertEquals("12", s.block(5, 64, 5).split(":")[0]);
	}

	@Test
	void stopServer() {
		s.host.run("p1 hold 1", "p1 /tntsweeper play e1");
		// Stopping the server also ends running games and returns inventories.
		s.expect("stop", "[p1] Game finished");
		assertTrue(s.host.run("inv p1").contains("1:0"));
	}

	@Test
	void language() throws Exception {
		// The Hungarian text is edited so the test can tell the changed language file apart from
		// the English one.
		Sweep.edit("plugins/TNTSweeper/config.yml", "Language: EN", "Language: HU");
		Sweep.edit("plugins/TNTSweeper/lang/HU.lang", "BOARD_NOT_USED: %s is not being played", "BOARD_NOT_USED: %s nincs jatekban");
		s.expect("admin /tntsweeper reload", "Settings reloaded");
		s.expect("s1 /tntsweeper spectate e1", "e1 nincs jatekban");
		// A missing English file is written again; the edited Hungarian one is kept.
		new File("plugins/TNTSweeper/lang/EN.lang").delete();
		s.host.run("admin /tntsweeper reload");
		assertTrue(new File("plugins/TNTSweeper/lang/EN.lang").isFile());
		s.expect("s1 /tntsweeper spectate e1", "e1 nincs jatekban");
	}
}

/*
 * Runs the MineJong plugin end to end through the helpers imported from Table. Each command string
 * names a sender followed by a chat command or an action such as click, tick, block, move or
 * money. The returned output text is then searched by the assertions. Every test runs between
 * start() and host.stop(). Block queries answer one "id:data" line per position.
 */
package com.seldavex.plugins.minejong;

import static com.seldavex.plugins.minejong.Table.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs of MineJong, played through the stand-in server as players would. */
class MineJongTest {

	@BeforeEach
	void setUp() {
		start();
	}

	@AfterEach
	void tearDown() {
		host.stop();
	}

	/** p1 plays b1, p2 is queued, p3 spectates. */
	private static void threePlayers() {
		// The order matters: p1 takes the free board, p2 finds it busy and queues, and p3 can
		// spectate only because b1 is now being played.
		run("p1 /minejong play b1", "p2 /minejong play b1", "p3 /minejong spectate b1");
	}

	@Test
	void enableWritesConfigAndLogs() {
		// Removing the config before the reload makes the plugin take its generating path, which
		// produces the two log lines checked below.
		new File("plugins/MineJong/config.yml").delete();
		String out = run("reload");
		assertTrue(out.contains("[log] [MineJong] Generating config.yml...\n[log] [MineJong] config.yml generated!\n"
				+ "[log] [MineJong] Plugin enabled."), out);
		YamlConfiguration c = YamlConfiguration.loadConfiguration(new File("plugins/MineJong/config.yml"));
		// The default countdown of 3 is the one counted down as "3" to "1" in the end timer test.
		assertEquals(3, c.getInt("Config.QueueCountDown"));
		assertFalse(c.contains("Boards"));
	}

	@Test
	void setboardBuildsTheBoard() {
		assertTrue(run("admin /minejong setboard b2").contains("[admin] Board b2 created"));
		// Wool with data 15 sits on top of wool with data 0, and the neighbouring spot 101 63 101
		// stays air.
		assertEquals("35:15\n35:0\n0:0\n", run("block 100 63 100", "block 100 62 100", "block 101 63 101"));
		assertTrue(run("p1 /minejong setboard b3").contains("[p1] You do not have permissions"));
	}

	@Test
	void listShowsBoards() {
		String out = run("p1 /minejong list");
		assertTrue(out.contains("=== Game Boards ===") && out.contains("b1 (Available)"), out);
		run("p1 /minejong play b1");
		assertTrue(run("p2 /minejong list").contains("b1 (Queued: 0)"));
	}

	@Test
	void playStartsOrQueues() {
		assertTrue(run("p1 /minejong play b1").contains("[p1] Game started on b1"));
		assertTrue(player("p1").isFlying());
		assertEquals(144, tiles().size());
		Set<Integer> kinds = new HashSet<Integer>();
		for (Location l : tiles()) {
			// Packs id and data into one key, e.g. wool 35 with data 1 gives 35 * 16 + 1 = 561, so
			// two tiles of the same id but different data count as different kinds.
			kinds.add(l.getBlock().getTypeId() * 16 + l.getBlock().getData());
		}
		assertEquals(38, kinds.size(), "each tile number its own block");
		assertTrue(run("p2 /minejong play b1").contains("[p2] Joined the queue for b1, position 1/1"));
		assertTrue(run("p3 /minejong play nope").contains("There is no board called nope"));
	}

	@Test
	void clickSelectsAndMatches() {
		run("p1 /minejong play b1");
		// Clicking the same tile twice selects it, putting 9 items in the inventory, and then
		// deselects it.
		run("p1 click left 109 67 106");
		assertEquals(9, items("p1"));
		run("p1 click left 109 67 106");
		assertEquals(0, items("p1"));
		set(0, 35, 1);
		set(11, 35, 1);
		click(0);
		click(11);
		// Both tiles show id 0 only when the two same-block tiles matched and turned to air.
		assertEquals(0, tiles().get(0).getBlock().getTypeId() + tiles().get(11).getBlock().getTypeId());
		run("p1 click left 107 64 104");
		assertEquals(0, items("p1"));
	}

	@Test
	void finishWithTilesLeftPaysPerPair() {
		run("p1 /minejong play b1");
		// Only tiles 0 and 11 share a block, so once they match no pair is left.
		lay(35 * 16 + 1, 35 * 16 + 2, 35 * 16 + 3, 35 * 16 + 4, 35 * 16 + 5, 35 * 16 + 6, 35 * 16 + 7, 35 * 16 + 8,
				35 * 16 + 9, 35 * 16 + 10, 35 * 16 + 11, 35 * 16 + 1);
		click(0);
		String out = click(11);
		// 12 tiles were laid, and one matched pair takes that down to 10.
		assertTrue(out.contains("[p1] Remaining blocks: 10") && out.contains("[p1] Prize Amount: $67"), out);
		assertTrue(out.contains("[p1] No moves available"), out);
		// A game ending with tiles left records no highscore.
		assertFalse(new File("plugins/MineJong/highscores.yml").exists());
		assertTrue(run("money p1").contains("67"));
	}

	@Test
	void clearPaysBonusAndScoresSeconds() {
		run("p1 /minejong play b1");
		// 754 seconds is 12 minutes 34 seconds; 755 is also accepted below because a second may
		// pass before the game ends.
		startedAgo("p1", 754);
		String out = clearAll();
		// $172 includes the $100 completion bonus.
		assertTrue(out.contains("[p1] Completion bonus: $100") && out.contains("[p1] Prize Amount: $172"), out);
		assertFalse(out.contains("No moves available"), out);
		int seconds = YamlConfiguration.loadConfiguration(new File("plugins/MineJong/highscores.yml")).getInt("p1");
		assertTrue(seconds == 754 || seconds == 755, "12:34 in seconds, not " + seconds);
	}

	@Test
	void scoresListFastestFirst() throws Exception {
		new File("plugins/MineJong").mkdirs();
		Files.write(new File("plugins/MineJong/highscores.yml").toPath(), "a: 900\np1: 754\n".getBytes());
		String out = run("p1 /minejong scores");
		// Scores are keyed by player name and listed from fewest seconds up, whatever order the
		// file holds them in.
		assertTrue(out.endsWith("=== Highscores ===\n[p1] p1: 754s\n[p1] a: 900s\n"), out);
	}

	@Test
	void endTimerCountsDownAndStartsTheNext() {
		threePlayers();
		// p2 is given an old start time while still queued; the check at the end shows the clock
		// restarts when p2's game begins.
		startedAgo("p2", 600);
		run("p1 click left 109 67 106", "p1 /minejong quit");
		// 100 ticks are enough for the 3-count to run down and hand the board to p2.
		String out = run("tick 100");
		assertTrue(out.contains("[p1] 3\n[p2] 3") || out.contains("[p2] 3\n[p1] 3"), out);
		assertTrue(out.contains("[p1] 1") && out.contains("[p2] 1") && out.contains("[p2] Game started on b1"), out);
		Player p1 = player("p1");
		// x 90 is where the players stand before they join, so returning there shows the saved
		// location was restored.
		assertEquals(90, p1.getLocation().getBlockX());
		assertFalse(p1.getAllowFlight() || p1.isFlying());
		assertEquals(90, player("p3").getLocation().getBlockX());
		assertFalse(out.contains("Can't teleport"), out);
		assertEquals(0, items("p1"));
		assertTrue(BoardGame.getTimeDiff(player("p2")) < 0.1, "the wait is not play time");
	}

	@Test
	void quitLeavesQueueAndSpectating() {
		threePlayers();
		assertTrue(run("p2 /minejong quit").contains("[p2] Removed from the queue for b1"));
		assertTrue(run("p3 /minejong quit").contains("[p3] You have finished spectating b1"));
		assertTrue(run("p3 /minejong info").contains("[p3] Must be playing, spectating or queued"));
		assertEquals(90, player("p3").getLocation().getBlockX());
	}

	@Test
	void spectateGoesAboveTheBoard() {
		assertTrue(run("p3 /minejong spectate b1").contains("[p3] b1 is not being played"));
		run("p1 /minejong play b1");
		assertTrue(run("p3 /minejong spectate b1").contains("[p3] You have started spectating on b1"));
		// x 109 is the position above the board where players and spectators are placed.
		assertEquals(109, player("p3").getLocation().getBlockX());
	}

	@Test
	void infoTellsEachRole() {
		threePlayers();
		assertTrue(run("p1 /minejong info").contains("[p1] You are Playing on b1"));
		assertTrue(run("p2 /minejong info").contains("[p2] Queue position/size: 1/1"));
		String out = run("p3 /minejong info");
		assertTrue(out.contains("[p3] Current Player: p1") && out.contains("Blocks Remaining: 144"), out);
	}

	@Test
	void delboardAfterAGame() {
		run("p1 /minejong play b1", "p1 /minejong quit", "tick 100");
		assertTrue(run("admin /minejong delboard b1").contains("[admin] Board b1 deleted"));
		// Once the board is deleted its blocks are air; the data values are not checked.
		assertTrue(run("block 100 63 100", "block 100 62 100").matches("0:\\d+\n0:\\d+\n"));
		assertTrue(run("p1 /minejong list").contains("There are no boards"));
		// After deletion the old board position no longer refuses placed blocks.
		run("admin hold 1", "admin place 100 62 100");
		assertEquals("1:0\n", run("block 100 62 100"));
	}

	@Test
	void reloadResetsAndOneClickCountsOnce() {
		run("p1 /minejong play b1", "p1 /minejong quit");
		String out = run("admin /minejong reload");
		assertTrue(out.contains("[admin] Settings reloaded and boards reset"), out);
		assertEquals(90, player("p1").getLocation().getBlockX());
		run("p1 /minejong play b1", "tick 100"); // a countdown from before the reload would end this game
		set(0, 35, 1);
		set(11, 35, 1);
		click(0);
		click(11);
		assertEquals(0, tiles().get(0).getBlock().getTypeId());
	}

	@Test
	void helpShowsTitleAndUsage() {
		String out = run("p1 /minejong help");
		assertTrue(out.contains("MineJong - 1.0") && out.contains("by seldavex"), out);
		assertTrue(out.contains("/minejong play|spectate|quit"), out);
	}

	@Test
	void teleportLockedWhilePlaying() {
		run("p1 /minejong play b1");
		assertTrue(run("p1 tp 105 70 105").contains("[p1] Can't teleport while playing"));
		assertEquals(109, player("p1").getLocation().getBlockX());
	}

	@Test
	void leashBringsPlayerBack() {
		run("p1 /minejong play b1");
		String out = run("p1 move 126 70 106");
		assertTrue(out.contains("[p1] Can't leave board while playing"), out);
		assertEquals(109, player("p1").getLocation().getBlockX());
		run("p1 /minejong quit", "tick 100");
		assertFalse(player("p1").isFlying() || player("p1").getAllowFlight());
	}

	@Test
	void locksKeepBoardAndHotbar() {
		run("p1 /minejong play b1");
		// The admin tries to break a board block, and p1 selects a tile so the hotbar holds items.
		run("admin break 100 62 100", "p1 click left 109 67 106");
		String inv = run("inv p1");
		// Dropping and switching slot must both leave the inventory exactly as it was.
		run("p1 drop", "p1 slot 0");
		assertEquals(inv, run("inv p1"));
		assertEquals("35:0\n", run("block 100 62 100"));
		run("admin hold 1 64", "admin place 100 67 100", "admin place 100 68 100", "admin place 100 61 100");
		// A block placed at y 67 is refused, while blocks at y 68 and y 61 are accepted.
		assertEquals("0:0\n1:0\n1:0\n", run("block 100 67 100", "block 100 68 100", "block 100 61 100"));
	}

	@Test
	void disconnectStartsTheNextOrDropsFromQueue() {
		// p2 disconnects from the queue, so when p1 disconnects, p3 is the next player.
		run("p1 /minejong play b1", "p2 /minejong play b1", "p3 /minejong play b1", "p2 quit");
		String out = run("p1 quit");
		assertTrue(out.contains("[p3] Game started on b1"), out);
		assertFalse(BoardGame.isBoardQueued("b1"));
	}

	@Test
	void disableEndsGames() {
		threePlayers();
		String out = run("stop");
		assertTrue(out.contains("[p1] Game finished"), out);
		assertFalse(out.contains("Exception"), out);
		assertEquals(90, player("p1").getLocation().getBlockX());
	}

	/**
	 * Same packing as the tile keys: wool with data 1 gives 561, and id 5 with data 0 gives 80.
	 */
	private static final int A = 35 * 16 + 1, PLANKS = 5 * 16;

	@Test
	void onlyFreeTilesOfOneBlockMatchUntilNoBlockHasTwoFree() {
		run("p1 /minejong play b1");
		// row 0: A, planks, eight wools of other colours, planks, A; tile 12 (alone in row 1) planks
		lay(A, PLANKS, A + 2, A + 3, A + 4, A + 5, A + 6, A + 7, A + 8, A + 9, PLANKS, A, PLANKS);
		// Tile 1 lies between other tiles in its row, so it cannot be selected.
		click(1);
		assertEquals(0, items("p1"));
		click(0);
		click(12);
		// Tile 0 and tile 12 hold different blocks, so both stay in place.
		assertEquals("35:1\n5:0\n", run("block 103 63 102", "block 105 63 103"));
		click(0);
		// Tiles 0 and 11 are both A and free at the row ends, so they match; this leaves the
		// planks at 1 and 10 free.
		String out = click(11);
		assertFalse(out.contains("No moves available"), out);
		click(1);
		out = click(10);
		// Once the planks pair is matched, no block has two free tiles, so the game ends.
		assertTrue(out.contains("[p1] No moves available") && out.contains("[p1] Prize Amount: $68"), out);
	}

	@Test
	void noPrizeWithoutEconomy() {
		run("p1 /minejong play b1");
		// With no economy set, the game still finishes but no prize line is sent.
		BoardGame.econ = null;
		lay(A, A + 1, A);
		click(0);
		String out = click(2);
		assertTrue(out.contains("[p1] Game finished") && !out.contains("Prize"), out);
	}

	@Test
	void fiveFastestKept() throws Exception {
		new File("plugins/MineJong").mkdirs();
		// Five stored scores, with e holding the slowest.
		Files.write(new File("plugins/MineJong/highscores.yml").toPath(), "a: 100\nb: 200\nc: 300\nd: 400\ne: 900\n".getBytes());
		run("p1 /minejong play b1");
		startedAgo("p1", 754);
		clearAll();
		run("tick 100", "p1 /minejong play b1");
		startedAgo("p1", 800);
		clearAll();
		String out = run("p1 /minejong scores");
		// p1's 754 displaces e's 900; the later 800 run is the slowest of six, so it is not kept
		// and p1 keeps 754.
		assertTrue(out.matches("(?s).*d: 400s\n\\[p1\\] p1: 75[45]s\n"), out);
		assertFalse(out.contains("e: 900s"), out);
	}
}

package com.seldavex.plugins.bewooled;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import standin.Host;

/**
 * Test helper: a clean plugins/ folder, the stand-in server with BeWooled enabled, an admin who set
 * the board "default" (field x 1, y 66-73, z 1-8) and players p1, p2, p3.
 */
class Wall {
	/** Gem colours in the order BeWooledBoard.setWool gives them. */
	static final int[] GEMS = {14, 1, 4, 5, 11, 10, 0};
	final Host host;
	final String setup;

	Wall() {
		// Starts each test with no config, boards or high-score file on disk.
		delete(new File("plugins"));
		// A real reload or restart loads the classes afresh; in one test JVM this static lives on.
		BeWooled.restarting = false;
		host = Host.fromClassPath();
		// The admin is op, so setboard is allowed; with no name it creates default at the admin's
		// position. The output is kept for tests to check.
		setup = host.run("join admin", "op admin", "admin /bewooled setboard", "join p1", "join p2", "join p3");
	}

	String run(String... lines) {
		return host.run(lines);
	}

	/** Runs the lines and checks that each expected text was printed. */
	String expect(String line, String... texts) {
		String out = host.run(line);
		for (String t : texts) {
			assertTrue(out.contains(t), "'" + t + "' missing after '" + line + "' in:\n" + out);
		}
		return out;
	}

	static Block block(int x, int y, int z) {
		return Config.plugin.getServer().getWorld("world").getBlockAt(x, y, z);
	}

	static Block cell(int y, int z) {
		return block(1, y, z);
	}

	/**
	 * Lays a field with no run: colour (y + 2z) mod 7, so neighbours along y or z always differ,
	 * and column z 3 holds col3 from the bottom, if given.
	 */
	static void field(int... col3) {
		for (int z = 1; z < 9; z++) {
			for (int y = 66; y < 74; y++) {
				// E.g. y 66, z 1 gives (66 + 2) mod 7 = 5, GEMS[5] = 10; col3[0] is the bottom
				// cell at y 66.
				int data = z == 3 && col3.length > 0 ? col3[y - 66] : GEMS[(y + 2 * z) % 7];
				// The false skips physics, so neighbouring blocks are not updated by the change.
				cell(y, z).setTypeIdAndData(35, (byte) data, false);
			}
		}
	}

	static Player player(String name) {
		return Config.plugin.getServer().getPlayer(name);
	}

	static int data(int y, int z) {
		return cell(y, z).getData();
	}

	/**
	 * Children go first, because File.delete does not remove a non-empty directory.
	 */
	static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				delete(c);
			}
		}
		f.delete();
	}
}

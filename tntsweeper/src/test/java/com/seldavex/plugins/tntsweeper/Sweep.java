package com.seldavex.plugins.tntsweeper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.Host;

/**
 * Test helper: a clean plugins/ folder (with a config.yml first, if given), the stand-in server
 * with TNTSweeper enabled, players admin (op), p1, p2, s1, and the easy board e1 set from 0 65 0
 * (its cells x 1-8, y 64, z 1-8; puzzle index (x-1)*8 + z-1).
 */
class Sweep {
	final Host host;
	final String setup;

	Sweep(String... config) {
		// Each test starts from an empty plugins folder; the config is written before the host
		// starts so the plugin reads it when enabled.
		delete(new File("plugins"));
		if (config.length > 0) {
			write("plugins/TNTSweeper/config.yml", config[0]);
		}
		host = Host.fromClassPath();
		setup = host.run("join admin", "op admin", "join p1", "join p2", "join s1",
				"admin /tntsweeper setboard easy e1");
	}

	/** Runs the lines and checks that each expected text was printed. */
	String expect(String line, String... texts) {
		String out = host.run(line);
		for (String t : texts) {
			assertTrue(out.contains(t), "'" + t + "' missing after '" + line + "' in:\n" + out);
		}
		return out;
	}

	String block(int x, int y, int z) {
		return host.run("block " + x + " " + y + " " + z).trim();
	}

	/** Replaces the board's puzzle; an 8 by 8 puzzle of mines at the given indexes, if no other. */
	static int[] puzzle(String board, int... mines) {
		int[] puz = new int[64];
		for (int m : mines) {
			// Every cell in the 3 by 3 block around a mine, including the mine, gets one added.
			for (int x = m / 8 - 1; x <= m / 8 + 1; x++) {
				for (int z = m % 8 - 1; z <= m % 8 + 1; z++) {
					// z is checked on its own so a mine at z index 0 or 7 does not spill into the
					// next row of the flat array.
					if (x >= 0 && x < 8 && z >= 0 && z < 8) {
						puz[x * 8 + z]++;
					}
				}
			}
		}
		// Runs after all counting so the mine cells end as 9 whatever count they gathered.
		for (int m : mines) {
			puz[m] = 9;
		}
		BoardGame.boardPuzzle.put(board, puz);
		return puz;
	}

	static void write(String path, String text) {
		try {
			new File(path).getParentFile().mkdirs();
			Files.write(new File(path).toPath(), text.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Replaces a text in a file of the data folder. */
	static void edit(String path, String from, String to) throws IOException {
		String text = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		assertTrue(text.contains(from), from);
		write(path, text.replace(from, to));
	}

	static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				delete(c);
			}
		}
		// Children are deleted first, since File.delete leaves a directory that still has entries.
		f.delete();
	}
}

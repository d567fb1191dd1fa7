package com.seldavex.plugins.mastermined;

import java.io.File;

import standin.Host;

/** Test helper: a fresh server (clean plugins/), board b1 at 100 64 100, six players; pegs rows by colour digit. */
final class MM {
	/** Wool data of the colour digits 1-6. */
	static final int[] WOOL = { 0, 10, 3, 4, 5, 1, 6 };
	static Host host;

	private MM() {
	}

	/**
	 * Deleting plugins/ first keeps boards and settings from an earlier run out of the new server.
	 */
	static String start() {
		delete(new File("plugins"));
		host = Host.fromClassPath();
		return run("join Op 100 64 100", "op Op", "Op /mm setboard b1", "join Alice 10 64 10", "Alice hold 276",
				"join Bob 20 64 20", "join Carol 30 64 30", "join Dave 40 64 40", "join Eve 50 64 50");
	}

	static String run(String... lines) {
		return host.run(lines);
	}

	/** Pegs a code such as "1123" at x, z 101..104 (the row of turn t is x = 128 - 2t, the code row x = 102). */
	static String peg(String who, int x, String code) {
		String out = "";
		for (int i = 0; i < code.length(); i++)
			out += run(who + " hold 35:" + WOOL[code.charAt(i) - '0'], who + " click right " + x + " 63 " + (101 + i) + " up");
		return out;
	}

	/** The computer's code, read from the code row. */
	static String code() {
		String code = "";
		for (int z = 101; z <= 104; z++) {
			// Expects block output of the form "type:data" and parses the part after the colon.
			int data = Integer.parseInt(run("block 102 64 " + z).trim().split(":")[1]);
			for (int d = 1; d <= 6; d++)
				if (WOOL[d] == data)
					code += d;
		}
		return code;
	}

	/** A guess with no peg of the code in its place. */
	static String wrong(String code) {
		String g = "";
		for (char c : code.toCharArray())
			g += (c - '0') % 6 + 1;
		return g;
	}

	private static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null)
			for (File c : in)
				delete(c);
		f.delete();
	}
}

package com.seldavex.plugins.ticblocktoe;

import java.io.File;

import org.bukkit.entity.Player;

import standin.Host;

/**
 * Test helper: a fresh stand-in server with TicBlockToe, Alice (op) at 0 65 0, Bob at 5 65 5 and
 * Carol at 5 65 8. In run(), "Alice: play Bob" is Alice's /ticblocktoe command and "A 66 1" is
 * Alice's move into cell 1 66 1 of a board at 0 65 0 (a right click on the back wall, B: Bob).
 */
class TestHost {

	final Host host;

	TestHost() {
		// Config and boards saved by an earlier test must not leak into this one.
		delete(new File("plugins"));
		// Statics a fresh class loader would start anew.
		TicBlockToe.RESTARTING = false;
		TicBlockToeGame.requestedPlayers.clear();
		TicBlockToeGame.boardTurn.clear();
		host = Host.fromClassPath();
		// Tests compare player positions against these fixed starting points.
		host.run("join Alice", "op Alice", "join Bob 5 65 5", "join Carol 5 65 8");
	}

	String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines) {
			String[] w = line.split(" ");
			if (w[0].endsWith(":")) {
				// "Alice: play Bob" becomes "Alice /ticblocktoe play Bob".
				line = w[0].substring(0, w[0].length() - 1) + " /ticblocktoe" + line.substring(w[0].length());
			} else if (w[0].equals("A") || w[0].equals("B")) {
				// A click on the west face of the wall block at x 2 targets cell x 1 in front of
				// it.
				line = (w[0].equals("A") ? "Alice" : "Bob") + " click right 2 " + w[1] + " " + w[2] + " west";
			}
			out.append(host.run(line));
		}
		return out.toString();
	}

	/** Board b1 at 0 65 0, and a game on it: Alice red, Bob blue. */
	String game() {
		return run("Alice: setboard b1", "Alice: play Bob b1", "Bob: accept");
	}

	Player player(String name) {
		return host.getServer().getPlayer(name);
	}

	static String at(Player p) {
		return p.getLocation().getBlockX() + " " + p.getLocation().getBlockY() + " " + p.getLocation().getBlockZ();
	}

	private static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null) {
			for (File c : in) {
				delete(c);
			}
		}
		// Children go first, since a directory must be empty before it can be deleted; failed
		// deletes are ignored.
		f.delete();
	}
}

package com.seldavex.plugins.battlesheep;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import standin.Host;

/**
 * The stand-in server as a fresh start leaves it, with the board "default" set at 0 65 0 by the op admin, and alice,
 * bob and carol joined at x 40, 42, 44 (z 40); acts as its players.
 */
class Play {
	/** Wall rows (z 10 down to 6) that hold a fleet laid by fleet(), and how many cells of each from y 65. */
	static final int[] SIZES = {5, 4, 3, 3, 2};

	final Host host;
	final String setup;
	private int misses;

	Play() {
		this(null);
	}

	/** Starts with that config.yml in the data folder (null: none). */
	Play(String config) {
		// Each Play starts with no plugins folder, so no data or config is left over from an
		// earlier run. The optional config.yml is written after the wipe.
		wipe(new File("plugins"));
		if (config != null) {
			try {
				new File("plugins/BattleSheep").mkdirs();
				Files.write(new File("plugins/BattleSheep/config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		// static state as new classes have it (a real server loads them afresh)
		BattleSheep.RESTARTING = false;
		BattleSheepGame.boardTurn.clear();
		BattleSheepGame.requestedPlayers.clear();
		BoardGame.playerSheep.clear();
		BoardGame.endTimer.clear();
		host = Host.fromClassPath();
		setup = host.run("join admin", "op admin", "admin /battlesheep setboard", "join alice 40 65 40", "join bob 42 65 40",
				"join carol 44 65 40");
	}

	/**
	 * Children are deleted before their parent because File.delete fails on a non-empty directory.
	 * listFiles returns null for a plain file or a missing path, so the loop is skipped and only
	 * delete runs.
	 */
	private static void wipe(File f) {
		File[] in = f.listFiles();
		for (int i = 0; in != null && i < in.length; i++) {
			wipe(in[i]);
		}
		f.delete();
	}

	String run(String... lines) {
		return host.run(lines);
	}

	Player player(String name) {
		return host.getServer().getPlayer(name);
	}

	String at(String name) {
		Location l = player(name).getLocation();
		return l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ();
	}

	String turn() {
		return BattleSheepGame.boardTurn.get("default").getName();
	}

	/** red asks blue, who accepts: red stands at 0 65 6, blue at 25 65 6. */
	String match(String red, String blue) {
		return run(red + " /battlesheep play " + blue, blue + " /battlesheep accept");
	}

	/** Lays p's five sheep (slots 0-4) on rows z 1-5: red from x 1 (facing +x), blue from x 23 (facing -x). */
	String fleet(String p) {
		String out = "";
		for (int i = 0; i < 5; i++) {
			// Slot i goes to row z i+1, clicked on the block at y 63. Red clicks at x 1 and blue
			// at x 23.
			out += run(p + " select " + i, p + " click right " + (red(p) ? 1 : 23) + " 63 " + (i + 1) + " up");
		}
		return out;
	}

	/** A match of alice (red) and carol (blue) with both fleets down. */
	String started() {
		return match("alice", "carol") + fleet("alice") + fleet("carol");
	}

	/** p looks from its stand at the centre of radar cell y z of its wall (x 11 red, x 13 blue) and clicks the air. */
	String aim(String p, int y, int z) {
		// The view vector runs from the stand to the cell centre. Yaw is atan2(-dx, dz) in
		// degrees, and pitch is the negated elevation angle. For red aiming at z 6, dz is 0.5.
		double dx = red(p) ? 11.5 : -11.5, dy = y + .5 - 66.62, dz = z + .5 - 6;
		return run(p + " look " + Math.toDegrees(Math.atan2(-dx, dz)) + " " + -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz))),
				p + " click right");
	}

	/** aim, then the SwapTimer resolves the shot. */
	String fire(String p, int y, int z) {
		return aim(p, y, z) + run("tick 21");
	}

	/** The winner sinks the loser's whole fleet; the loser, when it has the turn, misses (wall rows z 1-5). */
	String sinkAll(String winner, String loser) {
		StringBuilder out = new StringBuilder();
		for (int r = 0; r < 5; r++) {
			for (int k = 0; k < SIZES[r]; k++) {
				// Whenever the turn is not the winner's, the loser takes one shot first, so the
				// winner never fires out of turn.
				if (!turn().equals(winner)) {
					// Misses fill y 65 to 74 along one row before moving to the next z. For
					// example, misses = 12 aims at y 67, z 2.
					out.append(fire(loser, 65 + misses % 10, 1 + misses++ / 10));
				}
				// Row r is wall row z 10-r, hit from y 65 upward SIZES[r] times. For r = 0 that is
				// z 10, y 65 to 69.
				out.append(fire(winner, 65 + k, 10 - r));
			}
		}
		return out.toString();
	}

	boolean red(String p) {
		return "red".equals(BoardGame.getSetting(player(p), BoardGame.GAMEMODE));
	}
}

package com.seldavex.plugins.minejong;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import standin.Host;

/**
 * Test helper: a fresh stand-in server (MineJong and the Vault stand-in) where admin has set board
 * b1 at 100 64 100 (top tile 109 67 106) and p1, p2, p3 stand at 90 64 90.
 */
final class Table {
	static Host host;

	static Host start() {
		// Removing plugins first means each test starts with no config and no high scores.
		delete(new File("plugins"));
		MineJong.restarting = false; // as a server's fresh classes have it; onDisable leaves it set
		host = Host.fromClassPath();
		host.run("join admin 100 64 100", "op admin", "join p1 90 64 90", "join p2 90 64 90", "join p3 90 64 90",
				"admin /minejong setboard b1");
		return host;
	}

	static String run(String... lines) {
		return host.run(lines);
	}

	static Player player(String name) {
		return host.getServer().getPlayer(name);
	}

	static int items(String name) {
		int n = 0;
		for (ItemStack i : player(name).getInventory().getContents()) {
			// This counts occupied slots, not item amounts.
			n += i == null ? 0 : 1;
		}
		return n;
	}

	/** The 144 tile places of b1, in the order the board lays them. */
	static List<Location> tiles() {
		return BoardGame.playableLocations.get("b1");
	}

	static void set(int tile, int id, int data) {
		tiles().get(tile).getBlock().setTypeIdAndData(id, (byte) data, false);
	}

	/** Empties every tile place, then lays the given blocks (id*16+data) from tile 0 on. */
	static void lay(int... blocks) {
		// Every place is written, even past the given list, so no tile from the generated puzzle
		// survives.
		for (int i = 0; i < tiles().size(); i++) {
			set(i, i < blocks.length ? blocks[i] / 16 : 0, i < blocks.length ? blocks[i] % 16 : 0);
		}
	}

	static String click(Location l) {
		return "p1 click left " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ();
	}

	static String click(int tile) {
		return run(click(tiles().get(tile)));
	}

	/** Makes the player's game look started the given seconds ago. */
	static void startedAgo(String name, int seconds) {
		// The time is backdated by seconds*1000 ms, so 754 gives 754000. The long literal keeps
		// the product from overflowing int.
		BoardGame.set(player(name), BoardGame.STARTTIME,
				new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000L)));
	}

	/** Makes every tile one block, then p1 clicks pairs of free tiles, highest first, until the board is empty. */
	static String clearAll() {
		for (int i = 0; i < tiles().size(); i++) {
			set(i, 35, 1);
		}
		StringBuilder out = new StringBuilder();
		// The loop stops when the game ends or the board empties. The break below stops it when
		// fewer than two tiles are free.
		while (BoardGame.isPlaying(player("p1")) && BoardGame.isBoardUsed("b1")) {
			List<Location> free = new ArrayList<Location>();
			for (Location l : tiles()) {
				Block b = l.getBlock();
				// This is the same freedom rule as checkRules, tested by air (id 0) instead of
				// solidity.
				if (b.getTypeId() != 0 && b.getRelative(0, 1, 0).getTypeId() == 0
						&& (b.getRelative(1, 0, 0).getTypeId() == 0 || b.getRelative(-1, 0, 0).getTypeId() == 0)) {
					free.add(l);
				}
			}
			if (free.size() < 2) {
				break;
			}
			// Highest first, so upper tiles are cleared before the tiles they cover.
			Collections.sort(free, new Comparator<Location>() {
				public int compare(Location a, Location b) {
					return b.getBlockY() - a.getBlockY();
				}
			});
			// All tiles are the same block, so any two free tiles match.
			out.append(run(click(free.get(0)), click(free.get(1))));
		}
		return out.toString();
	}

	static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null) {
			for (File c : in) {
				delete(c);
			}
		}
		f.delete();
	}
}

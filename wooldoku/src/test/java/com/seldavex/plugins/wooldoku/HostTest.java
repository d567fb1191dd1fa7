package com.seldavex.plugins.wooldoku;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Host;

/** Starts the stand-in server with a clean plugins/ folder, and plays WoolDoku's cells. */
abstract class HostTest {
	/**
	 * Board b1 is laid from Alice's spot at 0 64 0. The others join at x 20, away from the board,
	 * so tests can check where they are sent back.
	 */
	static final String[] SETUP = {"join Alice 0 65 0", "op Alice", "Alice /wooldoku setboard b1",
			"join Bob 20 65 0", "join Carol 20 65 5", "join Dave 20 65 10"};
	/**
	 * Wool data value, indexed by digit. A digit d is placed as block 35:WOOL[d].
	 */
	static final int[] WOOL = {0, 14, 1, 4, 5, 13, 3, 11, 10, 2};
	Host host;

	@BeforeEach
	void start() {
		// Each test gets freshly copied config and highscores, and no board is kept from the last
		// test.
		delete(new File("plugins"));
		// endTimer is static and outlives the host, so a countdown left by the last test must not
		// fire here.
		BoardGame.endTimer.clear();
		host = Host.fromClassPath();
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	static void delete(File f) {
		// listFiles gives null for a plain or missing file, which then goes straight to delete().
		File[] files = f.listFiles();
		if (files != null)
			for (File c : files)
				delete(c);
		f.delete();
	}

	String run(String... lines) {
		return host.run(lines);
	}

	String setup(String... more) {
		run(SETUP);
		return run(more);
	}

	/** Edits plugins/WoolDoku/config.yml as an admin would, then reloads the plug-in. */
	String config(String from, String to) throws IOException {
		Path file = new File("plugins/WoolDoku/config.yml").toPath();
		// Replaces every match. If from is not found, the file is unchanged but the reload still
		// runs.
		Files.write(file, new String(Files.readAllBytes(file), "UTF-8").replace(from, to).getBytes("UTF-8"));
		return run("Alice /wooldoku reload");
	}

	Player player(String name) {
		return host.getServer().getPlayer(name);
	}

	/** Cell i of the puzzle string lies at x(i) 64 z(i) on board b1. */
	static int x(int cell) {
		// Row plus a one-block gap every three rows, starting at 1 past the border. Cell 30 is in
		// row 3, so x is 1+3+1=5.
		return 1 + cell / 9 + cell / 27;
	}

	static int z(int cell) {
		// Column plus a gap every three columns. Cell 30 is in column 3, so z is 1+3+1=5.
		return 1 + cell % 9 + cell % 9 / 3;
	}

	String put(String name, int digit, int cell) {
		// Stands over the cell, looks straight down and right-clicks the top of the block at y 63,
		// so the wool lands at y 64, where block() reads.
		return run(name + " move " + x(cell) + ".5 66 " + z(cell) + ".5", name + " look 0 90",
				name + " hold 35:" + WOOL[digit], name + " click right " + x(cell) + " 63 " + z(cell) + " up");
	}

	String block(int cell) {
		return run("block " + x(cell) + " 64 " + z(cell)).trim();
	}

	List<Integer> blanks(String name) {
		// Cells are given in puzzle order, 0 to 80.
		List<Integer> cells = new ArrayList<Integer>();
		String puzzle = BoardGame.getSetting(player(name), BoardGame.PUZZLE);
		for (int i = 0; i < 81; i++)
			if (puzzle.charAt(i) == '0')
				cells.add(i);
		return cells;
	}

	int digit(String name, int cell) {
		return BoardGame.getSetting(player(name), BoardGame.SOLUTION).charAt(cell) - '0';
	}

	/** Puts the right wool in every blank cell; returns what the last one printed. */
	String solve(String name) {
		String out = "";
		for (int cell : blanks(name))
			out = put(name, digit(name, cell), cell);
		return out;
	}
}

/*
 * Starts the WoolDoku plugin and holds the map of running games that the command handler and
 * inventory helper share. On enable, if config.yml is absent, it writes a default board named
 * "Board" at 0,0,0 in world "world". It then registers the listener and the wooldoku command
 * executor, and stopGame ends every game on disable.
 */
package com.seldavex.plugins.wooldoku;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WoolDoku extends JavaPlugin {

	public final WoolDokuListener pl = new WoolDokuListener(this);
	/**
	 * Keyed by player; each value is {board name, puzzle, solution, saved game mode name}.
	 */
	public final HashMap<Player, String[]> hashmap = new HashMap<Player, String[]>();
	public Logger log = Logger.getLogger("Minecraft");

	@Override
	public void onEnable() {

		// Create config.yml with a default board if it does not exist
		File file = new File(getDataFolder() + File.separator + "config.yml");
		if (!file.exists()) {
			log.info("[WoolDoku] Generating config.yml...");
			getConfig().set("Board.World", "world");
			getConfig().set("Board.X", 0);
			getConfig().set("Board.Y", 0);
			getConfig().set("Board.Z", 0);
			getConfig().options().copyDefaults(true);
			saveConfig();
			log.info("[WoolDoku] config.yml generated");
		}

		// Register plugin events, executors and listeners
		getServer().getPluginManager().registerEvents(pl, this);
		getCommand("wooldoku").setExecutor(new WoolDokuCommands(this));
	}

	@Override
	public void onDisable() {
		stopGame();
		log.info("[WoolDoku] Plugin disabled.");
	}

	// Ends all games
	public final void stopGame() {
		Board board = new Board(this);
		WoolDokuGMinv wdinv = new WoolDokuGMinv(this);
		for (Iterator<Map.Entry<Player, String[]>> it = hashmap.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<Player, String[]> entry = it.next();
			wdinv.leave(entry.getKey());
			board.resetBoard(hashmap.get(entry.getKey())[0]);
		}
		// Cleared only after the loop, since leave reads each entry's saved game mode.
		hashmap.clear();
	}
}

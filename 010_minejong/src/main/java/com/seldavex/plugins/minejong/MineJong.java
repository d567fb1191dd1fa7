package com.seldavex.plugins.minejong;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MineJong extends JavaPlugin {
	public final MineJongListener pl = new MineJongListener(this);
	public final HashMap<Player,String[]> playerList = new HashMap<Player, String[]>();
	public final HashMap<String, Location[]> boardProtection = new HashMap<String, Location[]>();
	public Logger log = Logger.getLogger("Minecraft");
	
	public void onEnable() {
		// Defaults are only written when no config file exists, so an existing file's boards are
		// never overwritten here.
		final File file = new File(getDataFolder() + File.separator + "config.yml");
		if (!file.exists()) {
			log.info("[MineJong] Generating config.yml...");
			getConfig().set("Config", null);
			getConfig().set("Boards", null);
			getConfig().set("Boards.default.World", "world");
			getConfig().set("Boards.default.X", 0);
			getConfig().set("Boards.default.Y", 0);
			getConfig().set("Boards.default.Z", 0);
			getConfig().options().copyDefaults(true);
			saveConfig();
			log.info("[MineJong] config.yml generated!");
		}
		getServer().getPluginManager().registerEvents(pl, this);
		getCommand("minejong").setExecutor(new MineJongCommands(this));
		log.info("[MineJong] Plugin enabled.");
	}
	public void onDisable() {
		MineJongBoard mjb = new MineJongBoard(this);
		int[] resPuz = new int[144];
		for (int i = 0; i < resPuz.length; i++) {
			resPuz[i] = 0;
		}
		for (Iterator<Map.Entry<Player, String[]>> it = playerList.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Player, String[]> entry = it.next();
			Player player = entry.getKey();
			// Index 1 holds the game mode name saved by play before switching to creative, so
			// valueOf parses it back exactly.
			player.setGameMode(GameMode.valueOf(entry.getValue()[1]));
			String board = playerList.get(player)[0];
			// An all-zero puzzle clears every tile position, because kind 0 sets each block to id
			// 0.
			mjb.playBoard(board, resPuz);
			// Removing the protection entry frees the board for the next play command.
			boardProtection.remove(board);
		}
		// Cleared after the loop; removing entries inside the for-each style iteration would need
		// it.remove instead.
		playerList.clear();
		log.info("[MineJong] Plugin disabled.");
	}
}

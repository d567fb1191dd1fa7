/*
 * Keeps up to five best puzzle times per difficulty in highscores.yml, stored as
 * difficulty.playerName with an integer value, where a smaller number is better. The file is
 * loaded once into highscoreConfig, and getHighScores rebuilds the easy, medium and hard sections
 * from it on each call. setHighScore uses isHighScore and isScoresFull, evicts the worst entry
 * through getLowestScore when needed, then writes the file at once through saveConfig.
 */
package com.seldavex.plugins.wooldoku;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Highscores {

	private WoolDoku plugin;
	private final File highscore;
	private final FileConfiguration highscoreConfig;

	/**
	 * Orders entries by ascending value, so after sorting the best time comes first and the worst
	 * comes last.
	 */
	private class ByValue<K, V extends Comparable<V>> implements
			Comparator<Map.Entry<K, V>> {
		@Override
		public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
			return o1.getValue().compareTo(o2.getValue());
		}
	}

	public Highscores(WoolDoku woolDoku) {
		this.plugin = woolDoku;
		highscore = new File(plugin.getDataFolder() + File.separator
				+ "highscores.yml");
		highscoreConfig = YamlConfiguration.loadConfiguration(highscore);
	}

	public void setHighScore(Player player, String difficulty, int score) {
		// When the table is full, the worst entry is removed first so the count stays at 5. The
		// key is the player name, so a player who is already listed keeps one entry, which only a
		// better time replaces, and no other entry makes room for it.
		String path = difficulty + "." + player.getName();
		// A repeated or slower time from a listed player is ignored; a stored 50 stays when 50 or
		// 70 arrives.
		if (highscoreConfig.contains(path) && highscoreConfig.getInt(path) <= score)
			return;
		if (isHighScore(difficulty, score)) {
			// With a full table of 30, 45, 60, 90 and 120, a new player at 100 passes isHighScore
			// because 120 > 100, so the 120 entry is cleared before 100 is written.
			if (isScoresFull(difficulty) && !highscoreConfig.contains(path)) {
				highscoreConfig.set(difficulty + "."
						+ getLowestScore(difficulty).getKey(), null);
			}
			highscoreConfig.set(path, score);
			saveConfig();
		}
	}

	// Scores are times, so the worst entry is the one with the largest value
	private Map.Entry<String, Integer> getLowestScore(String difficulty) {
		List<Map.Entry<String, Integer>> sorted = sortByValue(getHighScores()
				.get(difficulty));

		// The section must not be empty; setHighScore calls this only when it holds five entries.
		return sorted.get(sorted.size() - 1);
	}

	private void saveConfig() {
		try {
			// A failed write is only printed, and the new time stays in highscoreConfig until a
			// later save succeeds.
			highscoreConfig.save(highscore);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void showHighScores(Player player) {
		for (String diff : new String[] { "easy", "medium", "hard" }) {
			player.sendMessage(String.format(Response.TITLE_HIGHSCORE.get(),
					diff));
			// When nobody is listed, the placeholder name is not a key, so only the title is sent
			// for that difficulty.
			String highestPlayer = getHighestScore(diff);
			if (getHighScores().get(diff).containsKey(highestPlayer)) {
				int playerScore = getHighScores().get(diff).get(highestPlayer);
				player.sendMessage(String.format(Response.HIGHSCORE_PLAYER.get(),
						highestPlayer, playerScore));
			}
		}
	}

	public void showHighScores(Player player, String difficulty) {
		player.sendMessage(String.format(Response.TITLE_HIGHSCORE.get(),
				difficulty));
		// Entries are sent best first, and the difficulty must be one of the three keys that
		// getHighScores fills.
		List<Map.Entry<String, Integer>> sorted = sortByValue(getHighScores()
				.get(difficulty));
		for (Map.Entry<String, Integer> s : sorted) {
			player.sendMessage(String.format(Response.HIGHSCORE_PLAYER.get(),
					s.getKey(), s.getValue()));
		}

	}

	private <K, V extends Comparable<V>> List<Map.Entry<K, V>> sortByValue(
			Map<K, V> map) {
		List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(
				map.entrySet());
		// Collections.sort is stable, so equal times keep the alphabetical name order of the
		// TreeMap.
		Collections.sort(entries, new ByValue<K, V>());
		return entries;
	}

	public boolean isHighScore(String difficulty, int score) {
		if (!isScoresFull(difficulty))
			return true;
		List<Map.Entry<String, Integer>> sorted = sortByValue(getHighScores()
				.get(difficulty));
		Map.Entry<String, Integer> lowest = sorted.get(sorted.size() - 1);
		// The time must be strictly faster than the worst: against a worst of 120, 119 qualifies
		// and 120 does not.
		if (lowest.getValue() > score)
			return true;
		return false;
	}

	public boolean isScoresFull(String difficulty) {
		if (getHighScores().get(difficulty).size() == 5)
			return true;
		return false;
	}

	private String getHighestScore(String difficulty) {
		String highest = "No Player";
		// Only times below 10000 can be picked, and the strict comparison keeps the alphabetically
		// first player on a tie.
		int score = 10000;
		for (String sPlayer : getHighScores().get(difficulty).keySet()) {
			if (getHighScores().get(difficulty).get(sPlayer) < score) {
				score = getHighScores().get(difficulty).get(sPlayer);
				highest = sPlayer;
			}
		}
		return highest;
	}

	private TreeMap<String, TreeMap<String, Integer>> getHighScores() {
		// Built from the in-memory configuration, so a time set moments earlier is included
		// without rereading the file.
		TreeMap<String, TreeMap<String, Integer>> list = new TreeMap<String, TreeMap<String, Integer>>();
		for (String diff : new String[] { "easy", "medium", "hard" }) {
			ConfigurationSection cs = highscoreConfig
					.getConfigurationSection(diff);
			list.put(diff, new TreeMap<String, Integer>());
			// A difficulty with no section in the file has no times yet
			if (cs == null)
				continue;
			for (String playerName : cs.getKeys(false)) {
				list.get(diff).put(playerName, cs.getInt(playerName));
			}
		}
		return list;
	}
}

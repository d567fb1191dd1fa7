package com.seldavex.plugins.minejong;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Holds up to five player-name to seconds entries as top-level keys of highscores.yml. Scores
 * are clear times, so lower is better.
 */
public class Highscores {
	private MineJong plugin;
	private final File highscore;
	private final FileConfiguration highscoreConfig;

	// comparison class for highscores, ascending so the fastest time comes first
	private class ByValue<K, V extends Comparable<V>> implements Comparator<Entry<K, V>> {
		@Override
		public int compare(Entry<K, V> o1, Entry<K, V> o2) {
			return o1.getValue().compareTo(o2.getValue());
		}
	}

	public Highscores(MineJong mineJong) {
		plugin = mineJong;
		highscore = new File(plugin.getDataFolder() + File.separator + "highscores.yml");
		highscoreConfig = YamlConfiguration.loadConfiguration(highscore);
	}

	public void setHighScore(Player player, int score) {
		if (isHighScore(player, score)) {
			// full so remove the slowest time, unless the player only improves their own entry
			if (isScoresFull() && !getHighScores().containsKey(player.getName())) {
				highscoreConfig.set(getWorstScore().getKey(), null);
			}
			highscoreConfig.set(player.getName(), score);
			saveConfig();
		}
	}

	/**
	 * Precondition: at least one score exists; callers only reach this when the table is full.
	 */
	private Entry<String, Integer> getWorstScore() {
		List<Entry<String, Integer>> sorted = sortByValue(getHighScores());
		return sorted.get(sorted.size() - 1); // the slowest time is last
	}

	private void saveConfig() {
		try {
			highscoreConfig.save(highscore);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void showHighScores(Player player) {
		player.sendMessage(Response.TITLE_HIGHSCORE.get());
		// fastest first
		for (Entry<String, Integer> s : sortByValue(getHighScores())) {
			player.sendMessage(String.format(Response.HIGHSCORE_PLAYER.get(), s.getKey(), s.getValue()));
		}
	}

	private <K, V extends Comparable<V>> List<Entry<K, V>> sortByValue(Map<K, V> map) {
		List<Entry<K, V>> entries = new ArrayList<Entry<K, V>>(map.entrySet());
		Collections.sort(entries, new ByValue<K, V>());
		return entries;
	}

	/**
	 * A listed player must beat their own time; a new player enters while fewer than five are
	 * listed, or with a time below the slowest one.
	 */
	private boolean isHighScore(Player player, int score) {
		if (getHighScores().containsKey(player.getName())) {
			return score < getHighScores().get(player.getName());
		}
		if (!isScoresFull()) {
			return true;
		}
		return score < getWorstScore().getValue();
	}

	private boolean isScoresFull() {
		return getHighScores().size() >= 5;
	}

	private TreeMap<String, Integer> getHighScores() {
		TreeMap<String, Integer> list = new TreeMap<String, Integer>();
		for (String playerName : highscoreConfig.getKeys(false)) {
			list.put(playerName, highscoreConfig.getInt(playerName));
		}
		return list;
	}
}

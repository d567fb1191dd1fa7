/*
 * Keeps a top-five table of player names and scores in highscores.yml, loaded once in the
 * constructor and saved after every change. Each query rebuilds a TreeMap from the file's
 * top-level keys and sorts its entries ascending by score, so index 0 holds the lowest.
 * setHighScore asks isHighScore first. When the table is full and the player is new, it removes
 * the lowest entry before writing the new one. showHighScores walks the same sorted list backwards
 * so the best score prints first.
 */
package com.seldavex.plugins.bewooled;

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

public class Highscores {
	private BeWooled plugin;
	private final File highscore;
	private final FileConfiguration highscoreConfig;
	
	// comparison class for highscores
	private class ByValue<K, V extends Comparable<V>> implements Comparator<Entry<K, V>> {
		@Override
		public int compare(Entry<K, V> o1, Entry<K, V> o2) {
			return o1.getValue().compareTo(o2.getValue());
		}
	}
	
	public Highscores(BeWooled beWooled) {
		plugin = beWooled;
		highscore = new File(plugin.getDataFolder() + File.separator + "highscores.yml");	
		highscoreConfig = YamlConfiguration.loadConfiguration(highscore);
	}
	
	public void setHighScore(Player player, int score) {
		if (isHighScore(player, score)) {
			// full so remove weakest score, unless the player only improves their own entry
			if (isScoresFull() && !getHighScores().containsKey(player.getName())) {
				highscoreConfig.set(getLowestScore().getKey(), null);
			}
			highscoreConfig.set(player.getName(), score);
			saveConfig();
		}
	}
	
	private Entry<String, Integer> getLowestScore() {
		List<Entry<String, Integer>> sorted = sortByValue(getHighScores());
		return sorted.get(0); // produce lowest score
	}
	
	private void saveConfig() {
		try {
			// An IOException is only printed, and the in-memory table keeps the change.
			highscoreConfig.save(highscore);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void showHighScores(Player player) {
		player.sendMessage(String.format(Response.TITLE_HIGHSCORE.get(), player.getName()));
		List<Entry<String, Integer>> sorted = sortByValue(getHighScores());
		for (int i = sorted.size() - 1; i >= 0; i--) {
			player.sendMessage(String.format(Response.HIGHSCORE_PLAYER.get(), sorted.get(i).getKey(), sorted.get(i).getValue()));
		}
	}
	
	private <K, V extends Comparable<V>> List<Entry<K, V>> sortByValue(Map<K, V> map) {
		List<Entry<K, V>> entries = new ArrayList<Entry<K, V>>(map.entrySet());
		Collections.sort(entries, new ByValue<K, V>());
		return entries;
	}
	
	/**
	 * With {a=50, b=80}, player a scoring 60 returns true because it beats their own 50, while a
	 * score of 50 returns false because equal is not an improvement.
	 */
	public boolean isHighScore(Player player, int score) {
		List<Entry<String, Integer>> sorted = sortByValue(getHighScores());
		if (sorted.size() == 0) { // automatically high score
			return true;
		}
		Entry<String, Integer> lowest = sorted.get(0); // produce lowest score in highscores
		if (getHighScores().containsKey(player.getName())) { // is player already in highscores
			if (score > getHighScores().get(player.getName())) { // player is using an improved score!
				return true;
			} else { // not improve, so don't update
				return false;
			}
		} else { // completely new player
			if (!isScoresFull()) { // not full so is high score
				return true;
			} else { // full, is score better than weakest value?
				if (score > lowest.getValue()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isScoresFull() {
		// Exactly five top-level keys counts as full.
		if (getHighScores().size() == 5) {
			return true;
		}
		return false;
	}
	
	private TreeMap<String, Integer> getHighScores() {
		TreeMap<String, Integer> list = new TreeMap<String, Integer>();
		// Only top-level keys are read, each taken as a player name; a value that is not an
		// integer reads as 0.
		for (String playerName : highscoreConfig.getKeys(false)) {
			list.put(playerName, highscoreConfig.getInt(playerName));
		}
		return list;
	}
}

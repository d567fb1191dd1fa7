package com.seldavex.plugins.tntsweeper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Used to store and display highscores
 *
 */
public class Highscores {
	private TNTSweeper plugin;
	private final File highscore;
	private final FileConfiguration highscoreConfig;

	/**
	 * Compares map entries by value
	 * @param <K>
	 * @param <V>
	 */
	private class ByValue<K, V extends Comparable<V>> implements Comparator<Entry<K, V>> {

		@Override
		public int compare(Entry<K, V> o1, Entry<K, V> o2) {
			return o1.getValue().compareTo(o2.getValue());
		}
	}

	public Highscores(TNTSweeper tntSweeper) {
		this.plugin = tntSweeper;
		this.highscore = new File(plugin.getDataFolder() + File.separator + "highscores.yml");
		this.highscoreConfig = YamlConfiguration.loadConfiguration(highscore);
	}

	public void setHighScore(String board, Player player, int score) {
		// A listed player keeps their time unless the new one is better.
		String path = board + "." + player.getName();
		if(this.highscoreConfig.contains(path) && this.highscoreConfig.getInt(path) <= score){
			return;
		}
		if(isHighScore(board, score)){

			// Only evicts when exactly five entries exist; a board with more than five in the file
			// never hits this branch and keeps growing. A listed player only replaces their own time.
			if(isScoresFull(board) && !this.highscoreConfig.contains(path)){
				//Remove lowest score
				this.highscoreConfig.set(board + "." + this.getLowestScore(board).getKey(),null);
			}

			//Add score to file
			this.highscoreConfig.set(path,score);
			this.saveConfig();
		}
	}

	/**
	 * Despite its name this returns the largest value, i.e. the slowest time, which is the one to
	 * evict.
	 */
	private Entry<String, Integer> getLowestScore(String board) {
		List<Entry<String, Integer>> sorted;
		sorted = sortByValue(this.getHighScores().get(board));
		return sorted.get(sorted.size()- 1);
	}

	/**
	 * A failed save is only printed; the in-memory config keeps the change and the file may lag
	 * behind it.
	 */
	private void saveConfig(){
		try {
			this.highscoreConfig.save(this.highscore);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void showHighScores(Player player) {
		if(this.highscoreConfig.getKeys(false).isEmpty()){
			player.sendMessage(Response.NO_HIGHSCORE.get());
			return;
		}

		for(String board : this.highscoreConfig.getKeys(false)){
			player.sendMessage(String.format(Response.TITLE_HIGHSCORE.get(), board));
			String highestPlayer = this.getHighestScore(board);
			// Relies on getHighestScore returning a key present in the board's map.
			int playerScore = this.getHighScores().get(board).get(highestPlayer);
			player.sendMessage(String.format(Response.HIGHSCORE_PLAYER.get(), highestPlayer,playerScore));
		}
		return;
	}

	/**
	 * Sorts the map by value
	 * @param map
	 * @return
	 */
	private <K, V extends Comparable<V>> List<Entry<K, V>> sortByValue(Map<K, V> map) {
		List<Entry<K, V>> entries = new ArrayList<Entry<K, V>>(map.entrySet());
		Collections.sort(entries, new ByValue<K, V>());
		return entries;
	}

	public boolean isHighScore(String board, int score) {
		//Are there any highscores
		//If so are scores full
		//Is score lower than the worst score
		//If true or false to any then high score. Else not high score
		if(this.getHighScores().size() < 1 || !this.getHighScores().containsKey(board)){
			return true;
		}

		List<Entry<String, Integer>> sorted;
		sorted = sortByValue(this.getHighScores().get(board));

		if(sorted.size() == 0){
			return true;
		}

		// Last entry is the slowest kept time, the one a new score must beat.
		Entry<String,Integer> slowest = sorted.get(sorted.size()- 1);
		if(!isScoresFull(board)){
			return true;
		}

		else if(slowest.getValue() > score){
			return true;
		}
		return false;
	}

	/**
	 * @return whether the board already holds five scores
	 */
	public boolean isScoresFull(String board) {
		if(this.getHighScores().size() < 1){
			return false;
		}
		else if(!this.getHighScores().isEmpty() && this.getHighScores().containsKey(board) && this.getHighScores().get(board).size() == 5){
			return true;
		}
		return false;
	}

	/**
	 * Picks the smallest time. Only a board without times returns "No Player", whose lookup in
	 * showHighScores then yields null and fails on unboxing.
	 */
	private String getHighestScore(String board) {
		String highest = "No Player";
		int score = Integer.MAX_VALUE;
		for(String sPlayer: this.getHighScores().get(board).keySet()){
			if(this.getHighScores().get(board).get(sPlayer) < score){
				score = this.getHighScores().get(board).get(sPlayer);
				highest = sPlayer;
			}
		}
		return highest;
	}

	/**
	 * Returns the scores of each board, keyed by player name
	 * @return
	 */
	private TreeMap<String,TreeMap<String,Integer>> getHighScores(){
		TreeMap<String,TreeMap<String,Integer>> list = new TreeMap<String, TreeMap<String,Integer>>();
		for(String board: this.highscoreConfig.getKeys(false)){
			ConfigurationSection cs = this.highscoreConfig.getConfigurationSection(board);
			list.put(board, new TreeMap<String,Integer>());
			// Values that are not ints read back as 0, which would sort as the best time.
			for(String playerName: cs.getKeys(false)){
				list.get(board).put(playerName,cs.getInt(playerName));
			}
		}
		return list;
	}
}

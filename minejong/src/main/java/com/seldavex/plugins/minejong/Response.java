/*
 * Holds the plugin's chat messages as enum constants, each a colour-coded format string whose %s
 * and %d placeholders callers fill in. get() returns the built-in English text when the configured
 * default language is "EN". Otherwise it reads that language's file from the plugin data folder
 * and overwrites the constant's stored text with the matching translated line. toString() returns
 * whatever text is currently stored.
 */
package com.seldavex.plugins.minejong;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.bukkit.ChatColor;

public enum Response {

	// Payout
	PRIZE_AMOUNT(ChatColor.GOLD + "Prize Amount: " + ChatColor.GREEN + "$%d"), 
	FINISHED_TOTAL_AMOUNT(ChatColor.GOLD + "You were given a total of " + ChatColor.GREEN + "$%d"),

	// Play game
	ERROR(ChatColor.RED + "An error occured: "),
	ALREADY_PLAYING(ChatColor.RED + "You are already playing"), 
	ALREADY_QUEUED(ChatColor.RED + "You are already queued"), 
	ALREADY_SPECTATOR(ChatColor.RED + "Already spectating on " + ChatColor.GREEN + "%s"),
	WAIT(ChatColor.RED + "Wait a few seconds and try again"),
	EMPTY_INVENTORY(ChatColor.RED + "You must empty your inventory before playing"),
	NOT_BOARD(ChatColor.RED + "There is no board called " + ChatColor.GREEN + "%s"),
	MUST_BE_PLAYING(ChatColor.RED + "Must be playing, spectating or queued to use that"),
	REMOVED_FROM_QUEUE(ChatColor.RED + "Removed from the queue for " + ChatColor.GREEN + "%s"),
	REMOVED_FROM_SPECTATOR(ChatColor.RED + "You have finished spectating " + ChatColor.GREEN + "%s"),
	FINISHED_GAME(ChatColor.GREEN + "Game finished\n" + ChatColor.GOLD + "Leaving board in..."), 
	GAME_STARTED(ChatColor.GOLD + "Game started on " + ChatColor.GREEN + "%s"), 
	BOARD_AVAILABLE(ChatColor.GREEN + "%s" + ChatColor.GOLD + " is now available.\nStarting game in..."), 
	BOARD_NOT_USED(ChatColor.GREEN + "%s" + ChatColor.RED + " is not being played"), 
	SPECTATE_JOIN(ChatColor.GOLD + "You have started spectating on " + ChatColor.GREEN + "%s"), 
	TITLE_BOARDS(ChatColor.GOLD + "=== Game Boards ==="),
	NO_BOARDS(ChatColor.RED + "There are no boards"),
	FINISHED_CONGRADS(ChatColor.GOLD + "Congradulations! Game complete!"),
	FINISHED_COMPLETED(ChatColor.GOLD + "Completed: " + ChatColor.GREEN + "%s"
			+ ChatColor.GOLD + " in " + ChatColor.GREEN + " %s" + ChatColor.GOLD + " minutes"),
	/**
	 * Takes four placeholders in order: player name, board, second name, then minutes.
	 */
	FINISHED_BROADCAST(ChatColor.GREEN + "%s " + ChatColor.GOLD + " finished " 
			+ ChatColor.GREEN + "%s" + ChatColor.GOLD + " board on " + ChatColor.GREEN + "%s"
			+ ChatColor.GOLD + " in " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " minutes"),

	// Game Info
	TITLE_GAME_INFO(ChatColor.GOLD + "=== Game Info ==="), 
	PLAYING_ON(ChatColor.GOLD + "You are " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " on " + ChatColor.GREEN + "%s"),
	CURRENT_PLAYER(ChatColor.GOLD + "Current Player: " + ChatColor.GREEN + "%s"), 
	CURRENT_DIFFICULTY(ChatColor.GOLD + "Current Difficulty: " + ChatColor.GREEN + "%s"), 
	CURRENT_PLAY_TIME(ChatColor.GOLD + "Current Play time: " + ChatColor.GREEN + "%s"), 
	QUEUE_TIME(ChatColor.GOLD + "Time queued: " + ChatColor.GREEN + "%s"),
	/**
	 * Both placeholders are %s, so position and size may be passed as strings or numbers.
	 */
	QUEUE_POSITION(ChatColor.GOLD + "Queue position/size: " + ChatColor.GREEN + "%s/%s"),
	PLAY_BLOCKS_REMAINING(ChatColor.GOLD + "Blocks Remaining: " + ChatColor.GREEN + "%s"),

	// Queue
	QUEUE_JOIN(ChatColor.GOLD + "Joined the queue for " + ChatColor.GREEN + "%s" + ChatColor.GOLD + ", position " + ChatColor.GREEN + "%d/%d"),
	
	//Leave board
	LEAVE_BOARD_PLAY(ChatColor.RED + "Can't leave board while playing"),
	LEAVE_BOARD_SPECTATE(ChatColor.RED + "Can't leave board while spectating"),
	NO_TELEPORT(ChatColor.RED + "Can't teleport while playing"),

	// Display
	TIMER_COLOR(ChatColor.DARK_AQUA + "%d"), 
	BOARD_STATUS(ChatColor.RESET + "%s "+ ChatColor.GREEN + "%s "), 

	// Command
	PLUGIN_TITLE(ChatColor.GOLD + "======== %s - %s ========\n" + ChatColor.GOLD 
			+ "= %s by %s =\n" + ChatColor.GOLD + "=== Command aliases %s ==="), 
	NO_PERMISSION(ChatColor.RED + "You do not have permissions to use this command"), 
	RESET(ChatColor.GREEN + "Settings reloaded and boards reset"),
	BOARD_NO_NAME(ChatColor.RED + "You must type the name of the baord you wish to delete"),
	BOARD_IN_USE(ChatColor.RED + "Can't delete board while its being played"),
	BOARD_SET(ChatColor.GOLD + "Board " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " created"),
	NO_MOVES(ChatColor.RED + "No moves available"),
	BOARD_REMAINING_BLOCKS(ChatColor.GOLD + "Remaining blocks: " + ChatColor.GREEN + "%d"),
	AVAILABLE_MOVES(ChatColor.GOLD + "Number of available moves: " + ChatColor.GREEN + "%d"),
	COMPLETE_BONUS(ChatColor.GOLD + "Completion bonus: $" + ChatColor.GREEN + "%d"),
	NOT_IN_GAME("MineJong commands only work in-game"),
	BOARD_DELETED(ChatColor.GOLD + "Board " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " deleted"),
	TITLE_HIGHSCORE(ChatColor.GOLD + "=== Highscores ==="),
	/**
	 * The %d is followed by a literal "s", so the number is shown as seconds.
	 */
	HIGHSCORE_PLAYER(ChatColor.GREEN + "%s: " + ChatColor.RED + "%ds");

	/**
	 * Enum constants are single shared instances, so once get() stores a translation here,
	 * toString() and every later "EN" call of get() return the translated text, not the original.
	 */
	private String string;

	Response(String msg) {
		string = msg;
	}

	@Override
	public String toString() {
		return string;
	}

	public String get() {
		// The comparison is case-sensitive: "en" is not treated as English and goes through the
		// file lookup.
		if (Config.getDefaultLanguage().equals("EN")) {
			return string;
		} else {
			// The whole language file is read again on every call to get().
			ArrayList<String> langList = getLanguage(Config.getDefaultLanguage());
			int index;
			for (String s : langList) {
				// Blank lines hold no translation
				if (s.isEmpty()) {
					continue;
				}
				// With no colon the key is just the first character, which never equals a constant
				// name, so such lines are ignored.
				index = 1;
				if (s.contains(":")) {
					index = s.indexOf(":");
				}
				// The loop does not stop at a match, so if a key appears on several lines, the
				// last one wins.
				if (this.name().equals(s.subSequence(0, index).toString())) {
					// The value starts two characters past the colon, skipping ": ". For example,
					// "WAIT: Patientez" gives index 4, key "WAIT" and text "Patientez".
					string = s.substring(index + 2, s.length()).toString();
				}
				
			}
		}
		return string;

	}
	
	private ArrayList<String> getLanguage(String lang) {
		ArrayList<String> ret = new ArrayList<String>();
		try {
			// For language "FR" this resolves to <data folder>/lang/FR.lang.
			File fL = new File(Config.plugin.getDataFolder() + File.separator + "lang" + File.separator + lang + ".lang");

			// Open the file
			FileInputStream fstream;
			fstream = new FileInputStream(fL);
			DataInputStream in = new DataInputStream(fstream);
			// Lines are decoded with the platform's default charset, so the file must be saved in
			// that encoding.
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// Every line is kept, including blanks, which get() skips.
			while ((strLine = br.readLine()) != null) {
				ret.add(strLine);
			}
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
}

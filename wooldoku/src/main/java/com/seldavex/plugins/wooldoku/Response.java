/*
 * Holds the plugin's chat messages, each an English template built from ChatColor codes and
 * String.format placeholders that callers fill in. get returns the built-in text when Config's
 * default language is "EN". Otherwise it rereads lang/<language>.lang from the plugin's data
 * folder on every call and replaces the constant's text with the line whose key equals the
 * constant's name. The replacement stays in the constant, so later calls return it even when no
 * line matches.
 */
package com.seldavex.plugins.wooldoku;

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
	/**
	 * "%d%%" prints the number and then a literal percent sign, so 25 becomes "25%".
	 */
	FINISHED_HINT_ON(ChatColor.GOLD + "Hint mode on. Prize reduced by "
			+ ChatColor.GREEN + "%d%%"), 
	PRIZE_AMOUNT(ChatColor.GOLD + "Prize Amount: "
			+ ChatColor.GREEN + "$%d" + ChatColor.GOLD + " Time Bonus: "
			+ ChatColor.GREEN + "$%d"), 
	FINISHED_TOTAL_AMOUNT(ChatColor.GOLD + "You were given a total of "+ChatColor.GREEN+"%s"),
	ERROR(ChatColor.RED+"An error occured: "), 
	FINISHED_CHECK_LOSS(ChatColor.GOLD+"For using check, you lost "+ChatColor.GREEN+"$%d"),
	ALREADY_PLAYING(ChatColor.RED+"You are already playing"),
	ALREADY_QUEUED(ChatColor.RED+"You are already queued"),
	ALREADY_SPECTATOR(ChatColor.RED+"Already spectating on "+ChatColor.GREEN+"%s"),
	WAIT(ChatColor.RED+"Wait a few seconds and try again"),
	EMPTY_INVENTORY(ChatColor.RED+"You must empty your inventory before playing"),
	NOT_BOARD(ChatColor.RED+"There is no board called "+ChatColor.GREEN+"%s"),
	MUST_BE_PLAYING(ChatColor.RED+"Must be playing, spectating or queued to use that"),
	HINTS_ALREADY_ON(ChatColor.RED+"Hint mode is already on"),
	HINTS_ON(ChatColor.GREEN+"Hint mode on"),
	REMOVED_FROM_QUEUE(ChatColor.RED+"Removed from the queue for "+ChatColor.GREEN+"%s"),
	REMOVED_FROM_SPECTATOR(ChatColor.RED+"You have finished spectating "+ChatColor.GREEN+"%s"), 
	FINISHED_GAME(ChatColor.GREEN+"Game finished\n"+ChatColor.GOLD+"Leaving board in..."), 
	GAME_STARTED(ChatColor.GOLD+"Game started on "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" with difficulty "+ChatColor.GREEN+"%s"),
	BOARD_AVAILABLE(ChatColor.GREEN+"%s"+ChatColor.GOLD+" is now available.\nStarting game in..."),
	BOARD_NOT_USED(ChatColor.GREEN+"%s"+ChatColor.RED+" is not being played"),
	SPECTATE_JOIN(ChatColor.GOLD+"You have started spectating on "+ChatColor.GREEN+"%s"), 
	TITLE_BOARDS(ChatColor.GOLD+"=== Game Boards ==="), 
	NO_BOARDS(ChatColor.RED+"There are no boards"),
	FINISHED_CONGRADS(ChatColor.GOLD+"Congradulations! Correct solution!"), 
	FINISHED_COMPLETED(ChatColor.GOLD+"Completed: "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" on "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" in "+ChatColor.GREEN+" %s"+ChatColor.GOLD+" minutes"),
	FINISHED_BROADCAST(ChatColor.GREEN+"%s"+ChatColor.GOLD+" finished "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" board on "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" in "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" minutes"),
	TITLE_GAME_INFO(ChatColor.GOLD+"=== Game Info ==="), 
	PLAYING_ON(ChatColor.GOLD+"You are "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" on "+ChatColor.GREEN+"%s"),
	CURRENT_PLAYER(ChatColor.GOLD+"Current Player: "+ChatColor.GREEN+"%s"), 
	CURRENT_DIFFICULTY(ChatColor.GOLD+"Current Difficulty: "+ChatColor.GREEN+"%s"), 
	CURRENT_PLAY_TIME(ChatColor.GOLD+"Current Play time: "+ChatColor.GREEN+"%s"), 
	PLAYER_DIFFICULTY(ChatColor.GOLD+"You Difficulty: "+ChatColor.GREEN+"%s"), 
	QUEUE_TIME(ChatColor.GOLD+"Time queued: "+ChatColor.GREEN+"%s"), 
	QUEUE_POSITION(ChatColor.GOLD+"Queue position/size: "+ChatColor.GREEN+"%s/%s"),
	PLAY_BLOCKS_REMAINING(ChatColor.GOLD+"Blocks Remaining: "+ChatColor.GREEN+"%s"),
	CHECK_INCORRECT(ChatColor.RED+"Incorrect blocks: "+ChatColor.GREEN+"%s"),
	CHECK_CORRECT(ChatColor.GREEN+"Correct solution so far!"),
	QUEUE_JOIN(ChatColor.GOLD+"Joined the queue for "+ChatColor.GREEN+"%s"+ChatColor.GOLD+", position "+ChatColor.GREEN+"%d/%d"), 
	SOLUTION_NOT_CORRECT(ChatColor.RED+"That's not right. Keep Trying."), 
	ILLEGAL_MOVE(ChatColor.RED+"Illegal move"), 
	LEAVE_BOARD_PLAY(ChatColor.RED+"Can't leave board while playing"),
	LEAVE_BOARD_SPECTATE(ChatColor.RED+"Can't leave board while spectating"), 
	NO_TELEPORT(ChatColor.RED+"Can't teleport while playing"),
	TIMER_COLOR(ChatColor.DARK_AQUA + "%d"),
	BOARD_STATUS(ChatColor.RESET+"%s "+ChatColor.GREEN+"%s "),
	/**
	 * Takes five %s values and spans three chat lines through the embedded newlines.
	 */
	PLUGIN_TITLE(ChatColor.GOLD+"======== %s - %s ========\n"+ChatColor.GOLD+"= %s by %s =\n"+ChatColor.GOLD+"=== Command aliases %s ==="),
	NO_PERMISSION(ChatColor.RED+"You do not have permissions to use this command"),
	RESET(ChatColor.GREEN+"Settings reloaded and boards reset"), 
	BOARD_NO_NAME(ChatColor.RED+"You must type the name of the baord you wish to delete"), 
	BOARD_IN_USE(ChatColor.RED+"Can't delete board while its being played"), 
	BOARD_SET(ChatColor.GOLD+"Board "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" created"), 
	CHECK_USE(ChatColor.GOLD+"Total checks used: "+ChatColor.GREEN+"%s"), 
	NOT_DIFFICULTY(ChatColor.RED+"You must enter correct difficulty - easy/medium/hard"),
	NOT_IN_GAME("WoolDoku commands only work in-game"),
	BOARD_DELETED(ChatColor.GOLD+"Board "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" deleted"), 
	TITLE_HIGHSCORE(ChatColor.GOLD+"=== Best Times: "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" ==="),
	/**
	 * Highscores fills this with a player name and a time in seconds.
	 */
	HIGHSCORE_PLAYER(ChatColor.GREEN+"%s: "+ChatColor.RED+"%ds");

	/**
	 * get overwrites this when a language file has a matching line, so it keeps the latest
	 * translation for the rest of the run, even if the language is later set back to EN.
	 */
	private String string;

	private Response(String msg) {
		string = msg;
	}

	public String get() {
		if (Config.getDefaultLanguage().equals("EN"))
			return string;
		ArrayList<String> langList = getLanguage(Config.getDefaultLanguage());

		// Language file lines have the form "KEY: message"
		for (String s : langList) {
			// A line with no colon, a blank line too, gives an empty key, which matches no constant
			// name.
			int endIndex = 0;
			if (s.contains(":")){
				endIndex = s.indexOf(":");
			}
			// Every line is checked, so when a key appears twice the later line wins.
			if (name().equals(s.subSequence(0, endIndex).toString())) {
				// Skips the colon and one following space: for "HINTS_ON: Hint mode on" endIndex
				// is 8, so the text starts at index 10. The translated text carries colour codes
				// only if the file line contains them.
				string = s.substring(endIndex+2, s.length());
			}
		}
		return string;
	}

	private ArrayList<String> getLanguage(String lang) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			File langFile = new File(Config.plugin.getDataFolder()
					+ File.separator + "lang" + File.separator + lang + ".lang");
			FileInputStream fileStream = new FileInputStream(langFile);
			DataInputStream input = new DataInputStream(fileStream);
			// InputStreamReader is built without a charset, so it decodes with the platform
			// default encoding.
			BufferedReader br = new BufferedReader(new InputStreamReader(input));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				list.add(strLine);
			}
			// Closing the outer stream also closes the file stream underneath, and this runs only
			// when reading succeeds.
			input.close();
			return list;
		} catch (FileNotFoundException e) {
			// A missing file is printed and an empty list is returned, so get keeps the text it
			// already holds.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

}

/*
 * Holds every chat message the plugin sends, as enum constants carrying English text with
 * ChatColor codes and String.format placeholders (%s, %d) that callers fill in. get() returns that
 * text directly when Config's default language is "EN". Otherwise it reads the language file
 * through getLanguage and replaces the text with the line keyed by the constant's name. toString
 * returns whatever text is currently held.
 */
package com.seldavex.plugins.mastermined;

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
	ALREADY_PLAYING(ChatColor.RED+"You are already playing"),
	ALREADY_QUEUED(ChatColor.RED+"You are already queued"),
	ALREADY_SPECTATOR(ChatColor.RED+"Already spectating on "+ChatColor.GREEN+"%s"),
	WAIT(ChatColor.RED+"Wait a few seconds and try again"),
	EMPTY_INVENTORY(ChatColor.RED+"You must empty your inventory before playing"),
	NOT_BOARD(ChatColor.RED+"There is no board called "+ChatColor.GREEN+"%s"),
	MUST_BE_PLAYING(ChatColor.RED+"Must be playing, spectating or queued to use that"),
	REMOVED_FROM_QUEUE(ChatColor.RED+"Removed from the queue for "+ChatColor.GREEN+"%s"),
	REMOVED_FROM_SPECTATOR(ChatColor.RED+"You have finished spectating "+ChatColor.GREEN+"%s"),
	FINISHED_GAME(ChatColor.GREEN+"Game finished\n"+ChatColor.GOLD+"Leaving board in..."),
	STARTED_GAME(ChatColor.GOLD+"Game started a game on "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" versing "+ChatColor.GREEN+"%s"),
	BOARD_AVAILABLE(ChatColor.GREEN+"%s"+ChatColor.GOLD+" is now available.\nStarting game in..."),
	BOARD_NOT_USED(ChatColor.GREEN+"%s"+ChatColor.RED+" is not being played"),
	SPECTATE_JOIN(ChatColor.GOLD+"You have started spectating on "+ChatColor.GREEN+"%s"),
	TITLE_BOARDS(ChatColor.GOLD+"=== Game Boards ==="),
	NO_BOARDS(ChatColor.RED+"There are no boards"),
	NOT_IN_GAME("MineJong commands only work in-game"),
	FINISHED_CONGRADS(ChatColor.GOLD+"Congradulations! Correct solution!"),
	TITLE_GAME_INFO(ChatColor.GOLD+"=== Game Info ==="),
	PLAYING_ON(ChatColor.GOLD+"You are "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" on "+ChatColor.GREEN+"%s"),
	CURRENT_PLAYER(ChatColor.GOLD+"Current Player: "+ChatColor.GREEN+"%s"),
	CURRENT_PLAY_TIME(ChatColor.GOLD+"Current Play time: "+ChatColor.GREEN+"%s"),
	QUEUE_TIME(ChatColor.GOLD+"Time queued: "+ChatColor.GREEN+"%s"),
	QUEUE_POSITION(ChatColor.GOLD+"Queue position/size: "+ChatColor.GREEN+"%s/%s"),
	QUEUE_JOIN(ChatColor.GOLD+"Joined the queue for "+ChatColor.GREEN+"%s"+ChatColor.GOLD+", position "+ChatColor.GREEN+"%d/%d"),
	LEAVE_BOARD_PLAY(ChatColor.RED+"Can't leave board while playing"),
	LEAVE_BOARD_SPECTATE(ChatColor.RED+"Can't leave board while spectating"),
	NO_TELEPORT(ChatColor.RED+"Can't teleport while playing"),
	TIMER_COLOR(ChatColor.DARK_AQUA+"%d"),
	BOARD_STATUS(ChatColor.RESET+"%s "+ChatColor.GREEN+"%s "),
	PLUGIN_TITLE(ChatColor.GOLD+"======== %s - %s ========\n"+ChatColor.GOLD+"= %s by %s =\n"+ChatColor.GOLD+"=== Command aliases %s ==="),
	NO_PERMISSION(ChatColor.RED+"You do not have permissions to use this command"),
	RESET(ChatColor.GREEN+"Settings reloaded and boards reset"),
	BOARD_NO_NAME(ChatColor.RED+"You must type the name of the baord you wish to delete"),
	BOARD_IN_USE(ChatColor.RED+"Can't delete board while its being played"),
	BOARD_SET(ChatColor.GOLD+"Board "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" created"),
	CODEMAKER(ChatColor.GOLD+"Codemaker: "+ChatColor.GREEN+"%s"),
	CODEBREAKER(ChatColor.GOLD+"Codebreaker: "+ChatColor.GREEN+"%s"),
	GAME_NOT_JOINED(ChatColor.RED+"You must join a board before you can play"),
	GET_TURNS(ChatColor.GOLD+"Number of turns: "+ChatColor.GREEN+"%d/12"),
	NO_PLAYER_NAME(ChatColor.RED+"There is no player online by that name"),
	SEND_REQUEST(ChatColor.GREEN+"%s"+ChatColor.GOLD+" wants to play MasterMined with you\n"+ChatColor.GOLD+"Use /mastermined [accept/reject] to respond"),
	SENT_REQUEST(ChatColor.GOLD+"Request sent"),
	NOT_QUEUED(ChatColor.RED+"You must be queued on a board to use this"),
	VERSES(ChatColor.GOLD+"Versing: "+ChatColor.GREEN+"%s"),
	NO_REQUEST(ChatColor.RED+"There is no request to accept"),
	ALREADY_REQUESTED(ChatColor.RED+"That player already has a request pending"),
	ACCEPTED_REQUEST(ChatColor.GREEN+"%s"+ChatColor.GOLD+" has accepted your request"),
	REJECT_REQUEST(ChatColor.GREEN+"%s"+ChatColor.RED+" rejected your request"),
	FINISHED_TELEPORT(ChatColor.GOLD+"You will be teleported in:"),
	QUEUED("Queued"),
	SPECTATING("Spectating"),
	PLAYING("Playing"),
	SET_CODE(ChatColor.GOLD+"Set a code then type "+ChatColor.GREEN+"/mm setcode"),
	SET_GUESS(ChatColor.GOLD+"Set your guess then type "+ChatColor.GREEN+"/mm guess"),
	NO_GUESS_BLOCKS(ChatColor.RED+"Fill all the blocks to make a guess"),
	NOT_CORRECT(ChatColor.RED+"Too bad. You didn't get the code right"),
	END_TURN(ChatColor.GOLD+"End of turn: "+ChatColor.GREEN+"%d."+ChatColor.GOLD+" - here's your clue"),
	SET_CODE_SUCCESS(ChatColor.GREEN+"Code successfully set"),
	NOT_FILLED(ChatColor.RED+"All blocks must be filled in"),
	YOU("You"),
	WAIT_TURN(ChatColor.GOLD+"Waiting for Code Maker to set the code"),
	SWITCH_SIDES(ChatColor.GOLD+"Switching sides"),
	TIED_GAME(ChatColor.GOLD+"Game Tied"),
	WINNER(ChatColor.GOLD+"You WIN!"),
	LOSER(ChatColor.GOLD+"You LOSE"),
	TOTAL_TURNS(ChatColor.GOLD+"Number of Turns: "+ChatColor.GREEN+"%s: %d, %s: %d"),
	BOARD_DELETED(ChatColor.GOLD+"Board "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" deleted");
	
	/**
	 * Current message text. get() overwrites it with a translation, so after one translated get()
	 * the constant keeps that text, and toString returns it too.
	 */
	private String s;

	Response(String in) {
		s = in;
	}

	public String toString() {
		return s;
	}
	
	/**
	 * For any language other than "EN" the file is read again on every call, because nothing is
	 * cached apart from the overwritten text.
	 */
	public String get() {
		if(Config.getDefaultLanguage().equals("EN"))
			return s;
		ArrayList<String> langList = getLanguage(Config.getDefaultLanguage());
		for(String line : langList){
			// A line without a colon, an empty one too, compares an empty name, so it never matches.
			int endIndex = 0;
			if(line.contains(":"))
				endIndex = line.indexOf(":");
			// The loop does not stop at a match, so if a key appears on several lines, the last
			// one wins. A constant with no matching line keeps its current text.
			if(this.name().equals(line.subSequence(0, endIndex).toString())){
				// Lines are expected as "NAME: text", with one character after the colon skipped.
				// For example, "WAIT: Attendez" gives endIndex 4, and the substring from index 6
				// is "Attendez".
				s = line.substring(endIndex+2, line.length());
			}
		}
		return s;
	}
	
	private ArrayList<String> getLanguage(String lang) {
		ArrayList<String> list = new ArrayList<String>();
	    try {
			// The file is <data folder>/lang/<lang>.lang, for example lang/FR.lang for "FR".
			File langFile = new File(Config.plugin.getDataFolder()+File.separator+"lang"+File.separator+lang+".lang");
	    	FileInputStream fstream = new FileInputStream(langFile);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// Every line is kept, blank ones included, decoded with the platform default charset
			// because no charset is given to InputStreamReader.
			while ((strLine = br.readLine()) != null)
				list.add(strLine);
			in.close();
			return list;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

}

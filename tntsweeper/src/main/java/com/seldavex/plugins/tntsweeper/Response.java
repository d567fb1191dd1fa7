/*
 * Holds every chat message the plugin sends as an enum constant whose text is an English template
 * built from ChatColor codes and String.format placeholders. Callers such as Highscores pass the
 * result of get() to String.format, so any translated text must keep the same placeholders in the
 * same order. When the default language is not EN, get() rereads the language file through
 * getLanguage on every call. It then overwrites the constant's stored text with the matching line,
 * so the replacement is shared by all later calls and by toString.
 */
package com.seldavex.plugins.tntsweeper;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.bukkit.ChatColor;

/**
 * Each constant's argument is its English default, and its name is the key looked up in a language
 * file.
 */
public enum Response {
	PRIZE_AMOUNT(ChatColor.GOLD+ "Prize Amount: "+ChatColor.GREEN+"%s"),
	ERROR(ChatColor.RED+"An error occured: "),
	ALREADY_PLAYING(ChatColor.RED+"You are already playing"),
	ALREADY_QUEUED(ChatColor.RED+"You are already queued"),
	ALREADY_SPECTATOR(ChatColor.RED+"Already spectating on "+ChatColor.GREEN+"%s"),
	WAIT(ChatColor.RED+"Wait a few seconds and try again"),
	EMPTY_INVENTORY(ChatColor.RED+"You must empty your inventory before playing"),
	NOT_BOARD(ChatColor.RED+"There is no board called "+ChatColor.GREEN+"%s"),
	MUST_BE_PLAYING(ChatColor.RED+"Must be playing, spectating or queued to use that"),
	REMOVED_FROM_QUEUE(ChatColor.RED+"Removed from the queue for "+ChatColor.GREEN+" %s"),
	REMOVED_FROM_SPECTATOR(ChatColor.RED+"You have finished spectating "+ChatColor.GREEN+"%s"),
	FINISHED_GAME(ChatColor.GREEN+"Game finished\n"+ChatColor.GOLD+"You will be teleported in"),
	GAME_STARTED(ChatColor.GOLD+"Game started on "+ChatColor.GREEN+"%s"),
	BOARD_AVAILABLE(ChatColor.GREEN+"%s"+ChatColor.GOLD+" is now available.\nStarting game in..."),
	BOARD_NOT_USED(ChatColor.GREEN+"%s"+ChatColor.RED+" is not being played"),
	BOARD_DELETED(ChatColor.GOLD+"Board "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" deleted"),
	SPECTATE_JOIN(ChatColor.GOLD+"You have started spectating on "+ChatColor.GREEN+"%s"),
	TITLE_BOARDS(ChatColor.GOLD+"=== Game Boards ==="),
	NO_BOARDS(ChatColor.RED+"There are no boards"),
	FINISHED_COMPLETED(ChatColor.GOLD+"Completed: "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" in "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" minutes"),
	FINISHED_BROADCAST(ChatColor.GREEN+"%s "+ChatColor.GOLD+" finished "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" board on "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" in "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" minutes"),
	TITLE_GAME_INFO(ChatColor.GOLD +"=== Game Info ==="),
	PLAYING_ON(ChatColor.GOLD +"You are "+ChatColor.GREEN +"%s"+ChatColor.GOLD + " on "+ChatColor.GREEN+"%s"),
	CURRENT_PLAYER(ChatColor.GOLD +"Current Player: "+ChatColor.GREEN+"%s"),
	CURRENT_PLAY_TIME(ChatColor.GOLD +"Current Play time: "+ChatColor.GREEN +"%s"),
	QUEUE_TIME(ChatColor.GOLD +"Time queued: "+ChatColor.GREEN +"%s"),
	QUEUE_POSITION(ChatColor.GOLD +"Queue position/size: "+ChatColor.GREEN +"%s/%s"),
	QUEUE_JOIN(ChatColor.GOLD +"Joined the queue for "+ChatColor.GREEN+"%s"+ChatColor.GOLD+", position "+ChatColor.GREEN+"%d/%d"),
	LEAVE_BOARD_PLAY(ChatColor.RED+"Can't leave board while playing"),
	LEAVE_BOARD_SPECTATE(ChatColor.RED+"Can't leave board while spectating"),
	NO_TELEPORT(ChatColor.RED+"Can't teleport while playing"),
	TIMER_COLOR(ChatColor.DARK_AQUA+"%d"),
	BOARD_STATUS(ChatColor.RESET+"%s "+ChatColor.GREEN+"%s "),
	/**
	 * Expects five %s arguments, spread over three chat lines that are joined by newlines.
	 */
	PLUGIN_TITLE(ChatColor.GOLD+"======== %s - %s ========\n" + 
    							ChatColor.GOLD+"= %s by %s =\n" + 
    							ChatColor.GOLD+"=== Command aliases %s ==="),
    NO_PERMISSION(ChatColor.RED + "You do not have permissions to use this command"),
    RESET(ChatColor.GREEN + "Settings reloaded and boards reset"),
    BOARD_NO_NAME(ChatColor.RED+"You must type the name of the baord you wish to delete"),
    BOARD_IN_USE(ChatColor.RED+"Can't delete board while its being played"),
    BOARD_SET(ChatColor.GOLD + "Board " +ChatColor.GREEN+"%s"+ChatColor.GOLD + " created"),
    NOT_DIFFICULTY(ChatColor.RED+"You must enter correct board size - easy/medium/hard/custom"),
    KABOOM(ChatColor.RED+"KABOOOM!"),
    FINISHED_CONGRADS(ChatColor.GOLD + "Congradulations! Correct solution!"),
    BOARD_DIMENSIONS(ChatColor.GOLD+"Dimensions: "+ChatColor.GREEN+"%d x %d"),
    /**
     * The %% prints a literal percent sign after the integer probability.
     */
    BOARD_PROB(ChatColor.GOLD+"TNT probability: "+ChatColor.GREEN+"%d%%"),
    NOT_COMMAND(ChatColor.RED+"Must enter correctly /tntsweeper setboard [boardtype] [boardname]"),
    BOARD_TO_BIG(ChatColor.RED+"That board is too big. Try somethign smaller. Max 100x100"),
    BOARD_PROB_TO_BIG(ChatColor.RED+"Probability too high. Max 0.5"),
    BOARD_NOT_CUSTOM(ChatColor.RED+"Use /tntsweeper setboard custom [boardname] [h] [w] [p]]\n"+
    				 "Exahmple /tntsweeper setboard custom MassiveBoard 70 50 0.15"),
    FINISHED_TELEPORT(ChatColor.GOLD+"You will be teleported in:"),
    MINES(ChatColor.GOLD +"Number of mines: "+ChatColor.GREEN +"%s"),
    TITLE_HIGHSCORE(ChatColor.GOLD+"=== Best Times: "+ChatColor.GREEN +"%s"+ ChatColor.GOLD +" ==="),
    /**
     * The %d needs an integer argument; showHighScores passes the stored int score here.
     */
    HIGHSCORE_PLAYER(ChatColor.GREEN+"%s: "+ChatColor.RED+"%ds"),
    NOT_IN_GAME("TNTSweeper commands only work in-game"),
    NO_HIGHSCORE(ChatColor.RED + "There are no highscores");
    /**
     * Not final, because get() swaps in translated text and that value then stays on the constant.
     */
    private String string;
    
    private Response(String msg) {
        this.string = msg;
    }

    /**
     * Returns the stored text without any language lookup, so it shows English until get() has run
     * once under another language.
     */
    @Override
    public String toString() {
        return this.string;
    }
    /**
     * Each line of the language file is read as NAME: text. For example, "KABOOM: Boom" gives
     * endIndex 6, the prefix KABOOM matches, and the text from index 8 on, "Boom", becomes the
     * message. If several lines match, the last one wins; if none match, the current text is
     * returned unchanged.
     */
    public String get(){
        //English needs no language file
        if(Config.getDefaultLanguage().equals("EN")) return this.string;
        // Load the language file
        ArrayList<String> langList = getLanguage(Config.getDefaultLanguage());
        //Search through the file for the response
        for (String s : langList) {
            // Blank lines are skipped before any substring is taken.
            if(s.isEmpty()) continue;
            // Without a colon only the first character is compared, and no constant's name is one
            // letter long, so such lines are ignored.
            int endIndex= 1;
            if(s.contains(":")){
            endIndex= s.indexOf(":");}
            //If the response can be found then use it
            if (this.name().equals(s.subSequence(0, endIndex).toString())){this.string = s.substring(endIndex+2,s.length());}
        }
        //If the response can't be found return the default english version
        return this.string;
    }

    /**
     * Reads the whole file into memory on each call, decoding it with the platform default
     * charset.
     */
    private ArrayList<String> getLanguage(String language) {
        ArrayList<String> list = new ArrayList<String>();

        try {
            // The file is looked up as lang/<language>.lang inside the plugin's data folder.
            File file = new File(Config.plugin.getDataFolder() + File.separator + "lang" + File.separator + language + ".lang");
            FileInputStream fstream = new FileInputStream(file);
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
                while ((strLine = br.readLine()) != null) {
                    list.add(strLine);
                }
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

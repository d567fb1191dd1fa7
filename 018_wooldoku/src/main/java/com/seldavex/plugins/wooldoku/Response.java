/*
 * Holds every chat message the plugin sends as an enum constant. Each constant's text is built
 * once, from colour codes and literal words, when the enum loads. Callers fetch the text with
 * get() or toString(), which return the same stored string. Templates that hold %s or %d
 * placeholders go through String.format to fill in names, amounts and times. The constants are
 * grouped by use: finished games, general replies, current game info, the timer, help output and
 * commands.
 */
package com.seldavex.plugins.wooldoku;

import org.bukkit.ChatColor;

public enum Response {
	
	// Game Finished
	FINISHED_HINT_ON(ChatColor.GOLD + "Hint mode on. Prize reduced by "+ChatColor.GREEN+"%d%%"),
	/**
	 * Both placeholders are %d, so both arguments must be integer types; a double or a String
	 * makes String.format throw IllegalFormatConversionException.
	 */
	PRIZE_AMOUNT(ChatColor.GOLD +"Prize Amount: "+ChatColor.GREEN+"$%d" + ChatColor.GOLD +" Time Bonus: "+ChatColor.GREEN+"$%d"),
	FINISHED_TOTAL_AMOUNT(ChatColor.GOLD + "You were given a total of "+ChatColor.GREEN+"%s"),
	/**
	 * Has no placeholder and ends in a colon and a space, so callers append the error text after
	 * it rather than formatting it.
	 */
	ERROR(ChatColor.RED + "An error occured: "),
	FINISHED_CHECK_LOSS(ChatColor.GOLD + "For using check, you lost "+ChatColor.GREEN+"$%d"),
	
	// Other Responses
	ALREADY_PLAYING(ChatColor.RED + "You are already playing"),
	ALREADY_QUEUED(ChatColor.RED + "You are already queued"),
	ALREADY_SPECTATOR(ChatColor.RED + "Already spectating on "+ChatColor.GREEN+"%s"),
	WAIT(ChatColor.RED + "Wait a few seconds and try again"),
	EMPTY_INVENTORY(ChatColor.RED + "You must empty your inventory before playing"),
	NOT_BOARD(ChatColor.RED + "There is no board called "+ChatColor.GREEN+"%s"),
	MUST_BE_PLAYING(ChatColor.RED + "Must be playing, spectating or queued to use that"),
	HINTS_ALREADY_ON(ChatColor.RED + "Hint mode is already on"),
	HINTS_ON(ChatColor.GREEN + "Hint mode on"),
	REMOVED_FROM_QUEUE(ChatColor.RED+"Removed from the queue for "+ChatColor.GREEN+" %s"),
	REMOVED_FROM_SPECTATOR(ChatColor.RED + "You have finished spectating "+ChatColor.GREEN+"%s"),
	FINISHED_GAME(ChatColor.GREEN + "Game finished"),
	GAME_STARTED(ChatColor.GOLD + "Game started on "+ChatColor.GREEN+"%s"+ChatColor.GOLD+ " with difficulty "+ChatColor.GREEN+"%s"),
	/**
	 * The embedded newline splits the chat output into two lines, and the second line leads into a
	 * countdown.
	 */
	BOARD_AVAILABLE(ChatColor.GREEN+"%s"+ChatColor.GOLD+" is now available.\nStarting game in..."),
	BOARD_NOT_USED(ChatColor.GREEN+"%s"+ChatColor.RED+" is not being played"),
	SPECTATE_JOIN(ChatColor.GOLD + "You have started spectating on "+ChatColor.GREEN+"%s"),
	TITLE_BOARDS(ChatColor.GOLD + "=== Game Boards ==="),
	NO_BOARDS(ChatColor.RED + "There are no boards"),
	
	FINISHED_CONGRADS(ChatColor.GOLD + "Congradulations! Correct solution!"),
	FINISHED_COMPLETED(ChatColor.GOLD + "Completed: "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" on "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" in "+ChatColor.GREEN + " %s" +ChatColor.GOLD+ " minutes"),
	FINISHED_BROADCAST(ChatColor.GREEN+"%s "+ChatColor.GOLD+" finished "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" board on "+ChatColor.GREEN+"%s"+ChatColor.GOLD + " in " +ChatColor.GREEN + "%s" +ChatColor.GOLD + " minutes"),
	
	// Current Game stuff
	TITLE_GAME_INFO(ChatColor.GOLD + "=== Game Info ==="),
	PLAYING_ON(ChatColor.GOLD+ "You are "+ChatColor.GREEN+"%s"+ChatColor.GOLD+" on "+ChatColor.GREEN+"%s"),
	CURRENT_PLAYER(ChatColor.GOLD + "Current Player: "+ChatColor.GREEN+"%s"),
	CURRENT_DIFFICULTY(ChatColor.GOLD + "Current Difficulty: "+ChatColor.GREEN+"%s"),
	CURRENT_PLAY_TIME(ChatColor.GOLD + "Current Play time: "+ChatColor.GREEN+"%s"),
	PLAYER_DIFFICULTY(ChatColor.GOLD + "You Difficulty: " + ChatColor.GREEN + "%s"),
	QUEUE_TIME(ChatColor.GOLD+"Time queued: "+ChatColor.GREEN+"%s"),
	/**
	 * Takes two %s arguments in order, position then size; for example 3 and 7 show as "3/7".
	 */
	QUEUE_POSITION(ChatColor.GOLD + "Queue position/size: "+ChatColor.GREEN+"%s/%s"),
	PLAY_BLOCKS_REMAINING(ChatColor.GOLD +"Blocks Remaining: "+ChatColor.GREEN+"%s"),
	CHECK_INCORRECT(ChatColor.RED+ "Incorrect blocks: "+ChatColor.GREEN+"%s"),
	CHECK_CORRECT(ChatColor.GREEN + "Correct solution so far!"),
	/**
	 * Takes one string and then two integers; board b1 with position 2 and size 5 gives "Joined
	 * the queue for b1, position 2/5".
	 */
	QUEUE_JOIN(ChatColor.GOLD + "Joined the queue for "+ChatColor.GREEN+"%s"+ChatColor.GOLD + ", position " + ChatColor.GREEN + "%d/%d"),
	SOLUTION_NOT_CORRECT(ChatColor.RED + "That's not right. Keep Trying."),
	ILLEGAL_MOVE(ChatColor.RED + "Illegal move"),
	LEAVE_BOARD_PLAY(ChatColor.RED+"Can't leave board while playing"),
	LEAVE_BOARD_SPECTATE(ChatColor.RED + "Can't leave board while spectating"),
	NO_TELEPORT(ChatColor.RED + "Can't teleport while playing"),
	
	// Timer Stuff
	TIMER_COLOR(ChatColor.DARK_AQUA + "%d"),
	
	// Help Stuff
	BOARD_STATUS(ChatColor.RESET + "%s "+ChatColor.GREEN+"%s "),
	/**
	 * Fills five %s slots in order, and the two newlines spread them over three chat lines.
	 */
	PLUGIN_TITLE(ChatColor.GOLD +"======== %s - %s ========\n"+ChatColor.GOLD+"= %s by %s =\n"+
			ChatColor.GOLD + "=== Command aliases %s ==="),
	
	// Command Stuff
	NO_PERMISSION(ChatColor.RED + "You do not have permissions to use this command"),
	RESET(ChatColor.GREEN + "Settings reloaded and boards reset"),
	BOARD_NO_NAME(ChatColor.RED + "You must type the name of the baord you wish to delete"),
	BOARD_IN_USE(ChatColor.RED + "Can't delete board while its being played"),
	BOARD_SET(ChatColor.GOLD + "Board " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " created"),
	CHECK_USE(ChatColor.GOLD + "Total checks used: " + ChatColor.GREEN + "%s"),
	NOT_DIFFICULTY(ChatColor.RED + "You must enter correct difficulty - easy/medium/hard"),
	/**
	 * Unlike the other constants, this text carries no colour code, so it shows in the receiver's
	 * default colour; the commands class sends it to senders that are not players.
	 */
	NOT_IN_GAME("WoolDoku commands only work in-game");

	
	/**
	 * Set once by the constructor and never changed afterwards.
	 */
	private String string;
	
	/**
	 * Returns the same text as get(), so a constant can be concatenated or printed directly.
	 */
	@Override
	public String toString()
	{
		return string;
	}
	
	private Response(String msg)
	{
		this.string = msg;
	}
	
	public String get()
	{
		return string;
	}
	

}

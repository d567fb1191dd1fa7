/*
 * Holds every chat message the plugin sends, each built once from Bukkit ChatColor codes joined to
 * literal text. Most templates carry String.format placeholders that callers fill in order, %s for
 * text and %d for integers. The argument types must match, since a %d given a String throws
 * IllegalFormatConversionException. get() and toString() both return the same stored text.
 */
package com.seldavex.plugins.bewooled;

import static org.bukkit.ChatColor.*;

import org.bukkit.ChatColor;

public enum Response {
	// various strings used to display to player what's going on
	
	// any other game starting formatting is easier to do here
	FINISHED_HINT_ON(
			GOLD + "Hint mode on. Prize reduced by " + GREEN + "%d%%"),
	/**
	 * Two integer placeholders, prize and then time bonus, each after a literal dollar sign.
	 */
	PRIZE_AMOUNT(GOLD + "Prize Amount: " + GREEN
			+ "$%d" + GOLD + " Time Bonus: " + GREEN + "$%d"),
	/**
	 * Takes %s, so the caller passes the amount as ready-made text.
	 */
	FINISHED_TOTAL_AMOUNT(GOLD + "You were given a total of " + GREEN
			+ "%s"),
	
	// command result strings
	ERROR(RED + "An error occured: "),
	FINISHED_CHECK_LOSS(GOLD + "For using check, you lost " + GREEN
			+ "$%d"),
	ALREADY_PLAYING(RED + "You are already playing"),
	ALREADY_QUEUED(RED + "You are already queued"),
	ALREADY_SPECTATOR(RED + "Already spectating on " + GREEN + "%s"),
	WAIT(RED + "Wait a few seconds and try again"),
	EMPTY_INVENTORY(RED + "You must empty your inventory before playing"),
	NOT_BOARD(RED + "There is no board called " + GREEN + "%s"),
	MUST_BE_PLAYING(RED
			+ "Must be playing, spectating or queued to use that"),
	HINTS_ALREADY_ON(RED + "Hint mode is already on"),
	HINTS_ON(GREEN + "Hint mode on"),
	REMOVED_FROM_QUEUE(RED + "Removed from the queue for " + GREEN + " %s"),
	REMOVED_FROM_SPECTATOR(RED + "You have finished spectating "
			+ GREEN + "%s"),
	/**
	 * The newline splits the message into two chat lines.
	 */
	FINISHED_GAME(GREEN + "Game finished\n" + GOLD + "Leaving board in..."),
	GAME_STARTED(GOLD + "Game started on " + GREEN + "%s" + GOLD
			+ " with difficulty " + GREEN + "%s"),
	BOARD_AVAILABLE(GREEN + "%s" + GOLD + " is now available.\n"
			+ "Starting game in..."),
	BOARD_NOT_USED(GREEN + "%s" + RED + " is not being played"),
	SPECTATE_JOIN(GOLD + "You have started spectating on " + GREEN + "%s"),
	TITLE_BOARDS(GOLD + "=== Game Boards ==="),
	NO_BOARDS(RED + "There are no boards"),
	FINISHED_CONGRADS(GOLD + "Congradulations! Correct solution!"),
	FINISHED_COMPLETED(GOLD + "Completed: " + GREEN + "%s" + GOLD
			+ " on " + GREEN + "%s" + GOLD + " in " + GREEN + " %s" + GOLD
			+ " minutes"),
	/**
	 * Four %s placeholders, filled in order.
	 */
	FINISHED_BROADCAST(GREEN + "%s " + GOLD + " finished " + GREEN
			+ "%s" + GOLD + " board on " + GREEN + "%s" + GOLD + " in "
			+ GREEN + "%s" + GOLD + " minutes"),
	
	// game commands
	TITLE_GAME_INFO(GOLD + "=== Game Info ==="),
	PLAYING_ON(GOLD + "You are " + GREEN + "%s" + GOLD
			+ " on " + GREEN + "%s"),
	CURRENT_PLAYER(GOLD + "Current Player: " + GREEN + "%s"),
	CURRENT_DIFFICULTY(GOLD + "Current Difficulty: " + GREEN + "%s"),
	CURRENT_PLAY_TIME(GOLD + "Current Play time: " + GREEN + "%s"),
	PLAYER_DIFFICULTY(GOLD + "You Difficulty: " + GREEN + "%s"),
	QUEUE_TIME(GOLD + "Time queued: " + GREEN + "%s"),
	/**
	 * Both values go in as %s, so position 2 of 5 shows "2/5".
	 */
	QUEUE_POSITION(GOLD + "Queue position/size: " + GREEN + "%s/%s"),
	PLAY_BLOCKS_REMAINING(GOLD + "Blocks Remaining: "
			+ GREEN + "%s"),
	CHECK_INCORRECT(RED + "Incorrect blocks: " + GREEN + "%s"),
	CHECK_CORRECT(GREEN + "Correct solution so far!"),
	/**
	 * Mixes types: the board name goes in as text, then position and size as integers.
	 */
	QUEUE_JOIN(GOLD + "Joined the queue for " + GREEN + "%s"
			+ GOLD + ", position " + GREEN + "%d/%d"),
	SOLUTION_NOT_CORRECT(RED + "That's not right. Keep Trying."),
	ILLEGAL_MOVE(RED + "Illegal move"),
	LEAVE_BOARD_PLAY(RED + "Can't leave board while playing"),
	LEAVE_BOARD_SPECTATE(RED + "Can't leave board while spectating"),
	NO_TELEPORT(RED + "Can't teleport while playing"),
	/**
	 * A bare number in dark aqua, sent at each countdown step by EndTimer.
	 */
	TIMER_COLOR(DARK_AQUA + "%d"),
	
	// HelpCommand responses
	BOARD_STATUS(ChatColor.RESET + "%s " + GREEN + "%s "),
	/**
	 * Filled by Config.help with the name, version, description, first author and alias list.
	 */
	PLUGIN_TITLE(GOLD + "======== %s - %s ========\n"
			+ GOLD + "= %s by %s =\n" + GOLD + "=== Command aliases %s ==="),
	NO_PERMISSION(RED + "You do not have permissions to use this command"),
	RESET(GREEN + "Settings reloaded and boards reset"),
	BOARD_NO_NAME(RED
			+ "You must type the name of the baord you wish to delete"),
	BOARD_IN_USE(RED + "Can't delete board while its being played"),
	BOARD_SET(GOLD + "Board " + GREEN + "%s" + GOLD + " created"),
	CHECK_USE(GOLD + "Total checks used: " + GREEN + "%s"),
	NOT_DIFFICULTY(RED
			+ "You must enter correct difficulty - easy/medium/hard"),
	NOT_IN_GAME("BeWooled commands only work in-game"), // for console commands
	BOARD_DELETED(GOLD + "Board " + GREEN + "%s" + GOLD + " deleted"),
	TITLE_HIGHSCORE(GOLD + "=== Highscores ==="),
	HIGHSCORE_PLAYER(GREEN + "%s: " + RED + "%d"),
	
	// Game Score
	SCORE(GREEN + "Score: %d"),
	/**
	 * Fixed labels for the 2x to 7x multipliers, with no placeholders.
	 */
	BONUS_2(GOLD + "2x BONUS"),
	BONUS_3(GOLD + "3x BONUS"),
	BONUS_4(GOLD + "4x BONUS"),
	BONUS_5(GOLD + "5x BONUS"),
	BONUS_6(GOLD + "6x BONUS"),
	BONUS_7(GOLD + "7x BONUS"),
	
	// Timer Responses
	TIMER_REMAINING(RED + "%d Seconds remaining"),
	TIMER_FINISHED(RED + "Times Up!");
	
	/**
	 * Set once by the constructor for each constant.
	 */
	private String text;
	
	// For use in general situations
	public String toString() {
		return text;
	}
	
	/**
	 * Enum constructors are implicitly private, so the constants listed above are the only
	 * instances.
	 */
	Response(String msg) {
		this.text = msg;
	}
	
	public String get() {
		return text;
	}
}

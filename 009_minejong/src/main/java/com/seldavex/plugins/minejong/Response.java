/*
 * Holds the plugin's player-facing chat messages as enum constants. Each message is a fixed string
 * built once, when the class loads, from Bukkit ChatColor codes and text. Constants with
 * printf-style placeholders (%s, %d, %%) are templates that need their arguments filled in before
 * use. The rest are complete messages as they stand. Both toString and get return the same stored
 * string, so a constant can be concatenated directly or fetched explicitly.
 */
package com.seldavex.plugins.minejong;

import org.bukkit.ChatColor;

public enum Response {
	/**
	 * The %% renders as a literal percent sign once formatted, so an argument of 20 gives "reduced
	 * by 20%". The %d slot needs an integral argument.
	 */
	FINISHED_HINT_ON(ChatColor.GOLD + "Hint mode on. Prize reduced by " + ChatColor.GREEN + "%d%%"),
	PRIZE_AMOUNT(ChatColor.GOLD + "Prize Amount: " + ChatColor.GREEN + "$%d"),
	FINISHED_TOTAL_AMOUNT(ChatColor.GOLD + "You were given a total of " + ChatColor.GREEN + "$%d"),
	/**
	 * Ends with a colon and space and has no placeholder, so it reads as a prefix for text placed
	 * after it.
	 */
	ERROR(ChatColor.RED + "An error occured: "),
	FINISHED_CHECK_LOSS(ChatColor.GOLD + "For using check, you lost " + ChatColor.GREEN + "$%d"),
	ALREADY_PLAYING(ChatColor.RED + "You are already playing"),
	ALREADY_QUEUED(ChatColor.RED + "You are already queued"),
	ALREADY_SPECTATOR(ChatColor.RED + "Already spectating on " + ChatColor.GREEN + "%s"),
	WAIT(ChatColor.RED + "Wait a few seconds and try again"),
	EMPTY_INVENTORY(ChatColor.RED + "You must empty your inventory before playing"),
	NOT_BOARD(ChatColor.RED + "There is no board called " + ChatColor.GREEN + "%s"),
	MUST_BE_PLAYING(ChatColor.RED + "Must be playing, spectating or queued to use that"),
	HINTS_ALREADY_ON(ChatColor.RED + "Hint mode is already on"),
	HINTS_ON(ChatColor.GREEN + "Hint mode on"),
	REMOVED_FROM_QUEUE(ChatColor.RED + "Removed from the queue for " + ChatColor.GREEN + "%s"),
	REMOVED_FROM_SPECTATOR(ChatColor.RED + "You have finished spectating " + ChatColor.GREEN + "%s"),
	FINISHED_GAME(ChatColor.GREEN + "Game finished"),
	GAME_STARTED(ChatColor.GOLD + "Game started on " + ChatColor.GREEN + "%s"),
	/**
	 * The embedded newline puts the "Starting game in..." lead-in on its own line below the board
	 * name.
	 */
	BOARD_AVAILABLE(ChatColor.GREEN + "%s" + ChatColor.GOLD + " is now available.\nStarting game in..."),
	BOARD_NOT_USED(ChatColor.GREEN + "%s" + ChatColor.RED + " is not being played"),
	SPECTATE_JOIN(ChatColor.GOLD + "You have started spectating on " + ChatColor.GREEN + "%s"),
	TITLE_BOARDS(ChatColor.GOLD + "=== Game Boards ==="),
	NO_BOARDS(ChatColor.RED + "There are no boards"),
	FINISHED_CONGRADS(ChatColor.GOLD + "Congradulations! Game complete!"),
	FINISHED_COMPLETED(ChatColor.GOLD + "Completed: " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " in " + ChatColor.GREEN + " %s" + ChatColor.GOLD + " minutes"),
	/**
	 * Four %s slots, filled left to right with four arguments.
	 */
	FINISHED_BROADCAST(ChatColor.GREEN + "%s " + ChatColor.GOLD + " finished " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " board on " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " in " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " minutes"),
	TITLE_GAME_INFO(ChatColor.GOLD + "=== Game Info ==="),
	PLAYING_ON(ChatColor.GOLD + "You are " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " on " + ChatColor.GREEN + "%s"),
	CURRENT_PLAYER(ChatColor.GOLD + "Current Player: " + ChatColor.GREEN + "%s"),
	CURRENT_DIFFICULTY(ChatColor.GOLD + "Current Difficulty: " + ChatColor.GREEN + "%s"),
	CURRENT_PLAY_TIME(ChatColor.GOLD + "Current Play time: " + ChatColor.GREEN + "%s"),
	PLAYER_DIFFICULTY(ChatColor.GOLD + "You Difficulty: " + ChatColor.GREEN + "%s"),
	QUEUE_TIME(ChatColor.GOLD + "Time queued: " + ChatColor.GREEN + "%s"),
	/**
	 * The two %s slots take position then size, so arguments 2 and 5 render as "2/5".
	 */
	QUEUE_POSITION(ChatColor.GOLD + "Queue position/size: " + ChatColor.GREEN + "%s/%s"),
	PLAY_BLOCKS_REMAINING(ChatColor.GOLD + "Blocks Remaining: " + ChatColor.GREEN + "%s"),
	CHECK_INCORRECT(ChatColor.RED + "Incorrect blocks: " + ChatColor.GREEN + "%s"),
	CHECK_CORRECT(ChatColor.GREEN + "Correct solution so far!"),
	/**
	 * The first slot takes the board name and the two %d slots take integral position and queue
	 * size. For example, ("A", 1, 3) yields "position 1/3".
	 */
	QUEUE_JOIN(ChatColor.GOLD + "Joined the queue for " + ChatColor.GREEN + "%s" + ChatColor.GOLD + ", position " + ChatColor.GREEN + "%d/%d"),
	SOLUTION_NOT_CORRECT(ChatColor.RED + "That's not right. Keep Trying."),
	ILLEGAL_MOVE(ChatColor.RED + "Illegal move"),
	LEAVE_BOARD_PLAY(ChatColor.RED + "Can't leave board while playing"),
	LEAVE_BOARD_SPECTATE(ChatColor.RED + "Can't leave board while spectating"),
	NO_TELEPORT(ChatColor.RED + "Can't teleport while playing"),
	/**
	 * Only a dark-aqua number with no surrounding text, such as "5" for a value of 5.
	 */
	TIMER_COLOR(ChatColor.DARK_AQUA + "%d"),
	/**
	 * Starts with RESET to clear any formatting carried over, and each %s is followed by a space
	 * so several of these can be joined in a row.
	 */
	BOARD_STATUS(ChatColor.RESET + "%s " + ChatColor.GREEN + "%s "),
	/**
	 * Five %s slots over three lines, filled in order.
	 */
	PLUGIN_TITLE(ChatColor.GOLD + "======== %s - %s ========\n" + ChatColor.GOLD + "= %s by %s =\n" + ChatColor.GOLD + "=== Command aliases %s ==="),
	NO_PERMISSION(ChatColor.RED + "You do not have permissions to use this command"),
	RESET(ChatColor.GREEN + "Settings reloaded and boards reset"),
	BOARD_NO_NAME(ChatColor.RED + "You must type the name of the baord you wish to delete"),
	BOARD_IN_USE(ChatColor.RED + "Can't delete board while its being played"),
	BOARD_SET(ChatColor.GOLD + "Board " + ChatColor.GREEN  + "%s" + ChatColor.GOLD + " created"),
	CHECK_USE(ChatColor.GOLD + "Total checks used: " + ChatColor.GREEN + "%s"),
	NOT_DIFFICULTY(ChatColor.RED + "You must enter correct difficulty - easy/medium/hard"),
	SELECTION_RESET(ChatColor.GOLD + "Selection Reset"),
	SELECTION_CORRECT(ChatColor.GREEN + "Blocks match, well done"),
	SELECTION_INCORRECT(ChatColor.RED + "Blocks don't match"),
	NO_MOVES(ChatColor.RED + "No moves available"),
	BOARD_REMAINING_BLOCKS(ChatColor.GOLD + "Remaining blocks: " + ChatColor.GREEN + "%d"),
	AVAILABLE_MOVES(ChatColor.GOLD + "Number of available moves: " + ChatColor.GREEN + "%d"),
	COMPLETE_BONUS(ChatColor.GOLD + "Completion bonus: $" + ChatColor.GREEN + "%d"),
	/**
	 * The lone semicolon ends the constant list, which lets the last constant keep its trailing
	 * comma.
	 */
	;

	/**
	 * Assigned only by the constructor and with no setter, so each message stays fixed for the
	 * life of the class.
	 */
	private String string;

	/**
	 * Returns the raw template, so concatenating a constant into a string inserts its unformatted
	 * text.
	 */
	@Override
	public String toString() {return string;}

	Response(String msg) {
		string = msg;
	}

	/**
	 * Same value as toString, for callers that fetch the template explicitly.
	 */
	public String get() { return string; }
}

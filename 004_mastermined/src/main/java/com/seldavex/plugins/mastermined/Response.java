/*
 * Chat message templates for the plugin, one enum constant per message. Each constant stores a
 * single string built once when the enum is loaded, from ChatColor prefixes and plain text. Many
 * templates hold java.util.Formatter placeholders (%s, %d, %%) that the caller fills in, in the
 * order they appear in the text. get() and toString() return the same stored string, so a constant
 * can be passed to a format call or joined with other text directly.
 */
package com.seldavex.plugins.mastermined;

import org.bukkit.ChatColor;

public enum Response {
	/**
	 * Takes the percentage as an integer; "%%" prints the percent sign after it.
	 */
	FINISHED_HINT_ON(ChatColor.GOLD + "Hint mode on. Prize reduced by "
			+ ChatColor.GREEN + "%d%%"),
	/**
	 * Two %d slots, prize first and time bonus second. Each needs an integral argument; passing a
	 * Double to %d makes String.format throw IllegalFormatConversionException.
	 */
	PRIZE_AMOUNT(ChatColor.GOLD + "Prize Amount: " + ChatColor.GREEN + "$%d"
			+ ChatColor.GOLD + " Time Bonus: " + ChatColor.GREEN + "$%d"),
	/**
	 * Uses %s, so the total can be passed in already formatted as text.
	 */
	FINISHED_TOTAL_AMOUNT(ChatColor.GOLD + "You were given a total of "
			+ ChatColor.GREEN + "%s"),
	/**
	 * Has no placeholder and ends with a space, so a detail message can be appended straight after
	 * it.
	 */
	ERROR(ChatColor.RED + "An error occured: "),
	FINISHED_CHECK_LOSS(ChatColor.GOLD + "For using check, you lost "
			+ ChatColor.GREEN + "$%d"),
	ALREADY_PLAYING(ChatColor.RED + "You are already playing"),
	ALREADY_QUEUED(ChatColor.RED + "You are already queued"),
	ALREADY_SPECTATOR(ChatColor.RED + "Already spectating on "
			+ ChatColor.GREEN + "%s"),
	WAIT(ChatColor.RED + "Wait a few seconds and try again"),
	EMPTY_INVENTORY(ChatColor.RED + "You must empty your inventory before playing"),
	NOT_BOARD(ChatColor.RED + "There is no board called " + ChatColor.GREEN
			+ "%s"),
	MUST_BE_PLAYING(ChatColor.RED
			+ "Must be playing, spectating or queued to use that"),
	HINTS_ALREADY_ON(ChatColor.RED + "Hint mode is already on"),
	HINTS_ON(ChatColor.GREEN + "Hint mode on"),
	REMOVED_FROM_QUEUE(ChatColor.RED + "Removed from the queue for "
			+ ChatColor.GREEN + "%s"),
	REMOVED_FROM_SPECTATOR(ChatColor.RED
			+ "You have finished spectating " + ChatColor.GREEN + "%s"),
	FINISHED_GAME(ChatColor.GREEN + "Game finished"),
	/**
	 * Two %s slots: the board name first, then the opponent.
	 */
	STARTED_GAME(ChatColor.GOLD + "Game started a game on " + ChatColor.GREEN
			+ "%s" + ChatColor.GOLD + " versing " + ChatColor.GREEN + "%s"),
	/**
	 * The embedded newline splits the message over two chat lines, and the second line ends open
	 * for a countdown to follow.
	 */
	BOARD_AVAILABLE(ChatColor.GREEN + "%s" + ChatColor.GOLD
			+ " is now available.\nStarting game in..."),
	BOARD_NOT_USED(ChatColor.GREEN + "%s" + ChatColor.RED
			+ " is not being played"),
	SPECTATE_JOIN(ChatColor.GOLD + "You have started spectating on "
			+ ChatColor.GREEN + "%s"),
	TITLE_BOARDS(ChatColor.GOLD + "=== Game Boards ==="),
	NO_BOARDS(ChatColor.RED + "There are no boards"),
	FINISHED_CONGRADS(ChatColor.GOLD + "Congradulations! Correct solution!"),
	/**
	 * Three %s slots in text order. There is an extra space before the third slot, so a value of 5
	 * is shown as " 5" after the green code.
	 */
	FINISHED_COMPLETED(ChatColor.GOLD + "Completed: " + ChatColor.GREEN
			+ "%s" + ChatColor.GOLD + " on " + ChatColor.GREEN + "%s"
			+ ChatColor.GOLD + " in " + ChatColor.GREEN + " %s"
			+ ChatColor.GOLD + " minutes"),
	/**
	 * Four %s slots filled in text order; the first slot is followed by a space, and the literal
	 * text begins with another.
	 */
	FINISHED_BROADCAST(ChatColor.GREEN + "%s " + ChatColor.GOLD
			+ " finished " + ChatColor.GREEN + "%s" + ChatColor.GOLD
			+ " board on " + ChatColor.GREEN + "%s" + ChatColor.GOLD
			+ " in " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " minutes"),
	TITLE_GAME_INFO(ChatColor.GOLD + "=== Game Info ==="),
	PLAYING_ON(ChatColor.GOLD + "You are " + ChatColor.GREEN + "%s"
			+ ChatColor.GOLD + " on " + ChatColor.GREEN + "%s"),
	CURRENT_PLAYER(ChatColor.GOLD + "Current Player: " + ChatColor.GREEN + "%s"),
	CURRENT_DIFFICULTY(ChatColor.GOLD + "Current Difficulty: " + ChatColor.GREEN + "%s"),
	CURRENT_PLAY_TIME(ChatColor.GOLD + "Current Play time: " + ChatColor.GREEN + "%s"),
	PLAYER_DIFFICULTY(ChatColor.GOLD + "You Difficulty: " + ChatColor.GREEN + "%s"),
	QUEUE_TIME(ChatColor.GOLD + "Time queued: " + ChatColor.GREEN + "%s"),
	QUEUE_POSITION(ChatColor.GOLD + "Queue position/size: " + ChatColor.GREEN + "%s/%s"),
	PLAY_BLOCKS_REMAINING(ChatColor.GOLD + "Blocks Remaining: "
			+ ChatColor.GREEN + "%s"),
	CHECK_INCORRECT(ChatColor.RED + "Incorrect blocks: " + ChatColor.GREEN
			+ "%s"),
	CHECK_CORRECT(ChatColor.GREEN + "Correct solution so far!"),
	QUEUE_JOIN(ChatColor.GOLD + "Joined the queue for " + ChatColor.GREEN
			+ "%s" + ChatColor.GOLD + ", position " + ChatColor.GREEN + "%d/%d"),
	SOLUTION_NOT_CORRECT(ChatColor.RED + "That's not right. Keep Trying."),
	ILLEGAL_MOVE(ChatColor.RED + "Illegal move"),
	LEAVE_BOARD_PLAY(ChatColor.RED + "Can't leave board while playing"),
	LEAVE_BOARD_SPECTATE(ChatColor.RED + "Can't leave board while spectating"),
	NO_TELEPORT(ChatColor.RED + "Can't teleport while playing"),
	/**
	 * Holds only a color and a %d slot, so it colors a bare number such as a countdown value.
	 */
	TIMER_COLOR(ChatColor.DARK_AQUA + "%d"),
	/**
	 * Starts with RESET, so the first argument appears in the default chat color and the second in
	 * green.
	 */
	BOARD_STATUS(ChatColor.RESET + "%s " + ChatColor.GREEN + "%s "),
	/**
	 * Five %s slots spread over three lines. NO_PERMISSION is declared at the end of this same
	 * statement.
	 */
	PLUGIN_TITLE(ChatColor.GOLD + "======== %s - %s ========\n"
			+ ChatColor.GOLD + "= %s by %s =\n" + ChatColor.GOLD
			+ "=== Command aliases %s ==="), NO_PERMISSION(
			ChatColor.RED + "You do not have permissions to use this command"),
	RESET(ChatColor.GREEN + "Settings reloaded and boards reset"),
	BOARD_NO_NAME(
			ChatColor.RED + "You must type the name of the baord you wish to delete"),
	BOARD_IN_USE(ChatColor.RED + "Can't delete board while its being played"),
	BOARD_SET(ChatColor.GOLD + "Board " + ChatColor.GREEN + "%s"
			+ ChatColor.GOLD + " created"),
	CHECK_USE(ChatColor.GOLD + "Total checks used: " + ChatColor.GREEN
			+ "%s"),
	NOT_DIFFICULTY(ChatColor.RED + "You must enter correct difficulty - easy/medium/hard"),
	
	CODEMAKER(ChatColor.GOLD + "Codemaker: " + ChatColor.GREEN + "%s"),
	CODEBREAKER(ChatColor.GOLD + "Codebreaker: " + ChatColor.GREEN + "%s"),
	GAME_NOT_JOINED(ChatColor.RED + "You must join a board before you can play"),
	
	/**
	 * The maximum of 12 is fixed in the text; only the current count goes through %d.
	 */
	GET_TURNS(ChatColor.GOLD + "Number of turns: " + ChatColor.GREEN + "%d/12"),
	NO_PLAYER_NAME(ChatColor.RED + "There is no player online by that name"),
	/**
	 * The embedded newline puts the accept/reject instruction on its own line.
	 */
	SEND_REQUEST(ChatColor.GREEN + "%s" + ChatColor.GOLD + " wants to play MasterMined with you\n"
			+ ChatColor.GOLD + "Use /mastermined [accept/reject] to respond"),
	SENT_REQUEST(ChatColor.GOLD + "Request sent"),
	NOT_QUEUED(ChatColor.RED + "You must be queued on a board to use this"),
	VERSES(ChatColor.GOLD + "Versing: " + ChatColor.GREEN + "%s"),
	NO_REQUEST(ChatColor.RED + "There is no request to accept"),
	ALREADY_REQUESTED(ChatColor.RED + "That player already has a request pending"),
	ACCEPTED_REQUEST(ChatColor.GREEN + "%s" + ChatColor.GOLD + " has accepted your request"),
	REJECT_REQUEST(ChatColor.GREEN + "%s" + ChatColor.RED + " rejected your request"),
	FINISHED_TELEPORT(ChatColor.GOLD + "You will be teleported in:"),
	
	/**
	 * These words carry no color prefix, so inserted into a slot such as PLAYING_ON's first %s
	 * they show in the green that comes before that slot.
	 */
	QUEUED("Queued"),
	SPECTATING("Spectating"),
	PLAYING("Playing"),
	SET_CODE(ChatColor.GOLD + "Set a code then type " + ChatColor.GREEN + "/mm setcode"),
	SET_GUESS(ChatColor.GOLD + "Set your guess then type " + ChatColor.GREEN + "/mm guess"),
	NO_GUESS_BLOCKS(ChatColor.RED + "Fill all the blocks to make a guess"),
	NOT_CORRECT(ChatColor.RED + "Too bad. You didn't get the code right"),
	/**
	 * The %d slot is followed by a literal period, so turn 3 reads "3.".
	 */
	END_TURN(ChatColor.GOLD + "End of turn: " + ChatColor.GREEN + "%d." + ChatColor.GOLD + " - here's your clue"),
	SET_CODE_SUCCESS(ChatColor.GREEN + "Code successfully set"),
	NOT_FILLED(ChatColor.RED + "All blocks must be filled in"),
	YOU("You"),
	WAIT_TURN(ChatColor.GOLD + "Waiting for Code Maker to set the code"),
	SWITCH_SIDES(ChatColor.GOLD + "Switching sides"),
	TIED_GAME(ChatColor.GOLD + "Game Tied"),
	WINNER(ChatColor.GOLD + "You WIN!"),
	LOSER(ChatColor.GOLD + "You LOSE"),
	/**
	 * Alternating %s and %d slots: name, turn count, name, turn count.
	 */
	TOTAL_TURNS(ChatColor.GOLD + "Number of Turns: " + ChatColor.GREEN + "%s: %d, %s: %d")
	;

	/**
	 * Set only by the constructor and never reassigned in this enum.
	 */
	private String string;

	/**
	 * Returns the template rather than the constant's name, so string concatenation with a
	 * constant inserts the message text.
	 */
	@Override
	public String toString() {
		return string;
	}

	private Response(String msg) {
		string = msg;
	}

	public String get() {
		return string;
	}

}

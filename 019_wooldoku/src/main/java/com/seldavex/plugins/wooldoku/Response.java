/*
 * Holds the plugin's chat message templates, each built once from Bukkit ChatColor codes joined
 * with text so colours switch mid-line. Callers either send get() as it stands or pass it to
 * String.format with values for its %s and %d placeholders, as the command handler does with
 * NOT_BOARD and BOARD_SET. Each constant keeps its one string, set in the constructor, for as long
 * as the enum is loaded.
 */
package com.seldavex.plugins.wooldoku;

import org.bukkit.ChatColor;

public enum Response {
  /**
   * %% formats as a literal percent sign, so this template has to go through String.format with
   * one integer; sent raw it shows both % signs and the %d.
   */
  FINISHED_HINT_ON(ChatColor.GOLD + "Hint mode on. Prize reduced by " + ChatColor.GREEN
          + "%d%%"),
  /**
   * Both placeholders are %d, so String.format needs two integer arguments, prize then time bonus;
   * a double or a String here throws IllegalFormatConversionException.
   */
  PRIZE_AMOUNT(ChatColor.GOLD + "Prize Amount: " + ChatColor.GREEN + "$%d"
          + ChatColor.GOLD + " Time Bonus: " + ChatColor.GREEN + "$%d"),
  FINISHED_TOTAL_AMOUNT(ChatColor.GOLD + "You were given a total of "
          + ChatColor.GREEN + "%s"),
  /**
   * Has no placeholder and ends in a space, so any detail has to be appended after it rather than
   * formatted in.
   */
  ERROR(ChatColor.RED + "An error occured: "),
  FINISHED_CHECK_LOSS(ChatColor.GOLD + "For using check, you lost "
          + ChatColor.GREEN + "$%d"),
  ALREADY_PLAYING(ChatColor.RED + "You are already playing"),
  ALREADY_QUEUED(ChatColor.RED + "You are already queued"),
  ALREADY_SPECTATOR(ChatColor.RED + "Already spectating on " + ChatColor.GREEN + "%s"),
  WAIT(ChatColor.RED + "Wait a few seconds and try again"),
  EMPTY_INVENTORY(ChatColor.RED + "You must empty your inventory before playing"),
  NOT_BOARD(ChatColor.RED + "There is no board called " + ChatColor.GREEN + "%s"),
  MUST_BE_PLAYING(ChatColor.RED + "Must be playing, spectating or queued to use that"),
  HINTS_ALREADY_ON(ChatColor.RED + "Hint mode is already on"),
  HINTS_ON(ChatColor.GREEN + "Hint mode on"),
  REMOVED_FROM_QUEUE(ChatColor.RED + "Removed from the queue for "
          + ChatColor.GREEN + " %s"),
  REMOVED_FROM_SPECTATOR(ChatColor.RED + "You have finished spectating "
          + ChatColor.GREEN + "%s"),
  FINISHED_GAME(ChatColor.GREEN + "Game finished"),
  GAME_STARTED(ChatColor.GOLD + "Game started on " + ChatColor.GREEN + "%s"
          + ChatColor.GOLD + " with difficulty " + ChatColor.GREEN + "%s"),
  BOARD_AVAILABLE(ChatColor.GREEN + "%s" + ChatColor.GOLD + " is now available.\n"
          + "Starting game in..."),
  BOARD_NOT_USED(ChatColor.GREEN + "%s" + ChatColor.RED + " is not being played"),
  SPECTATE_JOIN(ChatColor.GOLD + "You have started spectating on " + ChatColor.GREEN + "%s"),
  TITLE_BOARDS(ChatColor.GOLD + "=== Game Boards ==="),
  NO_BOARDS(ChatColor.RED + "There are no boards"),
  FINISHED_CONGRADS(ChatColor.GOLD + "Congradulations! Correct solution!"),
  FINISHED_COMPLETED(ChatColor.GOLD + "Completed: " + ChatColor.GREEN + "%s" + ChatColor.GOLD
          + " on " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " in "
          + ChatColor.GREEN + " %s" + ChatColor.GOLD + " minutes"),
  /**
   * Takes four %s values in the order they appear; %s accepts any object, so numbers such as the
   * minutes can be passed without converting them.
   */
  FINISHED_BROADCAST(ChatColor.GREEN + "%s " + ChatColor.GOLD + " finished "
          + ChatColor.GREEN + "%s" + ChatColor.GOLD + " board on "
          + ChatColor.GREEN + "%s" + ChatColor.GOLD + " in " + ChatColor.GREEN + "%s"
          + ChatColor.GOLD + " minutes"),
  TITLE_GAME_INFO(ChatColor.GOLD + "=== Game Info ==="),
  PLAYING_ON(ChatColor.GOLD + "You are " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " on "
          + ChatColor.GREEN + "%s"),
  CURRENT_PLAYER(ChatColor.GOLD + "Current Player: " + ChatColor.GREEN + "%s"),
  CURRENT_DIFFICULTY(ChatColor.GOLD + "Current Difficulty: " + ChatColor.GREEN + "%s"),
  CURRENT_PLAY_TIME(ChatColor.GOLD + "Current Play time: " + ChatColor.GREEN + "%s"),
  PLAYER_DIFFICULTY(ChatColor.GOLD + "You Difficulty: " + ChatColor.GREEN + "%s"),
  QUEUE_TIME(ChatColor.GOLD + "Time queued: " + ChatColor.GREEN + "%s"),
  /**
   * Two %s values, position then size, join around the slash, so 2 and 5 give 2/5.
   */
  QUEUE_POSITION(ChatColor.GOLD + "Queue position/size: " + ChatColor.GREEN + "%s/%s"),
  PLAY_BLOCKS_REMAINING(ChatColor.GOLD + "Blocks Remaining: " + ChatColor.GREEN + "%s"),
  CHECK_INCORRECT(ChatColor.RED + "Incorrect blocks: " + ChatColor.GREEN + "%s"),
  CHECK_CORRECT(ChatColor.GREEN + "Correct solution so far!"),
  /**
   * Mixes one %s with two %d, so the queue position and size passed to String.format must be
   * integer types.
   */
  QUEUE_JOIN(ChatColor.GOLD + "Joined the queue for " + ChatColor.GREEN + "%s" + ChatColor.GOLD
          + ", position " + ChatColor.GREEN + "%d/%d"),
  SOLUTION_NOT_CORRECT(ChatColor.RED + "That's not right. Keep Trying."),
  ILLEGAL_MOVE(ChatColor.RED + "Illegal move"),
  LEAVE_BOARD_PLAY(ChatColor.RED + "Can't leave board while playing"),
  LEAVE_BOARD_SPECTATE(ChatColor.RED + "Can't leave board while spectating"),
  NO_TELEPORT(ChatColor.RED + "Can't teleport while playing"),
  /**
   * Only colours the number, so formatting 10 yields the dark aqua code followed by 10.
   */
  TIMER_COLOR(ChatColor.DARK_AQUA + "%d"),
  BOARD_STATUS(ChatColor.RESET + "%s " + ChatColor.GREEN + "%s "),
  /**
   * Spans three chat lines through the embedded newlines and takes four %s values, with each line
   * starting again in gold.
   */
  PLUGIN_TITLE(ChatColor.GOLD + "======== %s - %s ========\n" + ChatColor.GOLD +
          "= %s by %s =\n" + ChatColor.GOLD
          + "=== Command aliases %s ==="),
  NO_PERMISSION(ChatColor.RED + "You do not have permissions to use this command"),
  RESET(ChatColor.GREEN + "Settings reloaded and boards reset"),
  BOARD_NO_NAME(ChatColor.RED + "You must type the name of the baord you wish to delete"),
  BOARD_IN_USE(ChatColor.RED + "Can't delete board while its being played"),
  BOARD_SET(ChatColor.GOLD + "Board " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " created"),
  CHECK_USE(ChatColor.GOLD + "Total checks used: " + ChatColor.GREEN + "%s"),
  NOT_DIFFICULTY(ChatColor.RED + "You must enter correct difficulty - easy/medium/hard"),
  /**
   * The only template without a colour code; isCommandCorrect sends it to senders that are not
   * players, such as the console.
   */
  NOT_IN_GAME("WoolDoku commands only work in-game"),
  BOARD_DELETED(ChatColor.GOLD + "Board " + ChatColor.GREEN + "%s" + ChatColor.GOLD
          + " deleted");

  private String string;
  /**
   * toString and get return the same text, so a constant can also be concatenated straight into a
   * message.
   */
  @Override
  public String toString() {
    return this.string;
  }
  Response(String msg) {
    string = msg;
  }
  public String get() {
      return this.string;
  }

}

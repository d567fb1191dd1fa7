/*
 * Holds every chat message the plugin sends, each with its Bukkit color codes already joined into
 * the text. Entries containing %s or %d markers are format patterns that need matching arguments
 * before they are shown, and get() always hands back the raw pattern. The numbered marker comments
 * track enum ordinals in steps of ten.
 */
package com.seldavex.plugins.ticblocktoe;

import org.bukkit.ChatColor;

public enum Response {
    //0
    ALREADY_PLAYING(ChatColor.RED + "You are already playing"),
    ALREADY_QUEUED(ChatColor.RED + "You are already queued"),
    /**
     * The single %s is the board name; later entries follow the same pattern, with the green
     * segment reserved for the variable part.
     */
    ALREADY_SPECTATOR(ChatColor.RED + "Already spectating on " + ChatColor.GREEN + "%s"),
    WAIT(ChatColor.RED + "Wait a few seconds and try again"),
    GAME_NOT_JOINED(ChatColor.RED + "You must join a board before you can play"),
    NOT_BOARD(ChatColor.RED + "There is no board called " + ChatColor.GREEN + "%s"),
    MUST_BE_PLAYING(ChatColor.RED + "Must be playing, spectating or queued to use that"),
    REMOVED_FROM_QUEUE(ChatColor.RED + "Removed from the queue for " + ChatColor.GREEN + "%s"),
    REMOVED_FROM_SPECTATOR(ChatColor.RED + "You have finished spectating " + ChatColor.GREEN + "%s"),
    /**
     * The embedded newline splits the message over two chat lines, and the second line has its own
     * gold code.
     */
    FINISHED_GAME(ChatColor.GREEN + "Game finished\n" + ChatColor.GOLD + "Leaving board in..."),
    //10
    STARTED_GAME(ChatColor.GOLD + "Game started a game on " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " versing " + ChatColor.GREEN + "%s"),
    GAME_STARTED(ChatColor.GOLD + "Game started on " + ChatColor.GREEN + "%s"),
    BOARD_AVAILABLE(ChatColor.GREEN + "%s" + ChatColor.GOLD + " is now available.\nStarting game in..."),
    BOARD_NOT_USED(ChatColor.GREEN + "%s" + ChatColor.RED + " is not being played"),
    SPECTATE_JOIN(ChatColor.GOLD + "You have started spectating on " + ChatColor.GREEN + "%s"),
    TITLE_BOARDS(ChatColor.GOLD + "=== Game Boards ==="),
    NO_BOARDS(ChatColor.RED + "There are no boards"),
    FINISHED_CONGRADS(ChatColor.GOLD + "Congradulations! Correct solution!"),
    /**
     * Takes three arguments: what was completed, the board, then the minutes; the space inside the
     * last green segment gives two spaces before the number, e.g. "in  5 minutes".
     */
    FINISHED_COMPLETED(ChatColor.GOLD + "Completed: " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " on " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " in " + ChatColor.GREEN + " %s" + ChatColor.GOLD + " minutes"),
    /**
     * Takes four arguments in this order: player, the second value, board name, minutes.
     */
    FINISHED_BROADCAST(ChatColor.GREEN + "%s" + ChatColor.GOLD + " finished " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " board on " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " in " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " minutes"),
    //20
    TITLE_GAME_INFO(ChatColor.GOLD + "=== Game Info ==="),
    PLAYING_ON(ChatColor.GOLD + "You are " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " on " + ChatColor.GREEN + "%s"),
    CURRENT_PLAYER(ChatColor.GOLD + "Current Player: " + ChatColor.GREEN + "%s"),
    CURRENT_PLAY_TIME(ChatColor.GOLD + "Current Play time: " + ChatColor.GREEN + "%s"),
    QUEUE_TIME(ChatColor.GOLD + "Time queued: " + ChatColor.GREEN + "%s"),
    /**
     * Uses %s/%s, so any objects fit, unlike QUEUE_JOIN below.
     */
    QUEUE_POSITION(ChatColor.GOLD + "Queue position/size: " + ChatColor.GREEN + "%s/%s"),
    /**
     * The two %d markers need integer arguments; with String.format a String there throws
     * IllegalFormatConversionException, e.g. position 2 of 3 must be passed as ints.
     */
    QUEUE_JOIN(ChatColor.GOLD + "Joined the queue for " + ChatColor.GREEN + "%s"+ChatColor.GOLD+", position "+ChatColor.GREEN+"%d/%d"),
    LEAVE_BOARD_PLAY(ChatColor.RED + "Can't leave board while playing"),
    LEAVE_BOARD_SPECTATE(ChatColor.RED + "Can't leave board while spectating"),
    NO_TELEPORT(ChatColor.RED + "Can't teleport while playing"),
    /**
     * Holds only a colored integer, so a countdown value is the sole argument.
     */
    TIMER_COLOR(ChatColor.DARK_AQUA + "%d"),
    /**
     * Starts with RESET so colors from preceding text don't carry into the first value, and ends
     * with a space so several statuses can be joined in a row.
     */
    BOARD_STATUS(ChatColor.RESET + "%s "+ ChatColor.GREEN + "%s "),
    /**
     * Spans three chat lines and takes five %s arguments, consumed top to bottom.
     */
    PLUGIN_TITLE(ChatColor.GOLD + "======== %s - %s ========\n" +
            ChatColor.GOLD + "= %s by %s =\n" +
            ChatColor.GOLD + "=== Command aliases %s ==="),
    NO_PERMISSION(ChatColor.RED + "You do not have permissions to use this command"),
    RESET(ChatColor.GREEN + "Settings reloaded and boards reset"),
    BOARD_NO_NAME(ChatColor.RED + "You must type the name of the baord you wish to delete"),
    BOARD_IN_USE(ChatColor.RED + "Can't delete board while its being played"),
    BOARD_SET(ChatColor.GOLD + "Board " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " created"),
    /**
     * Carries no color code, so it shows in the receiver's default color.
     */
    NOT_IN_GAME("TicBlockToe commands only work in-game"),
    BOARD_DELETED(ChatColor.GOLD + "Board " + ChatColor.GREEN + "%s" + ChatColor.GOLD + " deleted"),
    NO_PLAYER_NAME(ChatColor.RED + "There is no player online by that name"),
    ALREADY_REQUESTED(ChatColor.RED + "That player already has a request pending"),
    ACCEPTED_REQUEST(ChatColor.GREEN + "%s" + ChatColor.GOLD + " has accepted your request"),
    REJECT_REQUEST(ChatColor.GREEN + "%s" + ChatColor.RED + " rejected your request"),
    SENT_REQUEST(ChatColor.GOLD + "Request sent"),
    SEND_REQUEST(ChatColor.GREEN + "%s" + ChatColor.GOLD + " wants to play TicBlockToe with you\n"+ChatColor.GOLD+"Use /ticblocktoe [accept/reject] to respond"),
    /**
     * Plain text with no color and no markers.
     */
    YOU("You"),
    NO_REQUEST(ChatColor.RED+"There is no request to accept"),
    NOT_QUEUED(ChatColor.RED+"You must be queued on a board to use this"),
    BLUE(ChatColor.BLUE+"Blue: "+ChatColor.GREEN+"%s"),
    RED(ChatColor.RED+"Red: "+ChatColor.GREEN+"%s"),
    NO_WINNER(ChatColor.GREEN+"No Winner!"),
    WINNER(ChatColor.GREEN+"You Win!"),
    LOOSER(ChatColor.GREEN+"You Loose!");

    /**
     * Assigned once by the constructor and never changed by the shown code.
     */
    private String string;

    private Response(String msg) {
        string = msg;
    }

    /**
     * Placeholders are left untouched; the caller formats the result.
     */
    public String get() {
        return string;
    }
}

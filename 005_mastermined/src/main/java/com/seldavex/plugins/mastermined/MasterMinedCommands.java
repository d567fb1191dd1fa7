/*
 * Routes the in-game mastermined subcommands to the board and game handlers. onCommand first
 * rejects console senders, other command names and empty argument lists, then stores the sender in
 * the player field and dispatches on the first argument. Only join, accept, reload, setboard and
 * delboard check a permission first; the rest pass straight through. Help and any unknown word
 * send the help text and return false, which also makes Bukkit print the command's usage.
 */
package com.seldavex.plugins.mastermined;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MasterMinedCommands implements CommandExecutor {

	private MasterMined plugin;
	private String noPermission = Response.NO_PERMISSION.get();
	/**
	 * One board handler and one game handler are built per executor and shared by every command it
	 * runs.
	 */
	private MasterMinedBoard mmb;
	private MasterMinedGame mmg;
	/**
	 * Overwritten on each accepted command; delBoard reads this field rather than taking a
	 * parameter, so it depends on onCommand having set it first.
	 */
	private Player player;

	public MasterMinedCommands(MasterMined mastermined) {

		this.plugin = mastermined;
		this.mmb = new MasterMinedBoard(plugin);
		this.mmg = new MasterMinedGame(plugin);

	}

	/**
	 * A failed isCommandCorrect still returns true, so those rejections never trigger Bukkit's
	 * usage message.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// check command meets requirements
		if (!isCommandCorrect(sender, cmd, args)) return true;
		// The cast cannot fail because isCommandCorrect already turned away every sender that is
		// not a Player.
		player = (Player) sender;

		// Reading index 0 is valid since empty argument arrays were rejected above.
		String argComm = args[0];

		if (argComm.equals("join")) { // join boardname
			if (player.hasPermission("mastermined.player")) {
				mmg.joinGame(player, args);
			} else player.sendMessage(noPermission);
		} else if (argComm.equals("request")) {
			mmg.sendRequest(player, args);
		} else if (argComm.equals("accept")) {
			if (player.hasPermission("mastermined.player")) {
				mmg.acceptRequest(player);
			} else player.sendMessage(noPermission);
		} else if (argComm.equals("reject")) {
			mmg.rejectRequest(player);
		} else if (argComm.equals("play")) { // for starting manually
			mmg.startGame(player);
		} else if (argComm.equals("guess")) {
			mmg.takeGuess(player);
		} else if (argComm.equals("list")) {
			player.sendMessage(BoardGame.getBoardList());
		} else if (argComm.equals("setcode")) {
			mmg.setCode(player);
		} else if (argComm.equals("quit")) {
			mmg.leaveGame(player);
		} else if (argComm.equals("info")) {
			mmg.showGameInfo(player);
		} else if (argComm.equals("reload")) {
			if (player.hasPermission("mastermined.admin")) {
				plugin.reload();
			} else player.sendMessage(noPermission);
		} else if (argComm.equals("setboard")) {
			// Here sender and player refer to the same object, so either can be used for the
			// permission check.
			if (sender.hasPermission("mastermined.admin")) {
				mmb.setBoard(player, args);
			} else sender.sendMessage(noPermission);
		} else if (argComm.equals("delboard")) {
			if (sender.hasPermission("mastermined.admin")) {
				delBoard(args);
			} else sender.sendMessage(noPermission);
		} else if (argComm.equals("help")) {
			Config.help(player, cmd);
			return false;
		} else {
			Config.help(player, cmd);
			return false;
		}
		return true;
	}

	/**
	 * Only the console case tells the sender why it failed; a wrong command name or a bare command
	 * returns false silently.
	 */
	private boolean isCommandCorrect(CommandSender sender, Command cmd, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("MasterMined commands only work in-game");
			return false;
		}
		if (!cmd.getName().equalsIgnoreCase("mastermined")) {
			return false;
		}
		if ((args.length < 1)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks run in order and stop at the first failure, for example "delboard" alone or "delboard
	 * a b" both get BOARD_NO_NAME before any config lookup.
	 */
	private void delBoard(String[] args) {

		if (args.length != 2) {
			player.sendMessage(Response.BOARD_NO_NAME.get());
			return;
		}

		String board = args[1];

		if (!Config.isBoard(board)) {
			player.sendMessage(Response.BOARD_NO_NAME.get());
			return;
		}
		// board must exist in the config
		if (!plugin.getConfig().contains("Boards." + board)) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return;
		}

		// Deletion is refused while anyone is still waiting in this board's queue.
		if (BoardGame.isBoardQueued(board)) {
			player.sendMessage(Response.BOARD_IN_USE.get());
			return;
		}

		mmb.delBoard(board);

		player.sendMessage("Board " + board + " deleted");

	}

}

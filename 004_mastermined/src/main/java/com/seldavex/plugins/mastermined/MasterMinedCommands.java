/*
 * Routes the in-game mastermined command by its first argument to a shared game object, a shared
 * board object, the plugin's reload, or the help text. onCommand validates the sender and
 * arguments, then stores the sender in the player field, which delBoard reads for its replies.
 * delBoard must therefore run only after that assignment. Several subcommands check a permission
 * first and otherwise send the stored no-permission message. An unrecognised first argument
 * matches no case and does nothing.
 */
package com.seldavex.plugins.mastermined;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MasterMinedCommands implements CommandExecutor {

	private MasterMined plugin;
	private String noPermission = Response.NO_PERMISSION.get();
	private MasterMinedBoard mmb;
	private MasterMinedGame mmg;
	/**
	 * Overwritten on every accepted command and shared with delBoard, which has no sender
	 * parameter.
	 */
	private Player player;

	public MasterMinedCommands(MasterMined masterMined) {
		plugin = masterMined;
		mmb = new MasterMinedBoard(plugin);
		mmg = new MasterMinedGame(plugin);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Rejected commands still return true, so Bukkit prints no usage text; only a non-player
		// sender gets an explanation.
		if (!(isCommandCorrect(sender, cmd, args)))
			return true;

		// The cast cannot fail because isCommandCorrect already turned away non-player senders.
		player = (Player) sender;
		switch (args[0]) {
		case "play":
			mmg.startGame(player);
			break;
		case "guess":
			mmg.takeGuess(player);
			break;
		case "join":
			if (player.hasPermission("mastermined.player"))
				mmg.joinGame(player, args);
			else
				player.sendMessage(noPermission);
			break;
		case "quit":
			mmg.leaveGame(player);
			break;
		case "list":
			player.sendMessage(BoardGame.getBoardList());
			break;
		case "info":
			mmg.showGameInfo(player);
			break;
		case "help":
			Config.help(player, cmd);
			// Returning false makes Bukkit also print the command's usage text after the help.
			return false;
		case "setboard":
			if (sender.hasPermission("mastermined.admin"))
				mmb.setBoard(player, args);
			else
				sender.sendMessage(noPermission);
			break;
		case "delboard":
			if (sender.hasPermission("mastermined.admin"))
				delBoard(args);
			else
				sender.sendMessage(noPermission);
			break;
		case "setcode":
			mmg.setCode(player);
			break;
		case "request":
			mmg.sendRequest(player, args);
			break;
		case "accept":
			if (player.hasPermission("mastermined.player"))
				mmg.acceptRequest(player);
			else
				player.sendMessage(noPermission);
			break;
		case "reject":
			mmg.rejectRequest(player);
			break;
		case "reload":
			if (player.hasPermission("mastermined.admin"))
				plugin.reload();
			else
				player.sendMessage(noPermission);
			break;
		}
		return true;
	}

	/**
	 * Determines if the command given is correct
	 * 
	 * @param sender
	 *            Data on the sender
	 * @param cmd
	 *            Data on the command
	 * @param args
	 *            The arguments of the command
	 * @return true if the command was correctly formed
	 */
	private boolean isCommandCorrect(CommandSender sender, Command cmd, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("MasterMined commands only work in-game");
			return false;
		} else if (!cmd.getName().equalsIgnoreCase("mastermined"))
			return false;
		else if (args.length < 1)
			return false;
		return true;
	}

	/**
	 * Deletes the board from the config
	 * 
	 * @param args
	 *            The command arguments, with the name of the board to delete
	 *            as the second element
	 */
	private void delBoard(String[] args) {
		// Exactly two arguments are needed, so both "delboard" alone and "delboard a b" get
		// BOARD_NO_NAME.
		if (args.length != 2) {
			player.sendMessage(Response.BOARD_NO_NAME.get());
			return;
		}
		String board = args[1];
		// Checks run in order: a valid board name, then an entry under "Boards." in the config,
		// then whether a game has the board queued.
		if (!Config.isBoard(board)) {
			player.sendMessage(Response.BOARD_NO_NAME.get());
			return;
		} else if (!plugin.getConfig().contains("Boards." + board)) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return;
		} else if (BoardGame.isBoardQueued(board)) {
			player.sendMessage(Response.BOARD_IN_USE.get());
			return;
		}
		mmb.delBoard(board);
		player.sendMessage("Board " + board + " deleted");
	}

}

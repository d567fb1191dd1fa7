/*
 * Routes the mastermined command to board and game actions. It first confirms the sender is a
 * player who gave at least one argument. It then matches the first argument, ignoring case,
 * against the subcommand enum and hands off to the board or game helper, checking permissions for
 * some subcommands. The sender is kept in a field that runCommand and delBoard read, so onCommand
 * must set it before either runs.
 */
package com.seldavex.plugins.mastermined;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MasterMinedCommands implements CommandExecutor {

	private MasterMined plugin;
	/**
	 * The no-permission text is fetched once when this executor is built and reused for every
	 * denial.
	 */
	private String noPermission = Response.NO_PERMISSION.get();

	private MasterMinedBoard mmb;
	private MasterMinedGame mmg;

	private enum CommandArgument {
		PLAY, JOIN, RELOAD, SETBOARD, DELBOARD, LIST, CHECK, INFO, HINT, QUIT, HELP, SPECTATE, SCORES, REQUEST, ACCEPT, REJECT, GUESS, SETCODE,
	}

	/**
	 * Holds the sender of the command currently being handled; it is overwritten on every call to
	 * onCommand.
	 */
	private Player player;

	public MasterMinedCommands(MasterMined masterMined) {
		plugin = masterMined;
		mmb = new MasterMinedBoard(plugin);
		mmg = new MasterMinedGame(plugin);
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// A false result means the check already replied or the command is not ours; returning
		// true stops Bukkit from also printing the usage text.
		if (!isCommandCorrect(sender, cmd, args))
			return true;
		player = (Player) sender;

		// Compares the upper-cased first argument with each constant name, so "setBoard" matches
		// SETBOARD; an argument that matches no constant gets no reply.
		for (CommandArgument command : CommandArgument.values()) {
			if (args[0].toUpperCase().equals(command.toString())) {
				if (command == CommandArgument.HELP) {
					Config.help(player, cmd);
					// Returning false makes Bukkit send the command's usage message after the help
					// text.
					return false;
				}
				runCommand(command, args);
			}
		}

		return true;
	}

	private void runCommand(CommandArgument c, String[] args) {
		switch (c) {
		case PLAY:
			mmg.startGame(player);
			break;
		case JOIN:
			if (player.hasPermission("mastermined.player")) {
				mmg.joinGame(player, args);
			} else
				player.sendMessage(noPermission);
			break;
		case RELOAD:
			if (player.hasPermission("mastermined.admin"))
				plugin.reload();
			else
				player.sendMessage(noPermission);
			break;
		case SETBOARD:
			if (player.hasPermission("mastermined.admin"))
				mmb.setBoard(player, args);
			else
				player.sendMessage(noPermission);
			break;
		case DELBOARD:
			if (player.hasPermission("mastermined.admin"))
				delBoard(args);
			else
				player.sendMessage(noPermission);
			break;
		case LIST:
			player.sendMessage(BoardGame.getBoardList());
			break;
		case INFO:
			mmg.showGameInfo(player);
			break;
		case QUIT:
			mmg.leaveGame(player);
			break;
		case SPECTATE:
			mmg.spectatorAdd(player, args);
			break;
		case SCORES:
			mmb.showScores(player, args);
			break;
		case REQUEST:
			mmg.sendRequest(player, args);
			break;
		case ACCEPT:
			if (player.hasPermission("mastermined.player"))
				mmg.acceptRequest(player);
			else
				player.sendMessage(noPermission);
			break;
		case REJECT:
			mmg.rejectRequest(player);
			break;
		case GUESS:
			mmg.takeGuess(player);
			break;
		case SETCODE:
			mmg.setCode(player);
			break;
		default:
			break;
		}

	}

	private boolean isCommandCorrect(CommandSender sender, Command cmd,
			String[] args) {
		if (!cmd.getName().equalsIgnoreCase("mastermined"))
			return false;
		if (!(sender instanceof Player)) {
			sender.sendMessage(Response.NOT_IN_GAME.get());
			return false;
		}
		if (args.length < 1) {
			Config.help((Player) sender, cmd);
			return false;
		}
		return true;
	}

	private void delBoard(String[] args) {
		// Expects exactly the subcommand and a board name, as in ["delboard", "arena1"]; any other
		// count gets the missing-name message.
		if (args.length != 2)
			player.sendMessage(Response.BOARD_NO_NAME.get());
		else {
			String board = args[1];
			if (!Config.isBoard(board))
				player.sendMessage(Response.BOARD_NO_NAME.get());
			else {
				// Deletes only when the board has a "Boards.<name>" section in the config and no
				// game has it queued.
				if (plugin.getConfig().contains("Boards." + board)) {
					if (!BoardGame.isBoardQueued(board)) {
						mmb.delBoard(board);
						player.sendMessage(String.format(
								Response.BOARD_DELETED.get(), board));
					} else
						player.sendMessage(Response.BOARD_IN_USE.get());
				} else
					player.sendMessage(String.format(Response.NOT_BOARD.get(),
							board));
			}
		}
	}

}

/*
 * Routes a player's /tntsweeper subcommands to the board and game helpers. onCommand rejects
 * non-players, other command names and empty argument lists, then matches the first argument
 * case-insensitively against CommandArgument; runCommand checks the admin or player permission
 * where one is needed before handing off to TNTSweeperBoard, TNTSweeperGame, BoardGame or the
 * plug-in's reload.
 */
package com.seldavex.plugins.tntsweeper;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TNTSweeperCommands implements CommandExecutor {
	public TNTSweeper plugin;
	public TNTSweeperBoard tsb;
	public TNTSweeperGame tsg;
	/**
	 * The sender of the current command, overwritten on each onCommand call; runCommand and
	 * delboard act for whoever sent the latest one.
	 */
	public Player player;
	/**
	 * Read once, when the executor is built.
	 */
	private String noPermission = Response.NO_PERMISSION.get();

	public TNTSweeperCommands(TNTSweeper tntSweeper) {
		plugin = tntSweeper;
		tsb = new TNTSweeperBoard(this.plugin);
		tsg = new TNTSweeperGame(this.plugin);
	}

	private enum CommandArgument {
		PLAY, RELOAD, SETBOARD, DELBOARD, LIST, INFO, QUIT, HELP, SPECTATE, SCORES
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// A rejected command still returns true, so the server adds no usage text.
		if (!isCommandCorrect(sender, cmd, args)) {
			return true;
		}
		player = (Player) sender;

		for (CommandArgument c : CommandArgument.values()) {
			// toUpperCase lets "play" and "PLAY" both match; an argument that matches no constant
			// does nothing and returns true.
			if (args[0].toUpperCase().equals(c.toString())) {
				if (c == CommandArgument.HELP) {
					Config.help(player, cmd);
					// Returning false here makes the server also send the command's usage text
					// after the help message.
					return false;
				}
				runCommand(c, args);
			}
		}
		return true;
	}

	private void runCommand(CommandArgument c, String[] args) {
		switch (c) {
		case PLAY:
			if (player.hasPermission("tntsweeper.player")) {
				tsg.gameJoin(player, args);
			} else {
				player.sendMessage(noPermission);
			}
			break;
		case RELOAD:
			if (player.hasPermission("tntsweeper.admin")) {
				// The reload ends every game before the reset message is sent.
				this.plugin.reload();
				player.sendMessage(Response.RESET.get());
			} else {
				player.sendMessage(noPermission);
			}
			break;
		case SETBOARD:
			if (player.hasPermission("tntsweeper.admin")) {
				tsb.setBoard(player, args);
			} else {
				player.sendMessage(noPermission);
			}
			break;
		case DELBOARD:
			if (player.hasPermission("tntsweeper.admin")) {
				delboard(args);
			} else {
				player.sendMessage(noPermission);
			}
			break;
		case LIST:
			// LIST, INFO, QUIT, SPECTATE and SCORES need no permission.
			player.sendMessage(BoardGame.getBoardList());
			break;
		case INFO:
			tsg.showInfo(player);
			break;
		case QUIT:
			tsg.stopGame(player);
			break;
		case SPECTATE:
			tsg.spectatorAdd(player, args);
			break;
		case SCORES:
			tsg.showScores(player, args);
			break;
		default:
			break;
		}
	}

	private boolean isCommandCorrect(CommandSender sender, Command cmd, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(Response.NOT_IN_GAME.get());
			return false;
		}
		if (!cmd.getName().equalsIgnoreCase("tntsweeper")) {
			return false;
		}
		if (args.length < 1) {
			return false;
		}
		return true;
	}

	private void delboard(String[] args) {
		// Exactly one board name must follow delboard; none or extra words get the no-name
		// message.
		if (args.length != 2) {
			player.sendMessage(Response.BOARD_NO_NAME.get());
			return;
		}
		String board = args[1];

		if (!Config.isBoard(board)) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return;
		}
		// A board in use is kept; only an unused one is passed to delBoard.
		if (BoardGame.isBoardUsed(board)) {
			player.sendMessage(Response.BOARD_IN_USE.get());
		} else {
			tsb.delBoard(board);
			player.sendMessage(String.format(Response.BOARD_DELETED.get(), board));
		}
	}
}

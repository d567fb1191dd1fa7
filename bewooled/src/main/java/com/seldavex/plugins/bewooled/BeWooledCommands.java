/*
 * Handles the bewooled command for players: after checking that the sender is a player, the
 * command name matches and at least one argument is given, the first argument is matched against
 * the argument names and run, with admin or player permission checks for some of them. One board
 * helper and one game helper are created per executor, and the sender is kept in the player field
 * for the helper methods to use.
 */
package com.seldavex.plugins.bewooled;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BeWooledCommands implements CommandExecutor {
	public BeWooled plugin;
	public BeWooledBoard bwb;
	public BeWooledGame bwg;
	public Player player;
	
	private String noPermission = Response.NO_PERMISSION.get();

	public BeWooledCommands(BeWooled beWooled) {
		plugin = beWooled;

		bwb = new BeWooledBoard(this.plugin);
		bwg = new BeWooledGame(this.plugin);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Returning true on a rejected command keeps Bukkit from printing the usage text.
		if(!isCommandCorrect(sender, cmd, args)){
			return true;
		}
		player = (Player) sender;
		

		// The uppercased argument must equal an enum name exactly; an unknown word does nothing
		// and still returns true. HELP returns false, so Bukkit also prints the command's usage
		// text.
		for (CommandArgument c : CommandArgument.values()) {
			if (args[0].toUpperCase().equals(c.toString())) {

				if (c == CommandArgument.HELP) {
					Config.help(player, cmd);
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
			if (player.hasPermission("bewooled.player")) {
				bwg.joinGame(player, args);
			} else {
				player.sendMessage(noPermission);
			}
			break;
		case RELOAD:
			if(player.hasPermission("bewooled.admin")) {
				this.plugin.reload();
				player.sendMessage(Response.RESET.get());
			} else {
				player.sendMessage(noPermission);
			}
			break;
		case SETBOARD:
			if (player.hasPermission("bewooled.admin")) {
				setboard(args);
			} else {
				player.sendMessage(noPermission);
			}
			break;
		case DELBOARD:
			if (player.hasPermission("bewooled.admin")) {
				delboard(args);
			} else {
				player.sendMessage(noPermission);
			}
			break;
		case LIST:
			player.sendMessage(BoardGame.getBoardList());
			break;
		case INFO:
			bwg.showInfo(player);
			break;
		case QUIT:		
			bwg.stopGame(player);
			break;
		case SPECTATE:
			bwg.addSpectator(player, args);
			break;
		case SCORES:
			bwg.showScores(player,args);
			break;
		// HINT has no case of its own and lands here, doing nothing.
		default:
			break;
		}
	}

	private boolean isCommandCorrect(CommandSender sender, Command cmd, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(Response.NOT_IN_GAME.get());
			return false;
		}

		if (!cmd.getName().equalsIgnoreCase("bewooled")) {
			return false;
		}

		if (args.length < 1) {
			return false;
		}

		return true;
	}

	private void delboard(String[] args) {
		// Exactly two arguments are required, and the board must exist in the config and not be in
		// use before it is removed.
		if (args.length != 2) {
			player.sendMessage(Response.BOARD_NO_NAME.get());
			return;
		}

		String board = args[1];

		if (!(plugin.getConfig().contains("Boards." + board))) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return;
		}
		if (BoardGame.isBoardUsed(board)) {
			player.sendMessage(Response.BOARD_IN_USE.get());
			return;
		} else {
			bwb.delBoard(board);
			player.sendMessage(String.format(Response.BOARD_DELETED.get(),
					board));
		}


	}

	private void setboard(String[] args) {
		// Without a second argument, or with more than two, the board name comes from
		// Config.DefaultBoard.
		String board = plugin.getConfig().getString("Config.DefaultBoard");

		if (args.length == 2) { // Board name specified
			board = args[1];
		}

		Config.boardSave(player.getLocation(), board);
		bwb.setBoard(player.getLocation());

		player.sendMessage(String.format(Response.BOARD_SET.get(), board));
	}

	private enum CommandArgument {
		PLAY, RELOAD, SETBOARD, DELBOARD, LIST, INFO, HINT, QUIT, HELP, SPECTATE, SCORES;
	}
}

/*
 * Handles the wooldoku command for players by sending its first argument to one of three places:
 * game actions in WoolDokuGame, board building and removal in WoolDokuBoard, or the reload and
 * listing helpers. onCommand stores the sender in the player field, and the private setboard and
 * delboard read that field, so they depend on being called from inside onCommand. Only play,
 * reload, setboard and delboard check permissions here.
 */
package com.seldavex.plugins.wooldoku;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WoolDokuCommands implements CommandExecutor {
	public WoolDoku plugin;
	public WoolDokuBoard wdb;
	public WoolDokuGame wdg;
	public Player player;

	public WoolDokuCommands(WoolDoku woolDoku) {
		this.plugin = woolDoku;
		this.wdb = new WoolDokuBoard(plugin);
		this.wdg = new WoolDokuGame(plugin);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!isCommandCorrect(sender, cmd, args))
			return true;
		String noPermission = Response.NO_PERMISSION.get();
		player = (Player) sender;
		// bukkit commands
		switch (args[0].toLowerCase()) {
		case "help":
			Config.help(player, cmd);
			// Returning false makes Bukkit print the command's usage message after the help
			// output.
			return false;
		case "play":
			if (sender.hasPermission("wooldoku.player"))
				wdg.gameJoin(player, args);
			else
				sender.sendMessage(noPermission);
			break;
		case "spectate":
			wdg.spectatorAdd(player, args);
			break;
		case "list":
			player.sendMessage(BoardGame.getBoardList());
			break;
		case "check":
			wdg.checkGame(player);
			break;
		case "quit":
			wdg.gameStop(player);
			break;
		case "info":
			wdg.gameInfo(player);
			break;
		case "reload":
			if (sender.hasPermission("wooldoku.admin")) {
				plugin.reload();
				player.sendMessage(Response.RESET.get());
			} else
				sender.sendMessage(noPermission);
			break;
		case "hint":
			wdg.gameHintMode(player);
			break;
		case "setboard":
			if (sender.hasPermission("wooldoku.admin"))
				setboard(args);
			else
				sender.sendMessage(noPermission);
			break;
		case "delboard":
			if (sender.hasPermission("wooldoku.admin"))
				delboard(args);
			else
				sender.sendMessage(noPermission);
			break;
		}
		// Unknown subcommands fall through the switch and return true with no reply.
		return true;
	}

	private boolean isCommandCorrect(CommandSender sender, Command cmd, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(Response.NOT_IN_GAME.get());
			return false;
		}
		if (!cmd.getName().equalsIgnoreCase("wooldoku"))
			return false;
		if (args.length < 1)
			return false;
		return true;
	}

	private void delboard(String[] args) {
		String board;
		// Requires exactly one board name; any other argument count gets the BOARD_NO_NAME reply.
		if (args.length == 2)
			board = args[1];
		else {
			player.sendMessage(Response.BOARD_NO_NAME.get());
			return;
		}
		if (!plugin.getConfig().contains("Boards." + board)) {
			player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
			return;
		}
		// Deletion is refused while BoardGame reports the board in use, so blocks under an active
		// game are not cleared.
		if (BoardGame.isBoardUsed(board)) {
			player.sendMessage(Response.BOARD_IN_USE.get());
			return;
		}
		wdb.boardDelete(board);
		player.sendMessage("Board " + board + " deleted");
	}

	private void setboard(String[] args) {
		// The configured default name is used unless exactly one name argument is given.
		String board = plugin.getConfig().getString("Config.DefaultBoard");
		if (args.length == 2)
			board = args[1];
		// Saving first puts the board into Config before the protection rebuild inside
		// boardGenerate reads it.
		Config.boardSave(player.getLocation(), board);
		wdb.boardGenerate(player.getLocation());
		player.sendMessage(String.format(Response.BOARD_SET.get(), board));
	}

}

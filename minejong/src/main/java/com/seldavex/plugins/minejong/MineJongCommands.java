/*
 * Handles the "minejong" command for players in game. It checks the sender and arguments, matches
 * the first argument case-insensitively to a subcommand, and checks permission where one is
 * required. It then passes the work to MineJongGame, MineJongBoard, BoardGame or Config. The
 * player field is set on each call and read by runCommand and setboard.
 */
package com.seldavex.plugins.minejong;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MineJongCommands implements CommandExecutor {
	public MineJong plugin;
	public MineJongBoard mjb;
	public MineJongGame mjg;
	/**
	 * Overwritten on every command; the helper methods read it instead of taking a parameter.
	 */
	public Player player;
	/**
	 * Fetched once at construction, so later changes to the response text are not picked up here.
	 */
	private String noPermission = Response.NO_PERMISSION.get();

	public MineJongCommands(MineJong mineJong) {
		plugin = mineJong;
		mjb = new MineJongBoard(plugin);
		mjg = new MineJongGame(plugin);
	}

	private enum CommandArgument {
		PLAY, RELOAD, SETBOARD, DELBOARD, LIST, INFO, QUIT, HELP, SPECTATE, SCORES
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		// Returning true keeps Bukkit from printing the usage text when the sender, command or
		// arguments are rejected.
		if (!isCommandCorrect(sender, cmd, args)) {
			return true;
		}
		player = (Player) sender;

		for (CommandArgument c : CommandArgument.values()) {
			// Upper-casing the argument lets "spectate" match SPECTATE; unmatched arguments do
			// nothing and still return true.
			if (args[0].toUpperCase().equals(c.toString())) {
				if (c == CommandArgument.HELP) {
					Config.help(player, cmd);
					// Returning false after help also makes Bukkit print the command usage.
					return false;
				} else {
					runCommand(c, args);
				}
			}
		}
		return true;
	}

	private void runCommand(CommandArgument c, String[] args) {
		switch (c) {
		case PLAY:
			if (player.hasPermission("minejong.player")) {
				mjg.gameJoin(player, args);
			} else {
				player.sendMessage(noPermission);
			}
			break;
		case RELOAD:
			// RELOAD, SETBOARD and DELBOARD need "wooldoku.admin", PLAY needs "minejong.player",
			// and the rest need no permission.
			if (player.hasPermission("wooldoku.admin")) {
				plugin.reload();
				player.sendMessage(Response.RESET.get());
			} else {
				player.sendMessage(noPermission);
			}
			break;
		case SETBOARD:
			if (player.hasPermission("wooldoku.admin")) {
				setboard(args);
			} else {
				player.sendMessage(noPermission);
			}
			break;
		case DELBOARD:
			if (player.hasPermission("wooldoku.admin")) {
				mjb.delboard(player, args);
			} else {
				player.sendMessage(noPermission);
			}
			break;
		case LIST:
			player.sendMessage(BoardGame.getBoardList());
			break;
		case INFO:
			mjg.showInfo(player);
			break;
		case QUIT:
			mjg.stopGame(player);
			break;
		case SPECTATE:
			mjg.addSpectator(player, args);
			break;
		case SCORES:
			mjg.showScores(player, args);
			break;
		default:
			break;
		}
	}

	private boolean isCommandCorrect(CommandSender sender, Command cmd,
			String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(Response.NOT_IN_GAME.get());
			return false;
		}

		if (!cmd.getName().equalsIgnoreCase("minejong")) {
			return false;
		}

		if (args.length < 1) {
			return false;
		}

		return true;
	}

	private void setboard(String[] args) {
		// Uses the configured default board name unless a second argument names one, then saves
		// the player's location for it before generating the board.
		String board = plugin.getConfig().getString("Config.DefaultBoard");
		MineJongBoard mjBoard = new MineJongBoard(plugin);
		if (args.length > 1) {
			board = args[1];
		}
		Config.boardSave(player.getLocation(), board);
		mjBoard.boardGenerate(board);
		player.sendMessage(String.format(Response.BOARD_SET.get(), board));
	}

	/**
	 * Reloads the config, then disables and re-enables the plugin so the new settings take effect.
	 */
	public void reload(CommandSender sender) {
		this.plugin.reloadConfig();
		this.plugin.onDisable();
		this.plugin.onEnable();
		sender.sendMessage("Your settings have been reloaded");
	}

	/**
	 * True as soon as any inventory slot is non-null.
	 */
	public boolean hasItems(Player p) {
		for (ItemStack item : p.getInventory().getContents()) {
			if (item != null) {
				return true;
			}
		}
		return false;
	}

}

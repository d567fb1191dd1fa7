/*
 * Handles the /minejong command for players. It dispatches the reload, play, quit and setboard
 * subcommands, with permission checks where the code requires them, and shows help for anything
 * else. play records the player's board and former game mode in plugin.playerList and switches
 * them to creative. The board is marked as taken once playBoard stores its tile locations. quit
 * undoes this by clearing the tiles, restoring the game mode and removing the player, the board
 * entry and the listener's per-board state. Senders that are not players, or that give no
 * arguments, get help and a false return.
 */
package com.seldavex.plugins.minejong;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;

public class MineJongCommands implements CommandExecutor {
	private MineJong plugin;
	private FileConfiguration config;
	private String noPermission = ChatColor.RED + "You do not have permissions to use this command";
	private MineJongBoard mjBoard;
	public Block bl;
	
	public MineJongCommands(MineJong mineJong) {
		plugin = mineJong;
		config = plugin.getConfig();
		// One shared MineJongBoard serves both play and quit.
		mjBoard = new MineJongBoard(plugin);
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String command = cmd.getName();
		if (sender instanceof Player) {
			if (args.length > 0) {
				if (command.equalsIgnoreCase("minejong")) {
					// Matching on a String switch is case sensitive, so "Play" falls through to
					// help. quit has no permission check.
					switch (args[0]) {
						case "reload":
							if (sender.hasPermission("minejong.admin")) {
								reload(sender);
							} else {
								sender.sendMessage(noPermission);
							}
							return true;
						case "play":
							if (sender.hasPermission("minejong.player")) {
								play(sender, args);
							} else {
								sender.sendMessage(noPermission);
							}
							return true;
						case "quit":
							quit(sender);
							return true;
						case "setboard":
							if (sender.hasPermission("minejong.admin")) {
								setboard(sender, args);
							} else {
								sender.sendMessage(noPermission);
							}
							return true;
						default:
							break;
					}
					help(sender);
				}
				return true;
			}
			help(sender);
			// Returning false makes Bukkit also send the command's usage text from plugin.yml.
			return false;
		}
		help(sender);
		return false;
	}
	private void help(CommandSender sender) {
		PluginDescriptionFile pdf = plugin.getDescription();
		sender.sendMessage(ChatColor.GOLD + "======== " + pdf.getName() + " " + pdf.getVersion() + " ========");
		sender.sendMessage(pdf.getDescription());
		// Needs at least one author in the plugin description, otherwise get(0) throws.
		sender.sendMessage(ChatColor.GOLD + "Created by " + pdf.getAuthors().get(0));	}
	/**
	 * Builds at the player's current position, using "default" when no name is given. Reusing a
	 * name overwrites that board's saved anchor.
	 */
	private void setboard(CommandSender sender, String[] args) {
		Player player = (Player) sender;
		String board = "default";
		MineJongBoard mjBoard = new MineJongBoard(plugin);
		if (args.length > 1) {
			board = args[1];
		}
			mjBoard.createBoard(player.getLocation(), board);
		player.sendMessage("Board " + ChatColor.RED + board + ChatColor.RESET + " created");
	}
	/**
	 * The checks run in order: already playing, board name known (only checked when a name is
	 * given), board in use, then empty inventory. State changes only after all of them pass. The
	 * game mode is stored as its enum name so quit can restore it with GameMode.valueOf.
	 */
	public void play(CommandSender sender, String[] args) {
		Player player = (Player) sender;
		String board = "default";
		if (plugin.playerList.containsKey(player)) {
			player.sendMessage("You are already in a game");
			return;
		}
		if (args.length > 1) {
			board = args[1];
			if (!config.contains("Boards." + board)) {
				sender.sendMessage("There is no board by that name. Board names are case sensitive");
				return;
			}
		}
		if (plugin.boardProtection.containsKey(board)) {
			player.sendMessage("That board is already in use");
			return;
		}
		if (hasItems(player)) {
			player.sendMessage("You must empty your inventory before playing");
			return;
		}
		String gm = player.getGameMode().toString();
		plugin.playerList.put(player, new String[]{ board, gm });
		player.setGameMode(GameMode.CREATIVE);
		MineJongGame mjg = new MineJongGame();
		int[] puz = mjg.generateGame();
		mjBoard.playBoard(board, puz);
	}
	public void quit(CommandSender sender) {
		Player player = (Player) sender;
		if (plugin.playerList.containsKey(player)) {
			// Every value is zero, and convertBlocks turns zero into air, so playBoard clears all
			// 144 tiles. That call also re-stores the board's location array, which is why
			// boardProtection.remove must come after it.
			int[] resPuz = new int[144];
			String board = plugin.playerList.get(player)[0];
			for (int i = 0; i < resPuz.length; i++) {
				resPuz[i] = 0;
			}
			mjBoard.playBoard(board, resPuz);
			player.setGameMode(GameMode.valueOf(plugin.playerList.get(player)[1]));
			plugin.playerList.remove(player);
			plugin.boardProtection.remove(board);
			MineJongListener.matchedPairs.remove(board);
			MineJongListener.turn.remove(board);
			sender.sendMessage("You have quit MineJong");
			return;
		} else {
			sender.sendMessage(ChatColor.RED + "You must be playing MineJong to use this command.");
			return;
		}
	}
	/**
	 * Re-reads the config and then runs the plugin's disable and enable hooks directly.
	 */
	public void reload(CommandSender sender) {
		plugin.reloadConfig();
		plugin.onDisable();
		plugin.onEnable();
		sender.sendMessage("Your settings have been reloaded");
	}
	/**
	 * Any non-null slot in the inventory contents counts as holding an item.
	 */
	public boolean hasItems(Player p) {
		for (ItemStack is : p.getInventory().getContents())
            if (is != null)
                return true;
        return false;
	
	}
}

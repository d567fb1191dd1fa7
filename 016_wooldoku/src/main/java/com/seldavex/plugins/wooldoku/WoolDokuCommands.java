/*
 * Handles /wooldoku subcommands from players, dispatching on the first argument and checking
 * wooldoku.player for play and wooldoku.admin for setboard and reload. A game is one entry in the
 * plugin's shared map keyed by player, created by play and removed by quit or stopGame. Check and
 * solve read that entry's board name and solution and pass them to Board. Blocks, inventory and
 * game mode change only through the Board and WoolDokuGMinv built once per executor.
 */
package com.seldavex.plugins.wooldoku;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

public class WoolDokuCommands implements CommandExecutor {

	public WoolDoku plugin;
	public Board board;
	WoolDokuGMinv wdInv;
	String noPermission = ChatColor.RED
			+ "You do not have permissions to use this command";

	public WoolDokuCommands(WoolDoku wd) {
		this.plugin = wd;
		board = new Board(plugin);
		wdInv = new WoolDokuGMinv(plugin);
	}

	// Command switches
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		String command = cmd.getName();

		// Console senders and a bare /wooldoku fall through to help and return false, which makes
		// Bukkit also print the command's usage.
		if (sender instanceof Player && args.length > 0) {
			if (command.equalsIgnoreCase("wooldoku")) {
				switch (args[0]) {
				case "play":
					if (sender.hasPermission("wooldoku.player")) {
						play(sender, args);
					} else {
						sender.sendMessage(noPermission);
					}
					break;
				case "list":
					listBoards(sender);
					break;
				case "quit":
					quit(sender);
					break;
				case "check":
					check(sender);
					break;
				case "solve":
					solve(sender);
					break;
				case "setboard":
					if (sender.hasPermission("wooldoku.admin")) {
						setboard(sender, args);
					} else {
						sender.sendMessage(noPermission);
					}
					break;
				case "reload":
					if (sender.hasPermission("wooldoku.admin")) {
						reload(sender);
					} else {
						sender.sendMessage(noPermission);
					}
					break;
				default:
					help(sender);
				}

				return true;
			}
			return true;
		}
		help(sender);
		return false;
	}

	// WoolDoku help command
	public void help(CommandSender sender) {

		// Display plugin info
		PluginDescriptionFile pdf = plugin.getDescription();
		sender.sendMessage(ChatColor.GOLD + "======== " + pdf.getName() + " "
				+ pdf.getVersion() + " ========");
		sender.sendMessage(pdf.getDescription());
		sender.sendMessage(ChatColor.GOLD + "Created by "
				+ pdf.getAuthors().get(0));
		return;
	}

	// Start WoolDoku game
	public void play(CommandSender sender, String[] args) {
		Player player = (Player) sender;

		// If no hashmap key for name, begin playing
		if (!plugin.hashmap.containsKey(player)) {

			FileConfiguration conf = plugin.getConfig();

			// Selects board name
			String bName = "Board";
			// Arguments are play [difficulty] [board], so a board can only be named after a
			// difficulty: "play hard Arena" gives dif 64 on Arena, while plain "play" uses easy
			// (16) on "Board".
			if (args.length >= 3) {
				bName = args[2];
			}
			// Checks if board exists
			if (!conf.contains(bName)) {
				sender.sendMessage("There is no board by that name. Board names are case sensitive");
				return;
			}			
			// Checks if another player is using the board
			for (String[] game : plugin.hashmap.values()) {
				if (game[0].equals(bName)) {
					sender.sendMessage(ChatColor.RED + "That board is in use");
					return;
				}
			}
			// Sets difficulty level
			int dif = 16;
			if (args.length >= 2) {
				switch (args[1].toLowerCase()) {
				case "easy":
					dif = 16;
					break;
				case "medium":
					dif = 32;
					break;
				case "hard":
					dif = 64;
					break;
				default:
					player.sendMessage(ChatColor.RED
							+ "The difficulties are - easy, medium or hard");
					return;
				}
			}
			// Requires an empty inventory
			if (wdInv.hasItems(player)) {
				player.sendMessage("You must empty your inventory before playing");
				return;
			}

			// Generates wooldoku puzzle and solution
			SudokuPuzzle sudoku_puzzle = new SudokuPuzzle(dif);
			String puz = sudoku_puzzle.get();
			String sol = sudoku_puzzle.getSolution();
			String gm = player.getGameMode().toString();
			// Registered before join and startGame so leave can restore the game mode.
			plugin.hashmap.put(player, new String[] { bName, puz, sol, gm });

			// join switches to creative and hands out the wool colours; the original mode was read
			// just above.
			wdInv.join(sender);

			board.startGame(puz, bName);
			sender.sendMessage(ChatColor.GOLD + "You have started WoolDoku");
		} else {
			sender.sendMessage(ChatColor.RED + "You are already in a game");
		}
	}

	// Quit WoolDoku game
	public void quit(CommandSender sender) {
		Player player = (Player) sender;
		if (plugin.hashmap.containsKey(player)) {
			// The board is cleared and the game mode restored before removal, because leave looks
			// up the stored mode in this entry.
			board.resetBoard(plugin.hashmap.get(player)[0]);
			wdInv.leave(player);
			plugin.hashmap.remove(player);
			sender.sendMessage("You have quit WoolDoku");
		} else {
			sender.sendMessage(ChatColor.RED
					+ "You must be playing WoolDoku to use this command.");
		}
	}

	// Check for correct solution
	public void check(CommandSender sender) {
		// The sender itself is the map key; index 2 holds the solution generated at play time.
		if (plugin.hashmap.containsKey(sender)) {
			String bName = plugin.hashmap.get(sender)[0];
			String solution = plugin.hashmap.get(sender)[2];
			if (board.checkGame(solution, bName)) {
				sender.sendMessage(ChatColor.GOLD
						+ "Congradulations! Correct WoolDoku solution!");
			} else {
				sender.sendMessage(ChatColor.RED + "Thats not right. Keep Trying.");
			}
		} else {
			sender.sendMessage(ChatColor.RED + "You must be playing WoolDoku to use this command.");
		}
	}

	// Fill the board with the solution
	public void solve(CommandSender sender) {
		if (plugin.hashmap.containsKey(sender)) {
			String bName = plugin.hashmap.get(sender)[0];
			String solution = plugin.hashmap.get(sender)[2];
			// Reuses startGame to paint the solution over the same board cells, keeping the game
			// entry so check and quit still work.
			board.startGame(solution, bName);
			sender.sendMessage(ChatColor.RED + "Giving up so soon? To quit type /wooldoku quit.");
		} else {
			sender.sendMessage(ChatColor.RED + "You must be playing WoolDoku to use this command.");
		}

	}

	// Set board game
	public void setboard(CommandSender sender, String[] args) {

		// setBoard saves the player's world and block position under the name first, and
		// generateBoard then reads those values back to build the frame.
		board.setBoard(sender, args);
		board.generateBoard(args);

	}

	// Lists the current boards
	private void listBoards(CommandSender sender) {
		FileConfiguration conf = plugin.getConfig();
		String list = "";
		if (plugin.hashmap.isEmpty()) {
			// Top-level config keys are board names; with no games running, every board is
			// Available.
			for (String board : conf.getConfigurationSection("").getKeys(false)) {
				list = list + board + ChatColor.GREEN + " (Available)"
						+ ChatColor.RESET + ", ";
			}
		} else {
			boolean compare = false;
			// Board names of running games are copied out first; with one player on "Arena",
			// boards Board and Arena list as "Board (Available), Arena (In-Use), ".
			String[] hashBoard = new String[plugin.hashmap.size()];
			int i;
			for (i = 0; i < plugin.hashmap.size(); i++) {
				Player key = (Player) plugin.hashmap.keySet().toArray()[i];
				hashBoard[i] = plugin.hashmap.get(key)[0];
			}
			for (String board : conf.getConfigurationSection("").getKeys(false)) {
				for (i = 0; i < hashBoard.length; i++) {
					if (board.equals(hashBoard[i])) {
						compare = true;
						list = list + board + ChatColor.RED
								+ " (In-Use)" + ChatColor.RESET + ", ";
					}
				}
				if (compare == false) {
					list = list + board + ChatColor.GREEN
							+ " (Available)" + ChatColor.RESET + ", ";
				}
				// Reset for each board so one match does not mark later boards as in use.
				compare = false;
			}
		}
		sender.sendMessage(list);
	}

	// Reloads config settings
	public void reload(CommandSender sender) {
		// Games are ended before the file is reread, so boards are cleared at the positions they
		// were built from.
		plugin.stopGame();
		plugin.reloadConfig();
		sender.sendMessage("Your settings have been reloaded");
	}

}

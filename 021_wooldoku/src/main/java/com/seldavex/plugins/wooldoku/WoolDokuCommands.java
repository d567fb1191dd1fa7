/*
 * Runs the /wooldoku subcommands for players, which onCommand dispatches after checking the
 * permission nodes for play and the admin actions. A running game is the entry in the plugin's
 * shared hashmap for that player: a six-string array indexed by GAME. play creates that entry and
 * hint rewrites it. check (on a correct solution) and quit remove it after calling leave on the
 * WoolDokuGMinv helper, and quit first redraws the board through WoolDokuBoard. play refuses a
 * board that an existing entry names, so each board has at most one game, and list marks such
 * boards as in use.
 */
package com.seldavex.plugins.wooldoku;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

public class WoolDokuCommands implements CommandExecutor{
	public WoolDoku plugin;
	/**
	 * Built once per command executor, so every subcommand here shares this board helper and the
	 * inventory helper below.
	 */
	public WoolDokuBoard wdb;
	WoolDokuGMinv wdInv;
	
	/**
	 * Enum GAME gives the index of each value in a player's game data array.
	 * can be used by WoolDokuCommands.GAME.BOARD or GAME.BOARD if in the same file
	 *
	 */
	public static enum GAME{
		/**
		 * Slot numbers in each player's game array. For example, GAME.HINT.getCode() is 5, the
		 * last slot, and the arrays built in play and hint list their values in this same order.
		 */
		BOARD(0), PUZZLE(1), SOLUTION(2), GAMEMODE(3), DIFFICULTY(4), HINT(5);
		 private int code;
		 GAME(int value) {
		        this.code = value;
		    }
		 public int getCode(){
			 return code;
		 }
	}

	String noPermission = ChatColor.RED  + "You do not have permissions to use this command";

	public WoolDokuCommands(WoolDoku woolDoku) {
		this.plugin = woolDoku;
		this.wdb = new WoolDokuBoard(plugin);
		this.wdInv = new WoolDokuGMinv(plugin);
	}

	/**
	 * Senders that are not players, and calls with no arguments, get the help text and a false
	 * return, which lets Bukkit show the usage. An unknown first argument also prints help but
	 * returns true. quit, hint, check and list run without any permission check.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		String command = cmd.getName();
		if (sender instanceof Player && args.length > 0){
			if (command.equalsIgnoreCase("wooldoku")){
				switch (args[0]){
					case "play":
						if (sender.hasPermission("wooldoku.player")){
							play(sender, args);
						} else {
							sender.sendMessage(noPermission);
						}
						break;
					case "quit":
						solve(sender);
						break;
					case "hint":
						hint(sender);
						break;
					case "check":
						// The cast holds because the outer branch admits only Player senders.
						check((Player) sender);
						break;
					case "setboard":
						if (sender.hasPermission("wooldoku.admin")){
							setboard(sender, args);
						} else {
							sender.sendMessage(noPermission);
						}
						break;
					case "delboard":
						if (sender.hasPermission("wooldoku.admin")){
							delboard(sender, args);
						} else {
							sender.sendMessage(noPermission);
						}
						break;
					case "reload":
						if (sender.hasPermission("wooldoku.admin")){
							reload(sender);
						} else {
							sender.sendMessage(noPermission);
						}
						break;
					case "list":
						listBoards(sender);
						break;
					default:
						help(sender);
						break;
				}
			}
		} else {
			help(sender);
			return false;
		}
		return true;
	}
	//Removes a board from the config section "Boards"
	private void delboard(CommandSender sender, String[] args) {
		Player player = (Player) sender;
		if (args.length == 2){
			if (plugin.getConfig().contains("Boards." +  args[1])){ //Check if the board name exists
				wdb.delBoard(args[1]);
				player.sendMessage("Board " + args[1] + " deleted");
			} else {
				player.sendMessage("There is no board by that name");
			}
		}else{
			player.sendMessage("You must type the name of the baord you wish to delete");
		}
	}
	//Confirms that the user is playing and sets hint mode on for multiplier
	private void hint(CommandSender sender) {
		if (plugin.hashmap.containsKey(sender)){
			Player player = (Player) sender;
			String bName = plugin.hashmap.get(player)[GAME.BOARD.getCode()];
			String gm = plugin.hashmap.get(player)[GAME.GAMEMODE.getCode()];
			String puz = plugin.hashmap.get(player)[GAME.PUZZLE.getCode()];
			String sol = plugin.hashmap.get(player)[GAME.SOLUTION.getCode()];
			String diff = plugin.hashmap.get(player)[GAME.DIFFICULTY.getCode()];
			String hintOn = plugin.hashmap.get(player)[GAME.HINT.getCode()];
			// A player whose hint flag is already set gets a message and their entry stays
			// unchanged.
			if (hintOn == "true"){
				player.sendMessage(ChatColor.RED + "Hint mode is already on");
			}else{
				hintOn = "true";
				plugin.hashmap.remove(player);
				// The replacement array differs only in the HINT slot and must keep the GAME
				// order, or later lookups by index would read the wrong values.
				plugin.hashmap.put(player, new String[]{bName, puz, sol, gm, diff, hintOn});
				player.sendMessage(ChatColor.GREEN + "Hint mode on");
			}
		} else {
			sender.sendMessage(ChatColor.RED  + "You must be playing WoolDoku to use this command.");
		}
		
	}
	//Lists the boards, marking each as available or in use
	private void listBoards(CommandSender sender) {
		FileConfiguration conf = plugin.getConfig();
		String list = "";
		if (!conf.contains("Boards")){
			sender.sendMessage("There are no boards");
		} else {
			if (plugin.hashmap.isEmpty()){
				for (String board : conf.getConfigurationSection("Boards.").getKeys(false)){
					list = list + board + ChatColor.GREEN + " (Available)" + ChatColor.RESET + ", ";
				}
			} else {
				boolean compare = false;
				// Collects the board name of every active game, so that each configured board can
				// then be compared against all of them.
				String[] hashBoard = new String[plugin.hashmap.size()];
				for (int i=0; i < plugin.hashmap.size(); i++){
					// The keySet is turned into an array on each pass, and index i lines up
					// because the map is not changed during this loop.
					Player key = (Player) plugin.hashmap.keySet().toArray()[i];
					hashBoard[i] = plugin.hashmap.get(key)[GAME.BOARD.getCode()];
				}
				for (String board : conf.getConfigurationSection("Boards.").getKeys(false)){
					for (int i=0; i < hashBoard.length; i++){
						if (board.equals(hashBoard[i])){
							compare = true;
							list = list + board + ChatColor.RED + " (In-Use)" + ChatColor.RESET + ", ";
						}
					}
					if (!compare){
						list = list + board + ChatColor.GREEN + " (Available)" + ChatColor.RESET + ", ";
					}
					// Reset for each board, so one board marked as in use does not mark the boards
					// after it.
					compare = false;
				}
			}
			sender.sendMessage(list);
		}
	}
	//Help command
	private void help(CommandSender sender) {
		PluginDescriptionFile pdf = plugin.getDescription();
		sender.sendMessage(ChatColor.GOLD + "======== " + pdf.getName() + " " + pdf.getVersion() + " ========");
		sender.sendMessage(pdf.getDescription());
		// Reads the first entry of the author list in the plugin description.
		sender.sendMessage(ChatColor.GOLD + "Created by " + pdf.getAuthors().get(0));
	}
	//Sets up the play command
	private void play(CommandSender sender, String[] args) {
		Player player = (Player) sender;
		if (!plugin.hashmap.containsKey(player)){ // Check if user is already playing
			FileConfiguration conf = plugin.getConfig();
			String bName = conf.getString("Config.DefaultBoard");
			if (args.length >= 3){ //Check if a board name has been defined
				bName = args[2];
			}
			// check if the board name exists
			if (!conf.contains("Boards." + bName)){
				sender.sendMessage("There is no board by that name. Board names are case sensitive");
				return;
			}
			// check if another player is using the board
			for (String[] game : plugin.hashmap.values()){
				if (game[GAME.BOARD.getCode()].equals(bName)){
					sender.sendMessage(ChatColor.RED + "That board is in use");
					return;
				}
			}
			// The difficulty word picks the number passed to WoolDokuPuzzle: easy 16, medium 32,
			// hard 64.
			int dif = 16;
			String diff = "easy";
			if (args.length >= 2){
				diff = args[1].toLowerCase();
				switch (diff){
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
						player.sendMessage(ChatColor.RED + "The difficulties are - easy, medium or hard");
						return;
				}
			}
			if (wdInv.hasItems(player)){
				player.sendMessage("You must empty your inventory before playing");
				return;
			}
			WoolDokuPuzzle sudoku_puzzle = new WoolDokuPuzzle(dif);
			String puz = sudoku_puzzle.get();
			String sol = sudoku_puzzle.getSolution();

			// Stored as the enum name, for example "SURVIVAL", in the GAMEMODE slot.
			String gm = player.getGameMode().toString();
			String hint = "false";
			// The entry is added before join and startGame are called, so the player counts as
			// playing while those calls run.
			plugin.hashmap.put(player, new String[]{bName, puz, sol, gm, diff, hint});
			wdInv.join(sender);
			wdb.startGame(puz, bName);
			sender.sendMessage(ChatColor.GOLD + "You have started WoolDoku");
		} else {
			sender.sendMessage(ChatColor.RED  + "You are already in a game");
		}
	}
	//Checks the players solution to determine if they are correct
	public void check(Player player){
		if (plugin.hashmap.containsKey(player)){
			String bName = plugin.hashmap.get(player)[GAME.BOARD.getCode()];
			String solution = plugin.hashmap.get(player)[GAME.SOLUTION.getCode()];
			if (this.wdb.checkGame(solution, bName)){
				player.sendMessage(ChatColor.GOLD + "Congradulations! Correct WoolDoku solution!");
				if (plugin.getConfig().getBoolean("Config.Vault")){
					givePrize(player, bName);
				}
				wdInv.leave(player);
				plugin.hashmap.remove(player);
			}else{
				player.sendMessage(ChatColor.RED + "Thats not right. Keep Trying.");
			}
		} else{
			player.sendMessage(ChatColor.RED  + "You must be playing WoolDoku to use this command.");
		}
	}
	//Rewards player through Vault Economy by amount in Config
	public void givePrize(Player player, String bName){
		String diff = plugin.hashmap.get(player)[GAME.DIFFICULTY.getCode()].toLowerCase();
		double prize = 5;
		switch (diff){
			case "easy":
				prize = plugin.getConfig().getInt("Boards." + bName + ".Prizes.Easy");
				break;
			case "medium":
				prize = plugin.getConfig().getInt("Boards." + bName + ".Prizes.Medium");
				break;
			case "hard":
				prize = plugin.getConfig().getInt("Boards." + bName + ".Prizes.Hard");
				break;
		}
		if (plugin.hashmap.get(player)[GAME.HINT.getCode()] == "true"){
			prize = prize * plugin.getConfig().getDouble("Config.HintMultiplier");
		}
		// Uses the economy held in a static field on WoolDoku, so the Vault setting assumes that
		// field has been set.
		Economy econ = WoolDoku.econ;
		EconomyResponse response = econ.depositPlayer(player.getName(), prize);
		if (response.transactionSuccess()){
			player.sendMessage(ChatColor.GOLD+"You were given " + ChatColor.GREEN+econ.format(response.amount) + ChatColor.GOLD+" for finishing the " + ChatColor.GREEN+bName + ChatColor.GOLD + " board on " + ChatColor.GREEN + diff);
		}else{
			player.sendMessage(String.format(ChatColor.RED + "An error occured: %s", response.errorMessage));
		}
	}
	//Fills the board with the solution and ends the player's game
	private void solve(CommandSender sender) {
		if (plugin.hashmap.containsKey(sender)){
			Player player = (Player) sender;
			String bName = plugin.hashmap.get(player)[GAME.BOARD.getCode()];
			String solution = plugin.hashmap.get(player)[GAME.SOLUTION.getCode()];
			wdb.startGame(solution, bName);
			sender.sendMessage(ChatColor.RED  + "You have quit WoolDoku");
			wdInv.leave(player);
			plugin.hashmap.remove(player);
		} else {
			sender.sendMessage(ChatColor.RED  + "You must be playing WoolDoku to use this command.");
		}
		
	}
	//Starts the generate and setboard to save to config
	private void setboard(CommandSender sender, String[] args) {
		this.wdb.setBoard(sender, args);
		this.wdb.generateBoard(args);
	}
	//Runs the stopgame then reloads config
	private void reload(CommandSender sender) {
		this.plugin.stopGame();
		this.plugin.reloadConfig();
		sender.sendMessage("Your settings have been reloaded");
	}

}

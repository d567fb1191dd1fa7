/*
 * Handles the /minejong command for in-game players. onCommand first checks the sender and command
 * name, then stores the sender in the shared player field. It then dispatches on the first
 * argument to board admin through MineJongBoard, game actions through MineJongGame, the board
 * list, or a plugin reload. An unknown subcommand falls through and returns true without a reply.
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
	 * This field is overwritten on every command and read later by setboard, so it only ever holds
	 * the most recent sender.
	 */
	public Player player;

	public MineJongCommands(MineJong instance) {
		this.plugin = instance;
		mjb = new MineJongBoard(plugin);
		mjg = new MineJongGame(plugin);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// A rejected command still returns true, so Bukkit does not also print the usage text.
		if (!isCommandCorrect(sender,cmd,args)) return true;
		
		String noPermission = Response.NO_PERMISSION.get();
		// The cast relies on isCommandCorrect having turned away non-player senders.
		player = (Player)sender;
		
		switch (args[0]) {

		case "setboard":
			if (sender.hasPermission("minejong.admin")) {
				setboard(args);
			} else sender.sendMessage(noPermission);
			
			break;

		case "delboard":
			if (sender.hasPermission("minejong.admin")) {
				mjb.delboard(player, args);
			} else sender.sendMessage(noPermission);

			break;

		case "help":
			Config.help(player, cmd);
			// Returning false makes Bukkit send the command's usage message after the help text.
			return false;

		case "play":
			if (sender.hasPermission("minejong.player"))
				mjg.gameJoin(player, args);
			else sender.sendMessage(noPermission);
			
			break;

		case "spectate":
			mjg.spectatorAdd(player, args);
			break;

		case "info":
			mjg.gameInfo(player);
			
			break;

		case "quit":
			mjg.gameStop(player);
			break;

		case "list":
			player.sendMessage(BoardGame.getBoardList());
			break;

		case "reload":
			if (sender.hasPermission("minejong.admin")) {
				plugin.reload();
				player.sendMessage(Response.RESET.get());
			} else sender.sendMessage(noPermission);

			break;
		}

		return true;
	}
	
	private boolean isCommandCorrect(CommandSender sender, Command cmd, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("MineJong commands only work in-game");
			return false;
		}

		if (!cmd.getName().equalsIgnoreCase("minejong"))
			return false;
		
		if (args.length < 1)
			return false;
		
		
		
		return true;
	}
	
	
	/**
	 * Saves the board coordinates to the config file and generates the board
	 * @param args command arguments; args[1] is the board name, if given
	 */
	private void setboard(String[] args){
		String board;
		
		// With no name argument and no such config key, getString yields null and board stays
		// null.
		board = plugin.getConfig().getString("Config.DefaultBoard");
		
		MineJongBoard mjBoard = new MineJongBoard(plugin);
		
		if (args.length > 1) {
			board = args[1];
		}

		// The player's current location becomes the board corner. It must be saved before
		// boardGenerate reads it back through Config.
		Config.boardSave(player.getLocation(), board);
		
		mjBoard.boardGenerate(board);
		
		player.sendMessage(String.format(Response.BOARD_SET.get(), board));
	}
	

	/**
	 * reload the plugins configuration file
	 * @param sender 
	 */
	public void reload(CommandSender sender) {
		plugin.reloadConfig();
		
		plugin.onDisable();
		plugin.onEnable();
		
		sender.sendMessage("Your settings have been reloaded");
	}
	
	public boolean hasItems(Player p) {
	    // Returns true at the first occupied slot, so an inventory of only empty slots gives
	    // false.
	    for (ItemStack is : p.getInventory().getContents())
	        if (is != null)
	            return true;

	    return false;
	}
}

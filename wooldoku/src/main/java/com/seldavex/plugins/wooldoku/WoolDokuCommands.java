/*
 * Handles the wooldoku command for in-game players by matching the first argument, in any case, to
 * a CommandArgument name and routing it to the game, board or config code. isCommandCorrect
 * filters out other commands, non-player senders and empty arguments before dispatch. The sender
 * is kept in the player field for the helper methods of the same call. PLAY needs the player
 * permission and RELOAD, SETBOARD and DELBOARD the admin one; runCommand checks no permission for
 * the rest.
 */
package com.seldavex.plugins.wooldoku;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WoolDokuCommands implements CommandExecutor {
	private WoolDoku plugin;
	private WoolDokuBoard wdb;
	private WoolDokuGame wdg;
	private Player player;
	/**
	 * The message is read once when the executor is built, so a later change to the response text
	 * would not reach this field.
	 */
	private String noPermission = Response.NO_PERMISSION.get();

	/**
	 * Constructor to get instance of main class.
	 * @param woolDoku
	 *            Instance of the main class.
	 */
	public WoolDokuCommands(WoolDoku woolDoku) {
		plugin = woolDoku;
		wdb = new WoolDokuBoard(plugin);
		wdg = new WoolDokuGame(plugin);
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
				
		if (!isCommandCorrect(sender,cmd,args)) {
			// Returning true after a failed precheck stops Bukkit from also printing the command's
			// usage text; an unmatched subcommand likewise returns true with no reply.
			return true;
		}
		player = (Player) sender;	
				
		for (CommandArgument c : CommandArgument.values()) {
			if (args[0].toUpperCase().equals(c.toString())) {
				if (c == CommandArgument.HELP) {
					Config.help(player,cmd);
					// Returning false here makes Bukkit also send the command's usage text after
					// the help output.
					return false;
				} else {
					runCommand(c, args);
					return true;
				}
			} 
		}
		return true;	
	}
	
	private void runCommand(CommandArgument c, String[] args) {
		switch (c) {
		case PLAY:  
			if (player.hasPermission("wooldoku.player")) 
				wdg.gameJoin(player,args); 
			else 
				player.sendMessage(noPermission);
			break;
		case RELOAD:
			if (player.hasPermission("wooldoku.admin")) {
				plugin.reload();
				player.sendMessage(Response.RESET.get());			
			} else
				player.sendMessage(noPermission);
			break;
		case SETBOARD: 
			if (player.hasPermission("wooldoku.admin")) {
				setboard(args);
			}	else
				player.sendMessage(noPermission);
			break;
		case DELBOARD: 
			if (player.hasPermission("wooldoku.admin")) {
				delboard(args);
			}  else
				player.sendMessage(noPermission);
			break;
		case LIST:
			player.sendMessage(BoardGame.getBoardList());
			break;
		case CHECK: 
			wdg.checkGame(player); 
			break;
		case INFO: 
			wdg.gameInfo(player);
			break;
		case HINT: 
			wdg.gameHintMode(player); 
			break;
		case QUIT: 
			wdg.gameStop(player); 
			break;
		case SPECTATE:
			wdg.spectatorAdd(player, args);
			break;
		case SCORES:
			wdg.showScores(player,args);
			break;
			default:
			break;						
		}
	}
	
	private boolean isCommandCorrect(CommandSender sender, Command cmd, String[] args) {
		if (!cmd.getName().equalsIgnoreCase("wooldoku"))
		{
			return false;
		} 
		
		if (!(sender instanceof Player)) {
			sender.sendMessage(Response.NOT_IN_GAME.get());
			return false;
		}
		
		if (args.length < 1) {
			Config.help((Player)sender, cmd);
			return false;
		}		
		return true;
	}
	
	
	private void delboard(String[] args) {
		
		if (args.length != 2) {
			player.sendMessage(Response.BOARD_NO_NAME.get());
			return;
		}
		
		String board = args[1];

		if (!this.plugin.getConfig().contains("Boards." + board)) {				
			player.sendMessage(String.format(Response.NOT_BOARD.get(),board));
			return;
		}
		
		// Deletion is refused while the board is being played.
		if (BoardGame.isBoardUsed(board)) {
			player.sendMessage(Response.BOARD_IN_USE.get());
			return;
		}
			
		wdb.delBoard(board);
		player.sendMessage(String.format(Response.BOARD_DELETED.get(),board));	
	}
	
	private void setboard(String[] args) {
				
		String board = plugin.getConfig().getString("Config.DefaultBoard");
		
		// Only exactly two arguments select a name; with one or three or more arguments the
		// default board from config is used.
		if (args.length == 2)
			board = args[1];
			
			Config.saveBoard(player.getLocation(),board);
			wdb.setBoard(player.getLocation());
			player.sendMessage(String.format(Response.BOARD_SET.get(),board));
			
	}	
	
	private enum CommandArgument {
		/**
		 * Upper-cased first arguments are compared against these names; a new constant also needs
		 * a case in runCommand, or it falls to the default branch and does nothing.
		 */
		PLAY,RELOAD,SETBOARD,DELBOARD,LIST,CHECK,INFO,HINT,QUIT,HELP,SPECTATE,SCORES;
	}
}

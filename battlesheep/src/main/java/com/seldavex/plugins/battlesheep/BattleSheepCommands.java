package com.seldavex.plugins.battlesheep;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// Initialize and run all commands issued to the plugin.
public class BattleSheepCommands implements CommandExecutor {
	private BattleSheep plugin;
	private BattleSheepBoard bsb;
	private BattleSheepGame bsg;
	private Player player;
		
	private String noPermission = Response.NO_PERMISSION.get();
	

	public BattleSheepCommands(BattleSheep battleSheep) {
		this.plugin = battleSheep;
		this.bsb = new BattleSheepBoard(this.plugin);
		this.bsg = new BattleSheepGame(this.plugin);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
	      
		// Check if command is coming from a player
		if(!isCommandCorrect(sender, cmd, args)){
			// Returning true keeps Bukkit from printing the usage text; isCommandCorrect has
			// already replied where a reply is needed.
			return true;
		}
		
		// Convert sender to player
		this.player = (Player) sender;
		
		// Begin the command sequence
		for(CommandArgument c : CommandArgument.values()){
			// Only the input is uppercased. An argument matching no enum name runs nothing and
			// gets no reply.
			if(args[0].toUpperCase().equals(c.toString())){
				if(c == CommandArgument.HELP){
					Config.help(this.player, cmd);
					// Returning false makes Bukkit print the command usage after the help.
					return false;
				}
				
				this.runCommand(c, args);
			}
		}
		return true;
	}
	
	// Check if a player issued this command:
	private boolean isCommandCorrect(CommandSender sender, Command cmd, String[] args){
		if (!cmd.getName().equalsIgnoreCase("battlesheep"))
			   return false;
		   
		   if (!(sender instanceof Player)) {
			   sender.sendMessage(Response.NOT_IN_GAME.get());
			   return false;
		   }
		   
		   // Guarantees args[0] exists before onCommand reads it.
		   if (args.length < 1){
			   Config.help((Player)sender, cmd);
			  return false;
		   }
		   
		   return true;
	}
	
	// Check command and run a game function. 
	private void runCommand(CommandArgument c, String[] args){
		switch(c){
			case PLAY:
				if(player.hasPermission("battlesheep.player")){
					this.bsg.joinGame(this.player, args);
				}else{
					player.sendMessage(noPermission);
				}break;
			case RELOAD:
				if(player.hasPermission("battlesheep.admin")){
					this.plugin.reload();
					this.player.sendMessage(Response.RESET.get());
				}else{
					player.sendMessage(noPermission);
				}break;
			case SETBOARD:
				if(this.player.hasPermission("battlesheep.admin")){
					this.setboard(args);
				}else{
					player.sendMessage(noPermission);
				}break;
			case DELBOARD:
				if(this.player.hasPermission("battlesheep.admin")){
					this.delboard(args);
				}else{
					player.sendMessage(noPermission);
				}break;
			case REQUEST:
				this.bsg.sendRequest(this.player, args);
				break;
			case ACCEPT:
				if(this.player.hasPermission("battlesheep.player")){
					this.bsg.acceptRequest(this.player);
				}else{
					player.sendMessage(noPermission);
				}break;
			case REJECT:
				this.bsg.rejectRequest(this.player);
				break;
			case LIST:
				this.player.sendMessage(BoardGame.getBoardList());
				break;
			case INFO:
				BoardGame.gameInfo(this.player);
				break;
			case QUIT:
				this.bsg.leaveGame(this.player);
				break;
			case SPECTATE:
				this.bsg.spectatorAdd(this.player, args);
				break;
			default:break;
		}
			   
	}

	/**
	 * Needs exactly two arguments. A board with sheep locations listed counts as in use and is
	 * kept.
	 */
	private void delboard(String[] args) {
		// Check for name
		if(args.length != 2){
			this.player.sendMessage(Response.BOARD_NO_NAME.get());
			return;
		}
		String boardName = args[1];
		
		// Make sure that the board exists
		if(!this.plugin.getConfig().contains("Boards."+boardName)){
			this.player.sendMessage(String.format(Response.NOT_BOARD.get(), boardName));
			return;
		}
		
		// Make sure that the board is not in use.
		if(BoardGame.isBoardUsed(boardName)){
			this.player.sendMessage(Response.BOARD_IN_USE.get());
			return;
		}
		
		// Delete board
		this.bsb.delBoard(boardName);
		this.player.sendMessage(String.format(Response.BOARD_DELETED.get(), boardName));
	}

	private void setboard(String[] args) {
		String board;

		// Default Board Name
		board = this.plugin.getConfig().getString("Config.DefaultBoard");

		// Check if a board name exist
		if(args.length == 2){
			// Only the exact two-argument form overrides the configured default name. Any other
			// count falls back to the default.
			board = args[1];
		}
		
		// Board corner is the player's location; the player is moved 3 blocks out of the way
		Location temp = player.getLocation();
		// Teleporting after reading the location keeps temp at the spot the player stood on.
		player.teleport(player.getLocation().add(0,0,3));
		
		// Save the values / Initialize the board config.
		Config.saveBoard(temp, board);
		
		// Create new board.
		this.bsb.setBoard(temp);
		
		// Let player know that the board was saved.
		this.player.sendMessage(String.format(Response.BOARD_SET.get(), board));
	}
	
	private enum CommandArgument{
		PLAY,
		RELOAD,
		SETBOARD,
		DELBOARD,
		REQUEST,
		ACCEPT,
		REJECT,
		LIST,
		INFO,
		QUIT,
		HELP,
		SPECTATE,
		SCORES
	}
}

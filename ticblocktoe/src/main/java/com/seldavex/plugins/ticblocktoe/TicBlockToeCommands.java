/*
 * Routes each "/ticblocktoe" subcommand to board and game actions. onCommand checks the command,
 * sender and argument count in isCommandCorrect, matches the first argument against
 * CommandArgument, and hands it to runCommand. runCommand checks the subcommand's permission
 * before calling the shared TicBlockToeGame or TicBlockToeBoard helper. The sending player is kept
 * in a field for one call, and the private board handlers read it from there.
 */
package com.seldavex.plugins.ticblocktoe;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TicBlockToeCommands implements CommandExecutor{
	
	private TicBlockToe plugin;
	private TicBlockToeBoard tbtb;
	private TicBlockToeGame tbtg;
	
	/**
	 * Overwritten on every accepted command and read by runCommand, delboard and setboard, so
	 * those must run within the same onCommand call.
	 */
	private Player player;
	
	private String noPermission;

	public TicBlockToeCommands(TicBlockToe ticBlockToe) {
		// Read once here; a reload builds a new executor in onEnable, which fetches it again.
		this.noPermission = Response.NO_PERMISSION.get();
		this.plugin = ticBlockToe;
		this.tbtb = new TicBlockToeBoard( plugin );
		this.tbtg = new TicBlockToeGame ( plugin );
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// Check arguments and check entry into game
		if ( !isCommandCorrect( sender, cmd, args ) ) {
			// Returning true keeps Bukkit from also printing the command's usage text.
			return true;
		}
		player = ( Player ) sender;
		
		for ( CommandArgument c : CommandArgument.values())
		{
			//Check they equal and run command without return value
			if ( args[0].toUpperCase().equals( c.toString() ) )
			{
				if( c == CommandArgument.HELP )
				{
					Config.help(player, cmd);
					// Returning false after the help text makes Bukkit print the usage line as
					// well.
					return false;
				}
				runCommand( c, args );
			}			
		}		
		return true;
	}

	private boolean isCommandCorrect( CommandSender sender, Command cmd, String[] args) {
		// Checks command
		if ( !cmd.getName().equalsIgnoreCase( "ticblocktoe") ) {
			return false;
		}

		// Checks sender
		if ( ! ( sender instanceof Player ) ) {
			sender.sendMessage( Response.NOT_IN_GAME.get() );
			return false;
		}

		// Check args
		if ( args.length < 1 ) {
			Config.help(( Player ) sender, cmd);
			return false;
		}

		return true;
	}

	private void runCommand(CommandArgument c, String[] args) {
		switch( c ) {
		case PLAY:
			if ( player.hasPermission("ticblocktoe.player") ) {
				tbtg.joinGame( player, args );
			}
			else {
				player.sendMessage( noPermission );
			}
			break;
		case RELOAD:
			if ( player.hasPermission("ticblocktoe.admin") ) {
				plugin.reload();
				player.sendMessage( Response.RESET.get() );
			}
			else {
				player.sendMessage( noPermission );
			}
			break;
		case SETBOARD:
			if ( player.hasPermission("ticblocktoe.admin") ) {
				setboard( args );
			}
			else {
				player.sendMessage( noPermission );
			}
			break;
		case DELBOARD:
			if ( player.hasPermission("ticblocktoe.admin") ) {
				delboard( args );
			}
			else {
				player.sendMessage( noPermission );
			}
			break;
		case REQUEST:
				tbtg.sendRequest( player, args );
			break;
		case ACCEPT:
			if ( player.hasPermission("ticblocktoe.player") ) {
				tbtg.acceptRequest( player );
			}
			else {
				player.sendMessage( noPermission );
			}
			break;
		case REJECT:
				tbtg.rejectRequest( player );
			break;
		case LIST:
				player.sendMessage(BoardGame.getBoardList());
			break;
		case INFO: BoardGame.gameInfo( player );
		break;
		case QUIT: tbtg.leaveGame(player);
		break;
		case SPECTATE:
			tbtg.spectatorAdd( player, args );
			break;
		case SCORES:
			tbtg.showScores( player, args );
			break;
		default:
			break;
		}
	}

	

	private void delboard(String[] args) {
		//Check arguments
		if ( args.length != 2 ) {
			//Not entered
			player.sendMessage( Response.BOARD_NO_NAME.get() );
			return;
		}
		String board = args[1];
		if ( ! plugin.getConfig().contains( "Boards."  + board ) ) {
			//No such board exists
			player.sendMessage( String.format( Response.NOT_BOARD.get(), board ) );
			return;
		}
		// A board with an entry in playableLocations has a game set up by useBoard, so deleting it
		// is refused.
		if ( BoardGame.playableLocations.containsKey( board ) ) {
			player.sendMessage( Response.BOARD_IN_USE.get() );
			return;
		}
		
		//Assume correct and delete
		tbtb.delBoard( board );
		player.sendMessage( String.format( Response.BOARD_DELETED.get(), board ) );
				
	}

	private void setboard(String[] args) {
		// "setboard" alone uses the configured default name and "setboard arena" uses "arena"; any
		// other argument count also falls back to the default.
		String board = plugin.getConfig().getString( "Config.DefaultBoard" );
		if (args.length == 2 ) {
			board = args[1];
		}
		// Saved before setBoard, because setBoard rebuilds protection from the saved boards and
		// would otherwise leave out this one.
		Config.saveBoard( player.getLocation(), board );
		tbtb.setBoard( player.getLocation() );
		player.sendMessage( String.format( Response.BOARD_SET.get(), board ) );
	}
	
	/**
	 * Constant names must match the typed subcommands in upper case, since onCommand compares them
	 * to the uppercased first argument.
	 */
	private enum CommandArgument
	{
		PLAY,RELOAD,SETBOARD,DELBOARD,REQUEST,ACCEPT,REJECT,LIST,INFO,QUIT,HELP,SPECTATE,SCORES;
	}
}

package com.seldavex.plugins.wooldoku;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One instance handles every /wooldoku command, so the player field holds the sender of the
 * current call and is overwritten on each call.
 */
public class WoolDokuCommands implements CommandExecutor {

  public WoolDoku plugin;
  public WoolDokuBoard wdb;
  public WoolDokuGame wdg;
  public Player player;

  public WoolDokuCommands(WoolDoku woolDoku) {
    this.plugin = woolDoku;
    wdb = new WoolDokuBoard(plugin);
    wdg = new WoolDokuGame(plugin);
  }
  
  /**
   * When isCommandCorrect fails, this returns true so Bukkit does not also print the usage. Past
   * that check, the Player cast cannot fail and args[0] exists.
   */
  @Override
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    // Check commands are being run correctly
    if (!isCommandCorrect(sender, cmd, args)) { return true;}
   
    // The no permissions message
    String noPermission = Response.NO_PERMISSION.get();
    
    // All commands require a player object, so assign that here.
    this.player = (Player) sender;
    
    // The sub arguments.    
    String argComm = args[0].toLowerCase();
    
    // Starting the game
    if (argComm.equals("play")) {
      // Only play, reload, setboard and delboard check permissions. The other commands are open to
      // any player.
      if (sender.hasPermission("wooldoku.player")) {
        wdg.gameJoin(player, args);
      } else {sender.sendMessage(noPermission);}
    
    // Resetting the plugin
    } else if (argComm.equals("reload")) {
      if (sender.hasPermission("wooldoku.admin")) {
        // Stops all games, then runs enable again with the config read from disk.
        plugin.reload();
        player.sendMessage(Response.RESET.get());
      } else {sender.sendMessage(noPermission);}
    
    // Set the board
    } else if (argComm.equals("setboard")) {   
      if (sender.hasPermission("wooldoku.admin")) {
        setboard(args);
      } else {sender.sendMessage(noPermission);}
    
    // Delete a board
    } else if (argComm.equals("delboard")) {
      if (sender.hasPermission("wooldoku.admin")) {
        delboard(args);	
      } else {sender.sendMessage(noPermission);}

    // List the current boards
    } else if (argComm.equals("list")) {
      player.sendMessage(BoardGame.getBoardList());
    
    // Player: Check the current solution.
    } else if (argComm.equals("check")) {
      wdg.checkGame(player);
        
    // Player: Shows the information about the current board.
    } else if (argComm.equals("info")) {
      wdg.gameInfo(player);
      
    // Activates hint mode.
    } else if (argComm.equals("hint")) {
      wdg.gameHintMode(player);
      
    // Player: Quit the game.
    } else if (argComm.equals("quit")) {
      wdg.gameStop(player);
      
    // Sends out the help message
    } else if (argComm.equals("help")) {
      Config.help(player, cmd);
      // Returning false makes Bukkit send the command's usage message after the help text.
      return false;
      
    // Spectating
    } else if (argComm.equals("spectate")) {
      wdg.spectatorAdd(player, args);   
       
    // Unknown arguments
    } else {
      // This sends out the help to the player.
      Config.help(player, cmd);
      return false;
    }
    
    // Command was used with arguments and no potential input errors so return true
    return true;   
  }
   
  
  private boolean isCommandCorrect(CommandSender sender, Command cmd, String[] args) {
    // Send a error message if the console attempts to run a player command.
    if (!(sender instanceof Player)) {
      sender.sendMessage(Response.NOT_IN_GAME.get()); 
      return false;
    };
    
    // This checks the commands are correctly going to this plugin
    if (!cmd.getName().equalsIgnoreCase("wooldoku")) {return false;}
    
    // Check a sub argument has been provided as all commands require this
    if (args.length < 1) {return false;}    
    
    // Return true to show the command is being run correctly with a sub argument.
    return true;
  }
  
  
  private void delboard(String[] args) {
    // Exactly one board name is required, and extra arguments are refused as well.
    if (args.length != 2) {
      player.sendMessage(Response.BOARD_NO_NAME.get());
      return;
    }
    String board = args[1];
    
    if (!plugin.getConfig().contains("Boards." + board)) {
      player.sendMessage(String.format(Response.NOT_BOARD.get(), board));
      return;
    }
    
    if (BoardGame.isBoardUsed(board)) {
      player.sendMessage(Response.BOARD_IN_USE.get());
      return;
    }
    // Everything has gone successfully so delete it.
    wdb.delBoard(board);
    player.sendMessage(String.format(Response.BOARD_DELETED.get(), board));
  }
  
  /**
   * The board is saved to the config before it is built, because setBoard ends with setProtection,
   * which reads board corners from the config. Built the other way round, the new board would get
   * no protection. The grid lies one and two blocks below the player's feet.
   */
  private void setboard(String[] args) {
    // Uses the default board name unless exactly one name is given.
    String board = plugin.getConfig().getString("Config.DefaultBoard");
    if (args.length == 2) {board = args[1];}
    
    // Save the board location to the config.
    Config.boardSave(player.getLocation(), board);
    
    // Set the board
    wdb.setBoard(player.getLocation());
   
    // Message to the user once everything has been successful.
    player.sendMessage(String.format(Response.BOARD_SET.get(), board));  
  }
 
}

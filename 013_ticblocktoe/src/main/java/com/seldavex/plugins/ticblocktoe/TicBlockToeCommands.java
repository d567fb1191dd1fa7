/*
 * Sends the ticblocktoe command to the shared BoardGameCommands handler, passing the plugin stored
 * by the constructor with the sender, command, label and arguments.
 */
package com.seldavex.plugins.ticblocktoe;

import com.seldavex.boardgamesapi.BoardGameCommands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class TicBlockToeCommands extends BoardGameCommands {
	
	public TicBlockToeCommands(TicBlockToe plugin) {
		this.plugin = plugin;
		return;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return super.onCommand(plugin, sender, cmd, label, args);
	}
	
}

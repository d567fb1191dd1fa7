// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.command;

public interface CommandExecutor {
	/** Returning false sends the sender the command's usage. */
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** A plug-in's command; without an executor the plug-in itself answers. */
public class PluginCommand extends Command {
	private final JavaPlugin plugin;
	private CommandExecutor executor;

	public PluginCommand(String name, List<String> aliases, String usage, JavaPlugin plugin) {
		super(name, aliases, usage);
		this.plugin = plugin;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public JavaPlugin getPlugin() {
		return plugin;
	}

	/** Runs the command; when it returns false the sender gets the usage, <command> replaced by the label. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		// No permission check and no wrapping of thrown errors, unlike Bukkit.
		boolean ok = (executor == null ? plugin : executor).onCommand(sender, this, label, args);
		if (!ok && getUsage() != null && getUsage().length() > 0) {
			for (String line : getUsage().replace("<command>", label).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return ok;
	}
}

// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** A command as plugin.yml declares it. */
public class Command {
	private final String name;
	private final List<String> aliases;
	private final String usage;

	public Command(String name, List<String> aliases, String usage) {
		this.name = name;
		this.aliases = new ArrayList<String>(aliases);
		this.usage = usage;
	}

	public String getName() {
		return name;
	}

	public List<String> getAliases() {
		return new ArrayList<String>(aliases);
	}

	public String getUsage() {
		return usage;
	}
}

// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit;

/** Static access to the one server. */
public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	/** Host side: the server the static calls reach. */
	public static void setServer(Server s) {
		// Replaces any earlier server; Bukkit throws when a server is already set.
		server = s;
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}

	public static int broadcastMessage(String message) {
		return server.broadcastMessage(message);
	}
}

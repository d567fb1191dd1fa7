// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Fired before a teleport; only handlers of this class get it, not those of PlayerMoveEvent. */
public class PlayerTeleportEvent extends PlayerMoveEvent {
	private final TeleportCause cause;

	public PlayerTeleportEvent(Player player, Location to, TeleportCause cause) {
		super(player, to);
		this.cause = cause;
	}

	public TeleportCause getCause() {
		return cause;
	}

	/** PLUGIN for Player.teleport, COMMAND for the host's tp. */
	public enum TeleportCause {
		COMMAND, PLUGIN
	}
}

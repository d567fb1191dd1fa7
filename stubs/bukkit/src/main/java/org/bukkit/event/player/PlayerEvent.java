// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

/** Something a player does. */
public abstract class PlayerEvent extends CancellableEvent {
	private final Player player;

	/**
	 * Here every player event can be cancelled; on the server some, such as PlayerQuitEvent,
	 * cannot.
	 */
	protected PlayerEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}

// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired before the held item leaves the hand; cancelled, it stays. */
public class PlayerDropItemEvent extends PlayerEvent {
	public PlayerDropItemEvent(Player player) {
		super(player);
	}
}

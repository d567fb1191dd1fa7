// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

/** A click on a slot of the player's inventory. */
public class InventoryClickEvent extends CancellableEvent {
	private final Player who;

	public InventoryClickEvent(Player who) {
		this.who = who;
	}

	public Player getWhoClicked() {
		return who;
	}
}

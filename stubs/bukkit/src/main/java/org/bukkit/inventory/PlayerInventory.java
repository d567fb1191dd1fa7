// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.inventory;

/** A player's 36 slots; slots 0-8 are the hotbar, one of them held. */
public class PlayerInventory extends Inventory {
	private int held;

	public PlayerInventory() {
		super(36);
	}

	public int getHeldItemSlot() {
		return held;
	}

	public void setHeldItemSlot(int slot) {
		held = slot;
	}

	public ItemStack getItemInHand() {
		return slots[held];
	}

	public void setItemInHand(ItemStack item) {
		setItem(held, item);
	}
}

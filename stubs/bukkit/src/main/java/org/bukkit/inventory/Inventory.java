// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.inventory;

import java.util.HashMap;

/** Numbered slots of item stacks; an empty slot holds null. */
public class Inventory {
	protected final ItemStack[] slots;

	public Inventory(int size) {
		slots = new ItemStack[size];
	}

	/** Keeps a copy of the item, as a server does; air empties the slot. */
	public void setItem(int index, ItemStack item) {
		slots[index] = item == null || item.getTypeId() == 0 ? null : item.clone();
	}

	/** A copy of the slots, null where empty. */
	public ItemStack[] getContents() {
		return slots.clone();
	}

	/**
	 * Adds the items, first onto similar stacks, then into empty slots, 64 a stack. Answers what did
	 * not fit, by the index of the item given.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			int n = items[i].getAmount();
			for (int pass = 0; pass < 2; pass++) {
				// Every type stacks to 64 here; the server uses each material's own maximum stack
				// size.
				for (int s = 0; s < slots.length && n > 0; s++) {
					if (pass == 0 && items[i].isSimilar(slots[s]) && slots[s].getAmount() < 64) {
						int add = Math.min(n, 64 - slots[s].getAmount());
						slots[s].setAmount(slots[s].getAmount() + add);
						n -= add;
					} else if (pass == 1 && slots[s] == null) {
						slots[s] = items[i].clone();
						slots[s].setAmount(Math.min(n, 64));
						n -= slots[s].getAmount();
					}
				}
			}
			if (n > 0) {
				ItemStack rest = items[i].clone();
				rest.setAmount(n);
				left.put(i, rest);
			}
		}
		return left;
	}

	public void clear() {
		java.util.Arrays.fill(slots, null);
	}
}

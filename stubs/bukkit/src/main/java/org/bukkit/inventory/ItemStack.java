// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

/** A stack of items: type id, amount, damage value (the data) and meta. */
public class ItemStack implements Cloneable {
	private int type;
	private int amount;
	private short durability;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(int type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public ItemStack(Material type, int amount) {
		this(type.getId(), amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this(type.getId(), amount, damage);
	}

	public int getTypeId() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public MaterialData getData() {
		return new MaterialData((byte) durability);
	}

	/** Same type, damage value and meta. */
	public boolean isSimilar(ItemStack other) {
		return other != null && other.type == type && other.durability == durability
				&& String.valueOf(other.meta.getDisplayName()).equals(String.valueOf(meta.getDisplayName()))
				&& String.valueOf(other.meta.getLore()).equals(String.valueOf(meta.getLore()));
	}

	@Override
	public ItemStack clone() {
		ItemStack c = new ItemStack(type, amount, durability);
		c.meta = meta.clone();
		return c;
	}

	/** A copy: changes reach the item through setItemMeta. */
	public ItemMeta getItemMeta() {
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? new ItemMeta() : meta.clone();
		// Always true here; the server answers false when the meta does not suit the item's type.
		return true;
	}

	@Override
	public String toString() {
		String name = meta.getDisplayName();
		return type + ":" + durability + " x" + amount + (name == null ? "" : " \"" + name + "\"");
	}
}

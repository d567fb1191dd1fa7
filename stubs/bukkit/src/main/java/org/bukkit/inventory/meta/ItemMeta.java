// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

/** An item's display name and lore; ItemStack hands out copies. */
public class ItemMeta implements Cloneable {
	private String displayName;
	private List<String> lore;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<String>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	@Override
	public ItemMeta clone() {
		ItemMeta m = new ItemMeta();
		m.displayName = displayName;
		m.setLore(lore);
		return m;
	}
}

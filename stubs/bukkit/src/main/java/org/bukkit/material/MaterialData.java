// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.material;

/** An item's data value as a byte. */
public class MaterialData {
	private final byte data;

	public MaterialData(byte data) {
		this.data = data;
	}

	public byte getData() {
		return data;
	}
}

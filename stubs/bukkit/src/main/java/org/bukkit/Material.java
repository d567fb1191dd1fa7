// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/** A block or item kind, one per type id; those the games name are constants. */
public final class Material {
	private static final Map<Integer, Material> BY_ID = new HashMap<Integer, Material>();

	public static final Material AIR = new Material(0, false);
	public static final Material GRASS = new Material(2, true);
	public static final Material SAND = new Material(12, true);
	public static final Material GRAVEL = new Material(13, true);
	public static final Material WOOL = new Material(35, true);
	public static final Material TNT = new Material(46, true);
	public static final Material TORCH = new Material(50, false);
	public static final Material REDSTONE_TORCH_ON = new Material(76, false);

	private final int id;
	private final boolean solid;

	private Material(int id, boolean solid) {
		this.id = id;
		this.solid = solid;
		BY_ID.put(id, this);
	}

	public int getId() {
		return id;
	}

	/** False for air, torches and liquids (ids 8-11). */
	public boolean isSolid() {
		return solid;
	}

	/** The one material of that id. */
	public static Material getMaterial(int id) {
		Material m = BY_ID.get(id);
		// An unknown id makes and keeps a new material; Bukkit gives null.
		return m != null ? m : new Material(id, id < 8 || id > 11);
	}
}

// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.block;

/** A direction as x, y, z steps (north is -z, east is +x). SELF is no step. */
public enum BlockFace {
	NORTH(0, 0, -1), EAST(1, 0, 0), SOUTH(0, 0, 1), WEST(-1, 0, 0), UP(0, 1, 0), DOWN(0, -1, 0),
	/**
	 * Bukkit's sixteen-point faces such as NORTH_NORTH_EAST are not defined.
	 */
	NORTH_EAST(1, 0, -1), NORTH_WEST(-1, 0, -1), SOUTH_EAST(1, 0, 1), SOUTH_WEST(-1, 0, 1), SELF(0, 0, 0);

	final int dx, dy, dz;

	BlockFace(int dx, int dy, int dz) {
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
	}
}

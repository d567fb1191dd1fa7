// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/** A view of one place in a world; its type id and data byte live in the world. */
public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Block getRelative(int dx, int dy, int dz) {
		return world.getBlockAt(x + dx, y + dy, z + dz);
	}

	public Block getRelative(BlockFace face) {
		return getRelative(face.dx, face.dy, face.dz);
	}

	/** The face of this block that touches the given neighbour, or null when it does not touch. */
	public BlockFace getFace(Block other) {
		for (BlockFace f : BlockFace.values()) {
			if (other.x - x == f.dx && other.y - y == f.dy && other.z - z == f.dz) {
				return f;
			}
		}
		return null;
	}

	public int getTypeId() {
		return world.stateAt(x, y, z)[0];
	}

	public Material getType() {
		return Material.getMaterial(getTypeId());
	}

	public byte getData() {
		return (byte) world.stateAt(x, y, z)[1];
	}

	/** Keeps the data byte. */
	public boolean setTypeId(int type) {
		world.setState(x, y, z, type, getData());
		return true;
	}

	public void setType(Material type) {
		setTypeId(type.getId());
	}

	public void setData(byte data) {
		world.setState(x, y, z, getTypeId(), data);
	}

	/**
	 * applyPhysics is ignored; Bukkit updates the neighbouring blocks when it is true.
	 */
	public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
		world.setState(x, y, z, type, data);
		return true;
	}

	/** A new list each time: the stand-in drops nothing. */
	public Collection<ItemStack> getDrops() {
		return new ArrayList<ItemStack>();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y
				&& ((Block) o).z == z;
	}

	@Override
	public int hashCode() {
		return (y * 31 + x) * 31 + z;
	}
}

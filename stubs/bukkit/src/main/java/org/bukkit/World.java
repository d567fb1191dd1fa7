// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Sheep;

/** A world of blocks, each a type id and a data byte (air by default), and the entities spawned in it. */
public class World {
	private final Server server;
	private final String name;
	private final Map<String, int[]> blocks = new HashMap<String, int[]>();
	private final List<Entity> entities = new ArrayList<Entity>();

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Entity spawnEntity(Location loc, EntityType type) {
		Entity e = type == EntityType.SHEEP ? new Sheep(server.nextEntityId(), loc.clone())
				: new Entity(server.nextEntityId(), loc.clone(), type.name().toLowerCase());
		entities.add(e);
		return e;
	}

	/** The falling block is kept as an entity; it does not land. */
	public Entity spawnFallingBlock(Location loc, Material material, byte data) {
		Entity e = new Entity(server.nextEntityId(), loc.clone(), "falling_block " + material.getId() + ":" + data);
		entities.add(e);
		return e;
	}

	/** No sound is made here. */
	public void playSound(Location loc, Sound sound, float volume, float pitch) {
	}

	// ---- host side ----

	public List<Entity> getEntities() {
		// Players are not listed, unlike Bukkit, whose getEntities includes them; removed entities
		// are dropped for good.
		List<Entity> live = new ArrayList<Entity>();
		for (Entity e : entities) {
			if (!e.isDead()) {
				live.add(e);
			}
		}
		entities.retainAll(live);
		return live;
	}

	/** {type id, data} at those coordinates. */
	public int[] stateAt(int x, int y, int z) {
		int[] s = blocks.get(x + "," + y + "," + z);
		return s == null ? new int[] {0, 0} : s.clone();
	}

	/** Air holds no data byte: a block set to air reads 0:0. */
	public void setState(int x, int y, int z, int id, int data) {
		if (id == 0) {
			blocks.remove(x + "," + y + "," + z);
		} else {
			blocks.put(x + "," + y + "," + z, new int[] {id, data & 0xff});
		}
	}
}

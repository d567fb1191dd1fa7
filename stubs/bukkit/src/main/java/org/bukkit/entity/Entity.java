// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

/** Something spawned in the world, with an id; it stays where it was spawned. */
public class Entity {
	private final int id;
	private final String kind;
	private final Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private String customName;
	private boolean dead;

	public Entity(int id, Location location, String kind) {
		this.id = id;
		this.location = location;
		this.kind = kind;
	}

	public int getEntityId() {
		return id;
	}

	public Location getLocation() {
		return location.clone();
	}

	public Vector getVelocity() {
		return new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
	}

	public void setVelocity(Vector v) {
		velocity = new Vector(v.getX(), v.getY(), v.getZ());
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String name) {
		customName = name;
	}

	public void remove() {
		dead = true;
	}

	public boolean isDead() {
		return dead;
	}

	// ---- host side ----

	/** What the host's entities action shows of it. */
	public String describe() {
		return kind + (customName == null ? "" : " \"" + customName + "\"");
	}
}

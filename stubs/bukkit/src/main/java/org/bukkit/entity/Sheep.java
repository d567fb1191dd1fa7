// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.entity;

import org.bukkit.DyeColor;
import org.bukkit.Location;

public class Sheep extends Entity {
	private DyeColor color;
	private boolean baby, ageLock;

	public Sheep(int id, Location location) {
		super(id, location, "sheep");
	}

	public void setColor(DyeColor color) {
		this.color = color;
	}

	public void setBaby() {
		baby = true;
	}

	public void setAgeLock(boolean lock) {
		ageLock = lock;
	}

	@Override
	public String describe() {
		return super.describe() + (color == null ? "" : " " + color.name().toLowerCase()) + (baby ? " baby" : "")
				+ (ageLock ? " agelock" : "");
	}
}

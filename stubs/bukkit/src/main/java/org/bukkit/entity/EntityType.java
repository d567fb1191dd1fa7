// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.entity;

public enum EntityType {
	/**
	 * Only SHEEP; Bukkit defines many more types.
	 */
	SHEEP
}

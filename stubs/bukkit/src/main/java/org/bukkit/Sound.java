// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit;

public enum Sound {
	/**
	 * Only six of Bukkit's sounds exist here.
	 */
	EXPLODE, FUSE, LAVA_POP, NOTE_PIANO, NOTE_PLING, SPLASH
}

// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.event;

public interface Listener {
}

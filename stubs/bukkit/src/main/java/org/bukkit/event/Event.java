// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.event;

/** Something that happened on the server; handlers take its exact class. */
public abstract class Event {
}

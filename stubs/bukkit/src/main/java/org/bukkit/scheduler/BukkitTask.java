// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** A scheduled run: first due at a tick, then again every period ticks (0: once). */
public class BukkitTask {
	final int id;
	final Plugin owner;
	final Runnable task;
	final long period;
	long due;
	boolean cancelled;

	BukkitTask(int id, Plugin owner, Runnable task, long due, long period) {
		this.id = id;
		this.owner = owner;
		this.task = task;
		this.due = due;
		this.period = period;
	}

	public int getTaskId() {
		return id;
	}

	public void cancel() {
		cancelled = true;
	}
}

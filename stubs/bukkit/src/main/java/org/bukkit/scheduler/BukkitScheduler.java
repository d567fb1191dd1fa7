// Part of the Minecraft server stand-in (stubs/bukkit): written from its callers in the games.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

/** Runs tasks on ticks; the ticks advance only when the host or a test says so. A delay below 1 is 1. */
public class BukkitScheduler {
	private final Server server;
	private final List<BukkitTask> tasks = new ArrayList<BukkitTask>();
	private long tick;
	private int nextId = 1;

	public BukkitScheduler(Server server) {
		this.server = server;
	}

	/** Runs on the next tick. */
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return runTaskTimer(plugin, task, 0, 0);
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return runTaskTimer(plugin, task, delay, 0);
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		// A period of 0 runs once here; the server repeats such a timer every tick.
		BukkitTask t = new BukkitTask(nextId++, plugin, task, tick + Math.max(1, delay), period > 0 ? period : 0);
		if (task instanceof BukkitRunnable) {
			((BukkitRunnable) task).scheduled(t);
		}
		tasks.add(t);
		return t;
	}

	public void cancelTasks(Plugin plugin) {
		for (BukkitTask t : tasks) {
			if (t.owner == plugin) {
				t.cancel();
			}
		}
	}

	// ---- host side ----

	/** Advances n ticks, running each task that falls due, in the order they were scheduled. */
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			tick++;
			for (BukkitTask t : new ArrayList<BukkitTask>(tasks)) {
				if (t.cancelled || t.due > tick) {
					continue;
				}
				if (t.period > 0) {
					t.due = tick + t.period;
				} else {
					t.cancelled = true;
				}
				try {
					t.task.run();
				} catch (RuntimeException | Error e) {
					server.printError("Task #" + t.id + " for " + t.owner.getName() + " threw", e);
				}
			}
			for (int j = tasks.size() - 1; j >= 0; j--) {
				if (tasks.get(j).cancelled) {
					tasks.remove(j);
				}
			}
		}
	}
}

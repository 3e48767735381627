// Stand-in for the Bukkit API's scheduler (the real server is not available; see README.md). Tasks run on the
// console's ticks: a task with delay d first runs d ticks after it was scheduled (at the next tick for 0).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Server server;
	private final List<BukkitTask> tasks = new ArrayList<>();
	private long currentTick;
	private int nextId = 1;

	public BukkitScheduler(Server server) {
		this.server = server;
	}

	BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
		BukkitTask t = new BukkitTask(nextId++, plugin, task, currentTick + Math.max(1, delay), period);
		tasks.add(t);
		return t;
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period).getTaskId();
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, -1).getTaskId();
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, -1).getTaskId();
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, -1);
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period);
	}

	public void cancelTask(int id) {
		for (BukkitTask t : tasks)
			if (t.getTaskId() == id)
				t.cancel();
	}

	public void cancelTasks(Plugin plugin) {
		for (BukkitTask t : tasks)
			if (t.getOwner() == plugin)
				t.cancel();
	}

	/** One tick: runs every task that is due, in the order they were scheduled. */
	public void tick() {
		currentTick++;
		for (BukkitTask t : new ArrayList<>(tasks)) {
			if (t.isCancelled() || t.next > currentTick)
				continue;
			try {
				t.task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
				server.print("[error] Task #" + t.getTaskId() + " for " + t.getOwner().getName() + " threw " + e);
			}
			if (t.period <= 0)
				t.cancel();
			else
				t.next = currentTick + t.period;
		}
		for (Iterator<BukkitTask> it = tasks.iterator(); it.hasNext();)
			if (it.next().isCancelled())
				it.remove();
	}
}

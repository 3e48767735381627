// Stand-in for the Bukkit API (the real server is not available; see README.md).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
	private final int id;
	private final Plugin owner;
	final Runnable task;
	long next;
	final long period;
	private boolean cancelled;

	BukkitTask(int id, Plugin owner, Runnable task, long next, long period) {
		this.id = id;
		this.owner = owner;
		this.task = task;
		this.next = next;
		this.period = period;
	}

	public int getTaskId() {
		return id;
	}

	public Plugin getOwner() {
		return owner;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}
}

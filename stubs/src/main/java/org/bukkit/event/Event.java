// Stand-in for the Bukkit API's event base (the real server is not available; see README.md). The cancelled flag
// lives here; the events the server honours it for implement Cancellable.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public HandlerList getHandlers() {
		return null;
	}

	public String getEventName() {
		return getClass().getSimpleName();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}

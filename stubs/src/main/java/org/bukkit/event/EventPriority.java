// Stand-in for the Bukkit API (the real server is not available; see README.md).
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}

// Stand-in for the Bukkit API (the real server is not available; see README.md).
package org.bukkit.scoreboard;

public enum DisplaySlot {
	SIDEBAR,
}

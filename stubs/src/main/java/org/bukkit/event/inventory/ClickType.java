// Stand-in for the Bukkit API (the real server is not available; see README.md).
package org.bukkit.event.inventory;

public enum ClickType {
	LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT
}

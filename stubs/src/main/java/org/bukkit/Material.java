// Stand-in for the Bukkit API's materials (the real server is not available; see README.md).
// One union of the names the plug-ins use, old (before 1.13) and new; only those are here.
package org.bukkit;

public enum Material {
	AIR,
	EYE_OF_ENDER,
	MAGMA_CREAM,
	MAP,
	SKULL_ITEM,
}

// Stand-in for the Bukkit API's entity types (the real server is not available; see README.md); only the names
// the plug-ins use.
package org.bukkit.entity;

public enum EntityType {
	ARROW,
	DROPPED_ITEM,
	FIREWORK,
	PLAYER,
}

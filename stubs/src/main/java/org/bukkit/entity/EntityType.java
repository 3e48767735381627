// Stand-in for the Bukkit API's entity types (the real server is not available; see README.md); only the names
// the plug-ins use, and ZOMBIE so that something can be spawned.
package org.bukkit.entity;

public enum EntityType {
	ARROW,
	DROPPED_ITEM(false),
	ENDER_PEARL,
	FIREWORK,
	ITEM_FRAME,
	LEASH_HITCH,
	PAINTING,
	PLAYER(false),
	ZOMBIE,
	;

	private final boolean spawnable;

	EntityType() {
		this(true);
	}

	EntityType(boolean spawnable) {
		this.spawnable = spawnable;
	}

	public boolean isSpawnable() {
		return spawnable;
	}
}

// Stand-in for the Bukkit API's entity (the real server is not available; see README.md). A class rather than the
// API's interface.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
	private final EntityType type;
	private final UUID uuid;
	protected Location location;
	private final Set<String> metadata = new HashSet<>();
	private boolean removed;

	public Entity(EntityType type, UUID uuid, Location location) {
		this.type = type;
		this.uuid = uuid;
		this.location = location;
	}

	public EntityType getType() {
		return type;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location to) {
		location = to.clone();
		return true;
	}

	public boolean hasMetadata(String key) {
		return metadata.contains(key);
	}

	public void remove() {
		removed = true;
	}

	/** Moves the entity without any event (the console's walking, after PlayerMoveEvent). */
	public void setLocation(Location to) {
		location = to.clone();
	}

	private org.bukkit.util.Vector velocity = new org.bukkit.util.Vector(0, 0, 0);
	private float fallDistance;
	private int fireTicks;

	public void setVelocity(org.bukkit.util.Vector velocity) {
		this.velocity = velocity;
	}

	public void setFallDistance(float distance) {
		fallDistance = distance;
	}

	public void setFireTicks(int ticks) {
		fireTicks = ticks;
	}

	public String getName() {
		return type.name();
	}
}

// Stand-in for the Bukkit API's arrow (the real server is not available; see README.md).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public class Arrow extends Entity {
	private final ProjectileSource shooter;

	public Arrow(Location location, ProjectileSource shooter) {
		super(EntityType.ARROW, UUID.randomUUID(), location);
		this.shooter = shooter;
	}

	public ProjectileSource getShooter() {
		return shooter;
	}
}

// Stand-in for the Bukkit API (the real server is not available; see README.md).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event implements Cancellable {
	public enum DamageCause {
		CUSTOM, ENTITY_ATTACK, FALL, PROJECTILE, VOID
	}

	private final Entity entity;
	private final DamageCause cause;
	private double damage;

	public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
		this.entity = entity;
		this.cause = cause;
		this.damage = damage;
	}

	public Entity getEntity() {
		return entity;
	}

	public EntityType getEntityType() {
		return entity.getType();
	}

	public DamageCause getCause() {
		return cause;
	}

	/**
	 * Gives the damage passed in, whereas Bukkit subtracts armour and other modifiers.
	 */
	public double getFinalDamage() {
		return damage;
	}
}

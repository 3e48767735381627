// Stand-in for the Bukkit API (the real server is not available; see README.md).
package org.bukkit.event.entity;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class FoodLevelChangeEvent extends Event implements Cancellable {
	private final HumanEntity entity;
	private int level;

	public FoodLevelChangeEvent(HumanEntity entity, int level) {
		this.entity = entity;
		this.level = level;
	}

	public HumanEntity getEntity() {
		return entity;
	}

	public EntityType getEntityType() {
		return entity.getType();
	}

	public int getFoodLevel() {
		return level;
	}

	/**
	 * Stores any value as given, unlike Bukkit, which clamps the food level to 0 through 20.
	 */
	public void setFoodLevel(int level) {
		this.level = level;
	}
}

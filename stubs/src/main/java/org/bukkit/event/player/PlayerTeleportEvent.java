// Stand-in for the Bukkit API (the real server is not available; see README.md).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerMoveEvent {
	public PlayerTeleportEvent(Player player, Location from, Location to) {
		super(player, from, to);
	}

	private static final org.bukkit.event.HandlerList handlers = new org.bukkit.event.HandlerList();

	public static org.bukkit.event.HandlerList getHandlerList() {
		return handlers;
	}
}

// Stand-in for the Bukkit API (the real server is not available; see README.md). It has its own handler list, so
// PlayerMoveEvent handlers do not get it.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerTeleportEvent extends PlayerMoveEvent {
	public PlayerTeleportEvent(Player player, Location from, Location to) {
		super(player, from, to);
	}

	public static HandlerList getHandlerList() {
		return new HandlerList();
	}
}

// Stand-in for the SuperVanish API (not served; see README.md): fired by the console's "unvanish NAME".
package de.myzelyam.api.vanish;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class PlayerShowEvent extends PlayerEvent {
	public PlayerShowEvent(Player player) {
		super(player);
	}
}

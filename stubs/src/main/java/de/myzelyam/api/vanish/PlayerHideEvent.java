// Stand-in for the SuperVanish API (not served; see README.md): fired by the console's "vanish NAME".
package de.myzelyam.api.vanish;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class PlayerHideEvent extends PlayerEvent {
	public PlayerHideEvent(Player player) {
		super(player);
	}
}

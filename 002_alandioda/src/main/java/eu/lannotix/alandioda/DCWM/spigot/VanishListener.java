/*
 * Forwards vanish-plugin hide and show events to main's sendToBungeeCord, tagged DiscordVanish or
 * DiscordUnVanish along with the player's name, and logs each event when debug is on.
 */
package eu.lannotix.alandioda.DCWM.spigot;

import de.myzelyam.api.vanish.PlayerHideEvent;
import de.myzelyam.api.vanish.PlayerShowEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class VanishListener implements Listener{
	main m;
	
	public VanishListener(main m) {
		this.m = m;
	}
	@EventHandler
	public void onVanish(PlayerHideEvent e) {
		if(Saves.debug)
			m.getLogger().info(e.getPlayer().getName() + " is Vanished!");
		m.sendToBungeeCord(e.getPlayer(), "DiscordVanish", e.getPlayer().getName());
	}
	@EventHandler
	public void onUnVanish(PlayerShowEvent e) {
		if(Saves.debug)
			m.getLogger().info(e.getPlayer().getName() + " is Unvanished!");
		m.sendToBungeeCord(e.getPlayer(), "DiscordUnVanish", e.getPlayer().getName());
	}
}

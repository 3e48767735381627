// Stand-in for the Bukkit API's static entry point (the real server is not available; see README.md).
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static void setServer(Server s) {
		server = s;
	}

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}

	public static List<World> getWorlds() {
		return server.getWorlds();
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static int broadcastMessage(String message) {
		return server.broadcastMessage(message);
	}

	public static Inventory createInventory(InventoryHolder holder, int size, String title) {
		return new Inventory(holder, InventoryType.CHEST, size, title);
	}

	public static Inventory createInventory(InventoryHolder holder, InventoryType type) {
		return new Inventory(holder, type, type.getDefaultSize(), type.getDefaultTitle());
	}

	public static Inventory createInventory(InventoryHolder holder, InventoryType type, String title) {
		return new Inventory(holder, type, type.getDefaultSize(), title);
	}

	/** The online player with that id, else one who never played here. */
	public static OfflinePlayer getOfflinePlayer(java.util.UUID id) {
		for (Player p : server.getOnlinePlayers())
			if (p.getUniqueId().equals(id))
				return p;
		// Unlike Bukkit, which looks up the server's saved player data, any id that is not online
		// gets a new nameless player here, whatever that id did before.
		return new OfflinePlayer() {
			public String getName() {
				return null;
			}

			public boolean hasPlayedBefore() {
				return false;
			}
		};
	}

	public static org.bukkit.scoreboard.ScoreboardManager getScoreboardManager() {
		return server.getScoreboardManager();
	}
}

// Stand-in for the Bukkit API (the real server is not available; see README.md): the open inventory view, the
// cursor, the player's own inventory and game mode.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends Entity implements InventoryHolder {
	private final PlayerInventory inventory = new PlayerInventory(this);
	private InventoryView view;
	private ItemStack cursor;
	private GameMode gameMode = GameMode.SURVIVAL;

	public HumanEntity(EntityType type, UUID uuid, Location location) {
		super(type, uuid, location);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public InventoryView getOpenInventory() {
		return view;
	}

	/** Closes what is open (InventoryCloseEvent), then opens the inventory and shows it on the console. */
	public InventoryView openInventory(Inventory inv) {
		closeInventory();
		view = new InventoryView(inv, this);
		Bukkit.getServer().print("[" + getName() + "] opened \"" + inv.getTitle() + "\" (" + inv.getSize() + " slots)"
				+ inv.describe());
		return view;
	}

	public void closeInventory() {
		if (view != null) {
			InventoryView closing = view;
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
			if (view == closing)
				view = null;
		}
	}

	public ItemStack getItemOnCursor() {
		return cursor == null ? new ItemStack(Material.AIR) : cursor;
	}

	public void setItemOnCursor(ItemStack item) {
		cursor = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	public String getName() {
		return getType().name();
	}
}

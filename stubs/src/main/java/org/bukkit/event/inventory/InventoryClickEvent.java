// Stand-in for the Bukkit API (the real server is not available; see README.md). getCurrentItem is AIR, not null,
// for an empty slot of the view.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
	private final InventoryView view;
	private final int rawSlot;
	private final ClickType click;

	public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
		this.view = view;
		this.rawSlot = rawSlot;
		this.click = click;
	}

	public HumanEntity getWhoClicked() {
		return view.getPlayer();
	}

	public InventoryView getView() {
		return view;
	}

	/** The top inventory. */
	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public Inventory getClickedInventory() {
		return view.getInventory(rawSlot);
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public int getSlot() {
		return view.convertSlot(rawSlot);
	}

	public boolean isLeftClick() {
		return click == ClickType.LEFT || click == ClickType.SHIFT_LEFT;
	}

	public boolean isRightClick() {
		return click == ClickType.RIGHT || click == ClickType.SHIFT_RIGHT;
	}

	public boolean isShiftClick() {
		return click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT;
	}

	public ItemStack getCurrentItem() {
		if (getClickedInventory() == null)
			return null;
		ItemStack item = view.getItem(rawSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}
}

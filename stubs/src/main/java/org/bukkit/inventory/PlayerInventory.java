// Stand-in for the Bukkit API (the real server is not available; see README.md): slots 0-8 are the hotbar, 9-35
// the storage, 36-39 boots, leggings, chestplate and helmet, 40 the off hand.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
	private int heldSlot;

	public PlayerInventory(InventoryHolder holder) {
		super(holder, InventoryType.PLAYER, 41, "Player");
	}

	@Override
	protected int storageSize() {
		return 36;
	}

	public int getHeldItemSlot() {
		return heldSlot;
	}

	public void setHeldItemSlot(int slot) {
		heldSlot = slot;
	}

	public ItemStack getItemInMainHand() {
		ItemStack item = getItem(heldSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void setItemInMainHand(ItemStack item) {
		setItem(heldSlot, item);
	}

	public ItemStack getBoots() {
		return getItem(36);
	}

	public void setBoots(ItemStack item) {
		setItem(36, item);
	}

	public ItemStack getLeggings() {
		return getItem(37);
	}

	public void setLeggings(ItemStack item) {
		setItem(37, item);
	}

	public ItemStack getChestplate() {
		return getItem(38);
	}

	public void setChestplate(ItemStack item) {
		setItem(38, item);
	}

	public ItemStack getHelmet() {
		return getItem(39);
	}

	public void setHelmet(ItemStack item) {
		setItem(39, item);
	}
}

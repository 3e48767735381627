// Stand-in for the Bukkit API's inventory (the real server is not available; see README.md). An empty slot holds
// null; a slot holds a copy of the stack put in, getItem gives the stack held; getName and getTitle both give the
// title (the old and the new API).
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
	private final InventoryHolder holder;
	private final InventoryType type;
	private final String title;
	private final ItemStack[] items;

	public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
		if (type == InventoryType.CHEST && (size % 9 != 0 || size <= 0))
			throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
		this.holder = holder;
		this.type = type;
		this.title = title;
		items = new ItemStack[size];
	}

	public InventoryType getType() {
		return type;
	}

	public String getName() {
		return title;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	public void clear() {
		java.util.Arrays.fill(items, null);
	}

	public void clear(int slot) {
		items[slot] = null;
	}

	/** Fills matching stacks first, then empty slots; returns what did not fit, by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int a = 0; a < add.length; a++) {
			int amount = add[a].getAmount();
			for (int i = 0; i < storageSize() && amount > 0; i++)
				if (items[i] != null && items[i].isSimilar(add[a]) && items[i].getAmount() < 64) {
					int moved = Math.min(amount, 64 - items[i].getAmount());
					items[i].setAmount(items[i].getAmount() + moved);
					amount -= moved;
				}
			for (int i = 0; i < storageSize() && amount > 0; i++)
				if (items[i] == null) {
					ItemStack stack = add[a].clone();
					stack.setAmount(Math.min(amount, 64));
					items[i] = stack;
					amount -= stack.getAmount();
				}
			if (amount > 0) {
				ItemStack rest = add[a].clone();
				rest.setAmount(amount);
				left.put(a, rest);
			}
		}
		return left;
	}

	/** The slots addItem may fill. */
	protected int storageSize() {
		return items.length;
	}

	public Map<Integer, ItemStack> all(Material material) {
		Map<Integer, ItemStack> found = new HashMap<>();
		for (int i = 0; i < items.length; i++)
			if (items[i] != null && items[i].getType() == material)
				found.put(i, items[i]);
		return found;
	}

	/** The console's listing: one line per filled slot. */
	public String describe() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < items.length; i++)
			if (items[i] != null)
				b.append("\n  ").append(i).append(": ").append(items[i].describe());
		return b.toString();
	}
}

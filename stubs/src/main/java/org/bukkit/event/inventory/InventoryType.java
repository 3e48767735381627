// Stand-in for the Bukkit API (the real server is not available; see README.md).
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST(27, "Chest"), HOPPER(5, "Item Hopper"), PLAYER(41, "Player");

	private final int size;
	private final String title;

	InventoryType(int size, String title) {
		this.size = size;
		this.title = title;
	}

	public int getDefaultSize() {
		return size;
	}

	public String getDefaultTitle() {
		return title;
	}
}

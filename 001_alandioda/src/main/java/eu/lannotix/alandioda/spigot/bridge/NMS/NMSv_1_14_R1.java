package eu.lannotix.alandioda.spigot.bridge.NMS;

import eu.lannotix.alandioda.bridge.spigot.listener;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * As 1.13 R2, but Inventory.getTitle is gone from 1.14 on, so inventories go through
 * PostLegacyVersion.
 */
public class NMSv_1_14_R1 extends NMSv_1_13_R2 {
	@Override
	public void OnClickInInventory(listener bridgeListener, InventoryClickEvent e) {
		PostLegacyVersion.OnClickInInventory(bridgeListener, e);
	}

	@Override
	public void OnPlayerCloseInventory(listener bridgeListener, InventoryCloseEvent e) {
		PostLegacyVersion.OnPlayerCloseInventory(bridgeListener, e);
	}
}

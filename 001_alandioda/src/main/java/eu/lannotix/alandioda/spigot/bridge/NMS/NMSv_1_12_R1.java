/*
 * Implements the version interface with the 1_12_R1 server classes, using the same code as the
 * 1_11_R1 class. Packets are built from this version's imports and sent through the CraftPlayer's
 * connection, and inventory events are forwarded to LegacyVersion.
 */
package eu.lannotix.alandioda.spigot.bridge.NMS;

import eu.lannotix.alandioda.bridge.spigot.listener;

import net.minecraft.server.v1_12_R1.IChatBaseComponent;
import net.minecraft.server.v1_12_R1.PacketPlayOutTitle;

import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.scoreboard.Team;

public class NMSv_1_12_R1 implements NMS {
	@Override
	public void sendTitle(Player player, String tittle, int fadeIn, int stay, int fadeOut) {
		// The text is inserted into the JSON escaped, so double quotes or backslashes in it stay
		// text.
		PacketPlayOutTitle title = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE,
				IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + NMS.escapeJson(tittle) + "\"}"), fadeIn, stay, fadeOut);
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(title);
	}

	@Override
	public void sendActionBar(Player player, String tittle, int fadeIn, int stay, int fadeOut) {
		// The action bar text is escaped and wrapped in the same JSON text object as titles, then
		// sent with the ACTIONBAR action and the given timings.
		PacketPlayOutTitle title = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.ACTIONBAR,
				IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + NMS.escapeJson(tittle) + "\"}"), fadeIn, stay, fadeOut);
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(title);
	}

	@Override
	public void sendSubtitle(Player player, String tittle, int fadeIn, int stay, int fadeOut) {
		// The SUBTITLE action with escaped text matches the title path except for the action.
		PacketPlayOutTitle title = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE,
				IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + NMS.escapeJson(tittle) + "\"}"), fadeIn, stay, fadeOut);
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(title);
	}

    @Override
    public void sendReset(Player player) {
        // The reset packet has no text component, so null is passed.
        PacketPlayOutTitle packet = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.RESET, null);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }

	@Override
	public Sound getToneSound() {
		// The name is resolved with valueOf when called, so an absent constant throws
		// IllegalArgumentException.
		return Sound.valueOf("BLOCK_NOTE_PLING");
	}

	@Override
	public void setCollision(Team team) {
		// Friendly fire is turned on for the team; nothing else is set.
		team.setAllowFriendlyFire(true);
	}

	@Override
	public Sound getDigSound() {
		return Sound.valueOf("BLOCK_STONE_BREAK");
	}

	@Override
	public void OnClickInInventory(listener bridgeListener, InventoryClickEvent e) {
		// Shared handler in LegacyVersion; changes to menu clicks go there, not here.
		LegacyVersion.OnClickInInventory(bridgeListener, e);
	}

	@Override
	public void OnPlayerCloseInventory(listener bridgeListener, InventoryCloseEvent e) {
		LegacyVersion.OnPlayerCloseInventory(bridgeListener, e);
	}
}

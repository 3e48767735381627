/*
 * Maps the plugin's NMS calls onto this server build's title packets, sounds and team settings. A
 * title goes out as two packets, one with the text and one with the timings. A subtitle carries
 * its timings itself. Inventory click and close handling is left to LegacyVersion.
 */
package eu.lannotix.alandioda.spigot.bridge.NMS;

import eu.lannotix.alandioda.bridge.spigot.listener;

import net.md_5.bungee.api.ChatColor;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;

import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.scoreboard.Team;

public class NMSv_1_8_R3 implements NMS {

	@Override
	public void sendTitle(Player player, String title, int fadeIn, int stay, int fadeOut) {
		// The title is spliced into the JSON escaped and coloured gold, so quotes or backslashes
		// in it stay text.
		IChatBaseComponent chatTitle = IChatBaseComponent.ChatSerializer
				.a("{\"text\": \"" + NMS.escapeJson(title) + "\",color:" + ChatColor.GOLD.name().toLowerCase() + "}");
		PacketPlayOutTitle titleData = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, chatTitle);
		// Built from the three tick counts alone and sent after the text packet, so the client
		// gets the text first.
		PacketPlayOutTitle Length = new PacketPlayOutTitle(fadeIn, stay, fadeOut);
		(((CraftPlayer) player).getHandle()).playerConnection.sendPacket(titleData);
		(((CraftPlayer) player).getHandle()).playerConnection.sendPacket(Length);
	}

	@Override
	public void sendSubtitle(Player player, String message, int fadeIn, int stay, int fadeOut) {
		// The subtitle is escaped but not coloured.
		PacketPlayOutTitle titlePacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE,
				IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + NMS.escapeJson(message) + "\"}"), fadeIn, stay, fadeOut);
		(((CraftPlayer) player).getHandle()).playerConnection.sendPacket(titlePacket);
	}

	@Override
	public void sendReset(Player player) {
		// RESET takes no text, hence the null component.
		PacketPlayOutTitle packet = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.RESET, null);
		(((CraftPlayer) player).getHandle()).playerConnection.sendPacket(packet);
	}

	@Override
	public Sound getToneSound() {
		return Sound.NOTE_PLING;
	}

	@Override
	public void setCollision(Team team) {
		// Enables friendly fire and nothing else on the team.
		team.setAllowFriendlyFire(true);
	}

	@Override
	public Sound getDigSound() {
		// Resolved by name when called, so an unknown name throws IllegalArgumentException.
		return Sound.valueOf("DIG_STONE");
	}

	@Override
	public void OnClickInInventory(listener listener, InventoryClickEvent e) {
		// Both inventory handlers defer to LegacyVersion.
		LegacyVersion.OnClickInInventory(listener,e);
	}

	@Override
	public void OnPlayerCloseInventory(listener listener, InventoryCloseEvent e) {
		LegacyVersion.OnPlayerCloseInventory(listener,e);
	}

	@Override
	public void sendActionBar(Player player, String message, int fadeIn, int stay, int fadeOut) { return; }

}

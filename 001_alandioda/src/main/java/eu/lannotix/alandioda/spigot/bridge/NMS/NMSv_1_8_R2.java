/*
 * Adapts the plugin's NMS calls to one server build by writing title packets straight to the
 * player's connection and by naming this build's sounds. Titles and subtitles become JSON chat
 * components before sending. Both inventory handlers pass straight to LegacyVersion.
 */
package eu.lannotix.alandioda.spigot.bridge.NMS;

import eu.lannotix.alandioda.bridge.spigot.listener;

import net.md_5.bungee.api.ChatColor;
import net.minecraft.server.v1_8_R2.IChatBaseComponent;
import net.minecraft.server.v1_8_R2.PacketPlayOutTitle;

import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.scoreboard.Team;

public class NMSv_1_8_R2 implements NMS {

	@Override
	public void sendTitle(Player player, String title, int fadeIn, int stay, int fadeOut) {
		// The title goes into the JSON escaped, so quotes or backslashes in it stay text.
		// The text is always shown in gold.
		IChatBaseComponent chatTitle = IChatBaseComponent.ChatSerializer
				.a("{\"text\": \"" + NMS.escapeJson(title) + "\",color:" + ChatColor.GOLD.name().toLowerCase() + "}");
		PacketPlayOutTitle titleData = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, chatTitle);
		// The fade-in, stay and fade-out ticks travel in a packet of their own, sent just after
		// the title packet.
		PacketPlayOutTitle Length = new PacketPlayOutTitle(fadeIn, stay, fadeOut);
		(((CraftPlayer) player).getHandle()).playerConnection.sendPacket(titleData);
		(((CraftPlayer) player).getHandle()).playerConnection.sendPacket(Length);
	}

	@Override
	public void sendSubtitle(Player player, String message, int fadeIn, int stay, int fadeOut) {
		// Subtitles are escaped like titles but get no colour, and their timings ride in this same
		// packet.
		PacketPlayOutTitle titlePacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE,
				IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + NMS.escapeJson(message) + "\"}"), fadeIn, stay, fadeOut);
		(((CraftPlayer) player).getHandle()).playerConnection.sendPacket(titlePacket);
	}

	@Override
	public void sendReset(Player player) {
		// A RESET action carries no text, so the component is null.
		PacketPlayOutTitle packet = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.RESET, null);
		(((CraftPlayer) player).getHandle()).playerConnection.sendPacket(packet);
	}

	@Override
	public Sound getToneSound() {
		return Sound.NOTE_PLING;
	}

	@Override
	public void setCollision(Team team) {
		// Only friendly fire is switched on; no other team option is touched.
		team.setAllowFriendlyFire(true);
	}

	@Override
	public Sound getDigSound() {
		// Looked up by name at run time, so a missing constant throws IllegalArgumentException
		// here instead of failing the build.
		return Sound.valueOf("DIG_STONE");
	}

	@Override
	public void OnClickInInventory(listener listener, InventoryClickEvent e) {
		// Click and close events both use the shared LegacyVersion handlers.
		LegacyVersion.OnClickInInventory(listener,e);
	}

	@Override
	public void OnPlayerCloseInventory(listener listener, InventoryCloseEvent e) {
		LegacyVersion.OnPlayerCloseInventory(listener,e);
	}

	@Override
	public void sendActionBar(Player player, String message, int fadeIn, int stay, int fadeOut) { return; }

}

/*
 * Adapts the plugin's NMS calls to a server build whose title packet holds its own timings. Titles
 * and subtitles each go out as a single packet built from a JSON chat component. Sounds are
 * resolved by constant name, and inventory events pass to LegacyVersion.
 */
package eu.lannotix.alandioda.spigot.bridge.NMS;

import eu.lannotix.alandioda.bridge.spigot.listener;

import net.minecraft.server.v1_9_R1.IChatBaseComponent;
import net.minecraft.server.v1_9_R1.PacketPlayOutTitle;

import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.scoreboard.Team;

public class NMSv_1_9_R1 implements NMS {

	@Override
	public void sendTitle(Player player, String title, int fadeIn, int stay, int fadeOut) {
		// The title is uncoloured and escaped, so quotes or backslashes in it stay text. Timings
		// ride in this same packet.
		PacketPlayOutTitle titlePacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE,
				IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + NMS.escapeJson(title) + "\"}"), fadeIn, stay, fadeOut);
		((CraftPlayer)player).getHandle().playerConnection.sendPacket(titlePacket);
	}

	@Override
	public void sendSubtitle(Player player, String message, int fadeIn, int stay, int fadeOut) {
		PacketPlayOutTitle titlePacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE,
				IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + NMS.escapeJson(message) + "\"}"), fadeIn, stay, fadeOut);
		((CraftPlayer)player).getHandle().playerConnection.sendPacket(titlePacket);
	}

	@Override
	public void sendReset(Player player) {
		// RESET needs no text, so the component is null.
		PacketPlayOutTitle packet = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.RESET, null);
		(((CraftPlayer) player).getHandle()).playerConnection.sendPacket(packet);
	}

	@Override
	public Sound getToneSound() {
		// Sound names are looked up at run time; a name this server lacks throws
		// IllegalArgumentException.
		return Sound.valueOf("BLOCK_NOTE_PLING");
	}

	@Override
	public void setCollision(Team team) {
		// Only friendly fire is enabled here.
		team.setAllowFriendlyFire(true);
	}

	@Override
	public Sound getDigSound() {
		// Resolved by name like the tone sound, with the same exception if absent.
		return Sound.valueOf("BLOCK_STONE_BREAK");
	}

	@Override
	public void OnClickInInventory(listener listener, InventoryClickEvent e) {
		// Click and close handling is shared through LegacyVersion.
		LegacyVersion.OnClickInInventory(listener,e);
	}

	@Override
	public void OnPlayerCloseInventory(listener listener, InventoryCloseEvent e) {
		LegacyVersion.OnPlayerCloseInventory(listener,e);
	}

	@Override
	public void sendActionBar(Player player, String message, int fadeIn, int stay, int fadeOut) { return; }

}

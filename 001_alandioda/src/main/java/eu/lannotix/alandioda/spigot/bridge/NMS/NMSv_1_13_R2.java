/*
 * Fills the NMS adapter with plain Bukkit and BungeeCord chat calls. It sends titles, subtitles,
 * action-bar text and a reset, supplies the note and dig sounds under their 1.13 names, sets team
 * rules, and hands inventory events to LegacyVersion.
 */
package eu.lannotix.alandioda.spigot.bridge.NMS;

import eu.lannotix.alandioda.bridge.spigot.listener;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.scoreboard.Team;

/**
 * From 1.13 R2 on titles and the action bar go through the Bukkit calls GameManager uses, so no
 * server classes are needed. Inventory handling is shared through LegacyVersion.
 */
public class NMSv_1_13_R2 implements NMS {
	@Override
	public void sendTitle(Player player, String tittle, int fadeIn, int stay, int fadeOut) {
		player.sendTitle(tittle, null, fadeIn, stay, fadeOut);
	}

	@Override
	public void sendActionBar(Player player, String tittle, int fadeIn, int stay, int fadeOut) {
		// The action bar takes no timing, so fadeIn, stay and fadeOut are not used here.
		player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(tittle));
	}

	@Override
	public void sendSubtitle(Player player, String tittle, int fadeIn, int stay, int fadeOut) {
		player.sendTitle(null, tittle, fadeIn, stay, fadeOut);
	}

	@Override
	public void sendReset(Player player) {
		// Empty title and subtitle, shown for one tick with no fades, replace whatever title the
		// player sees.
		player.sendTitle("", "", 0, 1, 0);
	}

	@Override
	public Sound getToneSound() {
		// Uses the 1.13 constant name; NMSv_1_8_R1 returns NOTE_PLING instead.
		return Sound.BLOCK_NOTE_BLOCK_PLING;
	}

	@Override
	public Sound getDigSound() {
		return Sound.BLOCK_STONE_BREAK;
	}

	@Override
	public void setCollision(Team team) {
		// Turns on friendly fire for the team's members.
		team.setAllowFriendlyFire(true);
		// Team members then collide with no entity, so players cannot push one another off the
		// bridge.
		team.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
	}

	@Override
	public void OnClickInInventory(listener bridgeListener, InventoryClickEvent e) {
		LegacyVersion.OnClickInInventory(bridgeListener, e);
	}

	@Override
	public void OnPlayerCloseInventory(listener bridgeListener, InventoryCloseEvent e) {
		LegacyVersion.OnPlayerCloseInventory(bridgeListener, e);
	}
}

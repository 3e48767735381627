// Stand-in for the Bukkit API's player (the real server is not available; see README.md). A class rather than the
// API's interface; what the player is shown is printed as "[NAME] text".
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
	private final String name;
	private boolean op, playedBefore;
	private final Set<String> permissions = new HashSet<>();
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

	public Player(String name, Location location, boolean playedBefore) {
		super(EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), location);
		this.name = name;
		this.playedBefore = playedBefore;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	@Override
	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** The console's {@code perm NAME NODE}. */
	public void addPermission(String node) {
		permissions.add(node);
	}

	@Override
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		if (title != null)
			Bukkit.getServer().print("[" + name + " title] " + title);
		if (subtitle != null)
			Bukkit.getServer().print("[" + name + " subtitle] " + subtitle);
	}

	public boolean performCommand(String command) {
		return Bukkit.getServer().dispatchCommand(this, command);
	}

	/** Says the text as the player: a command when it starts with '/', otherwise chat. */
	public void chat(String text) {
		if (text.startsWith("/")) {
			performCommand(text.substring(1));
			return;
		}
		Set<Player> recipients = new HashSet<>(Bukkit.getOnlinePlayers());
		AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(this, text, recipients);
		Bukkit.getPluginManager().callEvent(e);
		if (!e.isCancelled())
			for (Player p : Bukkit.getOnlinePlayers())
				if (e.getRecipients().contains(p))
					p.sendMessage(String.format(e.getFormat(), getDisplayName(), e.getMessage()));
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Bukkit.getServer().print("[" + name + " sound] " + sound);
	}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	/** The console's {@code NAME info} line. */
	public String describe() {
		return "[" + name + "] game mode " + getGameMode() + ", effects " + effects.values() + ", at " + getLocation();
	}
}

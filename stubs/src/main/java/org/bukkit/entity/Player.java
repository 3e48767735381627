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
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
	private final String name;
	private boolean op, playedBefore;
	private final Set<String> permissions = new HashSet<>();
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

	public Player(String name, Location location, boolean playedBefore) {
		// This is always the id an offline-mode server gives the name; an online-mode server uses
		// the account's id instead.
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

	public void setOp(boolean op) {
		this.op = op;
	}

	/** The console's {@code perm NAME NODE}. */
	public void addPermission(String node) {
		permissions.add(node);
	}

	/** As on the server: a granted node, else the default that an enabled plug-in's plugin.yml declares (op if none). */
	@Override
	public boolean hasPermission(String permission) {
		if (permissions.contains(permission))
			return true;
		String def = "op";
		for (org.bukkit.plugin.java.JavaPlugin plugin : Bukkit.getServer().getPlugins())
			if (plugin.isEnabled() && plugin.getDescription().getPermissionDefault(permission) != null) {
				def = plugin.getDescription().getPermissionDefault(permission);
				break;
			}
		return switch (def) {
		case "true" -> true;
		case "false" -> false;
		case "notop", "!op" -> !op;
		default -> op;
		};
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	/**
	 * fadeIn, stay and fadeOut are ignored here; the game client uses them to time the title.
	 */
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
		// The event runs on the calling thread here, whereas the server fires it off the main
		// thread for chat that a player types.
		AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(this, text, recipients);
		Bukkit.getPluginManager().callEvent(e);
		if (!e.isCancelled())
			for (Player p : Bukkit.getOnlinePlayers())
				if (e.getRecipients().contains(p))
					p.sendMessage(String.format(e.getFormat(), getDisplayName(), e.getMessage()));
	}

	private boolean allowFlight, flying, invulnerable, gravity = true, canPickupItems = true;
	private int foodLevel = 20;
	private float saturation = 5, walkSpeed = 0.2f, flySpeed = 0.1f;
	private double health = 20, healthScale = 20;

	/** Fires PlayerTeleportEvent; the player stays where it is when a plug-in cancels it. */
	@Override
	public boolean teleport(Location to) {
		PlayerTeleportEvent e = new PlayerTeleportEvent(this, getLocation(), to.clone());
		Bukkit.getPluginManager().callEvent(e);
		return !e.isCancelled() && super.teleport(e.getTo());
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		if (!flight)
			flying = false;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int value) {
		foodLevel = value;
	}

	public float getSaturation() {
		return saturation;
	}

	public void setSaturation(float value) {
		saturation = value;
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double value) {
		// The upper limit is a fixed 20 here; the server checks against the player's maximum
		// health, which can be changed.
		if (value < 0 || value > 20)
			throw new IllegalArgumentException("Health must be between 0 and 20");
		health = value;
	}

	public void setHealthScale(double scale) {
		// There is no check here; the server rejects a scale of 0 or less.
		healthScale = scale;
	}

	public void setInvulnerable(boolean flag) {
		invulnerable = flag;
	}

	public void setGravity(boolean flag) {
		gravity = flag;
	}

	public void setCanPickupItems(boolean pickup) {
		canPickupItems = pickup;
	}

	public float getWalkSpeed() {
		return walkSpeed;
	}

	public void setWalkSpeed(float value) {
		if (value < -1 || value > 1)
			throw new IllegalArgumentException(value + " is too high");
		walkSpeed = value;
	}

	public float getFlySpeed() {
		return flySpeed;
	}

	public void setFlySpeed(float value) {
		if (value < -1 || value > 1)
			throw new IllegalArgumentException(value + " is too high");
		flySpeed = value;
	}

	/** The console's {@code info} line. */
	public String describe() {
		Location l = getLocation();
		return "[" + name + "] " + getGameMode() + ", health " + health + " (scale " + healthScale + "), food " + foodLevel
				+ ", saturation " + saturation + ", flight " + allowFlight + (flying ? " (flying)" : "") + ", walk "
				+ walkSpeed + ", fly " + flySpeed + ", invulnerable " + invulnerable + ", gravity " + gravity + ", effects "
				+ effects.values() + ", at "
				+ l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		// Only the sound is printed; the location, volume and pitch are ignored.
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

	/** Printed as "[NAME plugin message CHANNEL] ..." with the strings it holds (written with writeUTF). */
	public void sendPluginMessage(org.bukkit.plugin.Plugin source, String channel, byte[] message) {
		if (!Bukkit.getServer().getMessenger().isOutgoingChannelRegistered(source, channel))
			throw new IllegalArgumentException("Attempted to send a plugin message through the unregistered channel '" + channel + "'.");
		StringBuilder text = new StringBuilder();
		try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(message))) {
			while (in.available() > 0)
				text.append(' ').append(in.readUTF());
		} catch (java.io.IOException e) {
			text.append(" (").append(message.length).append(" bytes)");
		}
		Bukkit.getServer().print("[" + name + " plugin message " + channel + "]" + text);
	}

	private org.bukkit.scoreboard.Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
	private Player killer;
	private final Spigot spigot = new Spigot();

	public org.bukkit.scoreboard.Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(org.bukkit.scoreboard.Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	/** The player who last hurt this one, as the server remembers it; null if none. */
	public Player getKiller() {
		return killer;
	}

	public void setKiller(Player killer) {
		this.killer = killer;
	}

	public Spigot spigot() {
		return spigot;
	}

	/** Spigot's additions: a chat component in the action bar shows as "[NAME actionbar] text". */
	public class Spigot {
		public void sendMessage(net.md_5.bungee.api.ChatMessageType type, net.md_5.bungee.api.chat.BaseComponent component) {
			Bukkit.getServer().print("[" + name + (type == net.md_5.bungee.api.ChatMessageType.ACTION_BAR ? " actionbar] " : "] ")
					+ component.toPlainText());
		}
	}
}

// Stand-in for the Bukkit API's player (the real server is not available; see README.md). A class rather than the
// API's interface; what the player is shown is printed as "[NAME] text".
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
	private final String name;
	private boolean op, playedBefore;
	private final Set<String> permissions = new HashSet<>();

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
}

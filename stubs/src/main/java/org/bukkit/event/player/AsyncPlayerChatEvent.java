// Stand-in for the Bukkit API (the real server is not available; see README.md). The stand-in fires it on the
// console's thread, not asynchronous.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
	private String message, format = "<%1$s> %2$s";
	private final Set<Player> recipients;
	private final boolean async;

	public AsyncPlayerChatEvent(Player player, String message, Set<Player> recipients) {
		this(false, player, message, recipients);
	}

	/** async: fired off the server's thread, as a server does for a player's chat line. */
	public AsyncPlayerChatEvent(boolean async, Player player, String message, Set<Player> recipients) {
		super(player);
		this.async = async;
		this.message = message;
		this.recipients = recipients;
	}

	public boolean isAsynchronous() {
		return async;
	}

	public String getMessage() {
		return message;
	}

	public String getFormat() {
		return format;
	}

	public Set<Player> getRecipients() {
		return recipients;
	}
}

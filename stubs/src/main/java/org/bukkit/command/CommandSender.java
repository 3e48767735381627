// Stand-in for the Bukkit API (the real server is not available; see README.md).
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();

	boolean hasPermission(String permission);
}

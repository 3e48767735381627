// Stand-in for the Vault API's chat service (not served on Maven Central; see README.md). A chat plug-in registers
// one with the server's ServicesManager; only the members the plug-ins call.
package net.milkbowl.vault.chat;

import org.bukkit.entity.Player;

public abstract class Chat {
	public abstract String getPlayerPrefix(Player player);

	public abstract String getPlayerSuffix(Player player);
}

// Stand-in for the Minecraft server's connection to a player (the real server is not available; see README.md):
// a title packet is shown on the console as the player would see it.
package net.minecraft.server.v1_12_R1;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerConnection {
	private final Player player;

	public PlayerConnection(Player player) {
		this.player = player;
	}

	public void sendPacket(Packet packet) {
		if (packet instanceof PacketPlayOutTitle title && title.text != null)
			Bukkit.getServer().print("[" + player.getName() + " " + title.action.name().toLowerCase()
					+ "] " + title.text.getText());
	}
}

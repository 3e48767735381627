// Stand-in for the Minecraft server's title packet (the real server is not available; see README.md).
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutTitle implements Packet {
	public enum EnumTitleAction {
		TITLE, SUBTITLE, ACTIONBAR, TIMES, CLEAR, RESET
	}

	final EnumTitleAction action;
	final IChatBaseComponent text;

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text) {
		this(action, text, -1, -1, -1);
	}

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text, int fadeIn, int stay, int fadeOut) {
		this.action = action;
		this.text = text;
	}
}

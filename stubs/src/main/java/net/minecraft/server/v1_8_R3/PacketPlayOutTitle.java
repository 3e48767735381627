// Compile-only stand-in for the v1_8_R3 server's class (the real server is not available; see README.md): the
// running stand-in is v1_12_R1; this shell lets The Bridge's v1_8_R3 adapter compile.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutTitle {
	public enum EnumTitleAction {
		TITLE, SUBTITLE, TIMES, RESET, ACTIONBAR
	}

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text) {
	}

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text, int fadeIn, int stay, int fadeOut) {
	}

	public PacketPlayOutTitle(int fadeIn, int stay, int fadeOut) {
	}
}

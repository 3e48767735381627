// Compile-only stand-in for the v1_9_R2 server's class (the real server is not available; see README.md): the
// running stand-in is v1_12_R1; this shell lets The Bridge's v1_9_R2 adapter compile.
package net.minecraft.server.v1_9_R2;

public interface IChatBaseComponent {
	class ChatSerializer {
		public static IChatBaseComponent a(String json) {
			return null;
		}
	}
}

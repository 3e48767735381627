// Stand-in for the Minecraft server's chat component (the real server is not available; see README.md). The
// serializer reads the "text" of a {"text":"..."} object.
package net.minecraft.server.v1_12_R1;

public interface IChatBaseComponent {
	String getText();

	class ChatSerializer {
		public static IChatBaseComponent a(String json) {
			String key = "\"text\":\"";
			int start = json.indexOf(key);
			String text = start < 0 ? json : json.substring(start + key.length(), json.lastIndexOf('"'));
			return () -> text;
		}
	}
}

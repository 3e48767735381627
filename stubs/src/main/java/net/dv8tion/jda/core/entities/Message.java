// Stand-in for JDA 3 (not served; see README.md).
package net.dv8tion.jda.core.entities;

public class Message {
	private final String content;

	public Message(String content) {
		this.content = content;
	}

	public String getContentDisplay() {
		return content;
	}
}

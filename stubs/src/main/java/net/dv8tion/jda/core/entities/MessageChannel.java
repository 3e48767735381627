// Stand-in for JDA 3 (not served; see README.md). A class, not the library's interface: what the bot sends here is
// printed as "[discord #NAME] ..." when the send action is queued or completed.
package net.dv8tion.jda.core.entities;

import net.dv8tion.jda.core.JDA;
import net.dv8tion.jda.core.requests.restaction.MessageAction;

public class MessageChannel {
	private final JDA jda;
	private final long id;
	private final String name;

	public MessageChannel(JDA jda, long id, String name) {
		this.jda = jda;
		this.id = id;
		this.name = name;
	}

	public long getIdLong() {
		return id;
	}

	public String getName() {
		return name;
	}

	public MessageAction sendMessage(String text) {
		return new MessageAction(() -> jda.out.accept("[discord #" + name + "] " + text), new Message(text));
	}

	public MessageAction sendMessage(MessageEmbed embed) {
		return new MessageAction(() -> jda.out.accept("[discord #" + name + "] " + embed), new Message(""));
	}
}

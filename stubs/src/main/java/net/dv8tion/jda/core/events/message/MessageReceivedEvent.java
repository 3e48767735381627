// Stand-in for JDA 3 (not served; see README.md): a message posted in a channel the bot sees.
package net.dv8tion.jda.core.events.message;

import net.dv8tion.jda.core.entities.Message;
import net.dv8tion.jda.core.entities.MessageChannel;
import net.dv8tion.jda.core.entities.User;
import net.dv8tion.jda.core.events.Event;

public class MessageReceivedEvent extends Event {
	private final User author;
	private final MessageChannel channel;
	private final Message message;

	public MessageReceivedEvent(User author, MessageChannel channel, Message message) {
		this.author = author;
		this.channel = channel;
		this.message = message;
	}

	public User getAuthor() {
		return author;
	}

	public MessageChannel getChannel() {
		return channel;
	}

	public Message getMessage() {
		return message;
	}
}

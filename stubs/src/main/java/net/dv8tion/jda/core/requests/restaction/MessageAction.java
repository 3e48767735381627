// Stand-in for JDA 3 (not served; see README.md): a message send that happens when it is queued or completed.
package net.dv8tion.jda.core.requests.restaction;

import net.dv8tion.jda.core.entities.Message;

public class MessageAction {
	private final Runnable send;
	private final Message message;

	public MessageAction(Runnable send, Message message) {
		this.send = send;
		this.message = message;
	}

	public void queue() {
		send.run();
	}

	public Message complete() {
		send.run();
		return message;
	}
}

// Stand-in for JDA 3 (not served; see README.md): a guild of the stand-in Discord, made by "discord guild".
package net.dv8tion.jda.core.entities;

import java.util.LinkedHashMap;
import java.util.Map;

public class Guild {
	private final long id;
	private final String name;
	private final Map<Long, TextChannel> channels = new LinkedHashMap<>();
	private final Map<User, Member> members = new LinkedHashMap<>();

	public Guild(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getIdLong() {
		return id;
	}

	public String getName() {
		return name;
	}

	public TextChannel getTextChannelById(long id) {
		return channels.get(id);
	}

	public void addTextChannel(TextChannel channel) {
		channel.guild = this;
		channels.put(channel.getIdLong(), channel);
	}

	/** The user's membership, or null when the user is not in this guild. */
	public Member getMember(User user) {
		return members.get(user);
	}

	public Member getMember(User user, boolean join) {
		return join ? members.computeIfAbsent(user, u -> new Member()) : members.get(user);
	}
}

// Stand-in for JDA 3 (not served; see README.md). A class, not the library's interface: the stand-in Discord as the
// bot sees it. Its guilds, text channels, users and posts come from the console's "discord ..." lines; what the bot
// sends is printed as "[discord #CHANNEL] ...", its presence as "[discord presence] TYPE TEXT".
package net.dv8tion.jda.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.dv8tion.jda.core.entities.Guild;
import net.dv8tion.jda.core.entities.Message;
import net.dv8tion.jda.core.entities.TextChannel;
import net.dv8tion.jda.core.entities.User;
import net.dv8tion.jda.core.events.Event;
import net.dv8tion.jda.core.events.message.MessageReceivedEvent;
import net.dv8tion.jda.core.managers.Presence;

public class JDA {
	public final Consumer<String> out;
	private final Map<Long, Guild> guilds = new LinkedHashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final List<Predicate<Event>> listeners = new ArrayList<>();
	private final Presence presence = new Presence(this);

	public JDA(Consumer<String> out) {
		this.out = out;
	}

	public Guild getGuildById(long id) {
		return guilds.get(id);
	}

	public List<Guild> getGuilds() {
		return new ArrayList<>(guilds.values());
	}

	public Presence getPresence() {
		return presence;
	}

	/** The bot wrapper's listeners; each gets every event. */
	public void addEventListener(Predicate<Event> listener) {
		listeners.add(listener);
	}

	private TextChannel channel(long id) {
		for (Guild g : guilds.values())
			if (g.getTextChannelById(id) != null)
				return g.getTextChannelById(id);
		throw new IllegalArgumentException("no text channel " + id);
	}

	/** The console's {@code discord guild ID NAME}, {@code discord channel GUILD_ID ID NAME},
	 * {@code discord say CHANNEL_ID USER[/NICKNAME] words} and {@code discord bot CHANNEL_ID NAME words}. */
	public void line(String[] w, String line) {
		switch (w[1]) {
		case "guild" -> guilds.put(Long.parseLong(w[2]), new Guild(Long.parseLong(w[2]), w[3]));
		case "channel" -> guilds.get(Long.parseLong(w[2])).addTextChannel(new TextChannel(this, Long.parseLong(w[3]), w[4]));
		case "say", "bot" -> {
			TextChannel channel = channel(Long.parseLong(w[2]));
			String[] name = w[3].split("/", 2);
			User user = users.computeIfAbsent(name[0], n -> new User(n, w[1].equals("bot")));
			channel.getGuild().getMember(user, true).setNickname(name.length > 1 ? name[1] : null);
			String[] words = line.trim().split(" +", 5);
			MessageReceivedEvent e = new MessageReceivedEvent(user, channel, new Message(words.length > 4 ? words[4] : ""));
			for (Predicate<Event> l : new ArrayList<>(listeners))
				l.test(e);
		}
		default -> out.accept("[server] Unknown line: " + line);
		}
	}
}

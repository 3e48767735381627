// Stand-in for JDA 3 (not served; see README.md): a Discord account, a person's or a bot's.
package net.dv8tion.jda.core.entities;

public class User {
	private final String name;
	private final boolean bot;

	public User(String name, boolean bot) {
		this.name = name;
		this.bot = bot;
	}

	public String getName() {
		return name;
	}

	public boolean isBot() {
		return bot;
	}
}

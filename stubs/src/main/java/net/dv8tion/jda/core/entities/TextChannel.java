// Stand-in for JDA 3 (not served; see README.md): a guild's text channel, made by "discord channel".
package net.dv8tion.jda.core.entities;

import net.dv8tion.jda.core.JDA;

public class TextChannel extends MessageChannel {
	Guild guild;

	public TextChannel(JDA jda, long id, String name) {
		super(jda, id, name);
	}

	public Guild getGuild() {
		return guild;
	}
}

// Stand-in for JDA 3 (not served; see README.md): the bot's presence; a new game is printed as
// "[discord presence] TYPE TEXT".
package net.dv8tion.jda.core.managers;

import net.dv8tion.jda.core.JDA;
import net.dv8tion.jda.core.entities.Game;

public class Presence {
	private final JDA jda;

	public Presence(JDA jda) {
		this.jda = jda;
	}

	public void setGame(Game game) {
		jda.out.accept("[discord presence] " + game);
	}
}

// Stand-in for JDA 3 (not served; see README.md): what the bot's presence shows.
package net.dv8tion.jda.core.entities;

public class Game {
	public enum GameType {
		DEFAULT,
		LISTENING,
		STREAMING,
		WATCHING
	}

	private final GameType type;
	private final String name;

	private Game(GameType type, String name) {
		this.type = type;
		this.name = name;
	}

	public static Game of(GameType type, String name) {
		return new Game(type, name);
	}

	@Override
	public String toString() {
		return type + " " + name;
	}
}

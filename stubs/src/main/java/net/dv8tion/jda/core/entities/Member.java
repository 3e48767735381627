// Stand-in for JDA 3 (not served; see README.md): a user in a guild, with the guild's nickname or none.
package net.dv8tion.jda.core.entities;

public class Member {
	private String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}

// Stand-in for JDA 3's embed builder (not served; see README.md).
package net.dv8tion.jda.core;

import java.awt.Color;

import net.dv8tion.jda.core.entities.MessageEmbed;

public class EmbedBuilder {
	private String title;
	private Color color;

	public EmbedBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public EmbedBuilder setColor(Color color) {
		this.color = color;
		return this;
	}

	public MessageEmbed build() {
		return new MessageEmbed(title, color);
	}
}

// Stand-in for JDA 3 (not served; see README.md): an embed with a title and a colour, shown as
// 'embed "TITLE" #rrggbb'.
package net.dv8tion.jda.core.entities;

import java.awt.Color;

public class MessageEmbed {
	private final String title;
	private final Color color;

	public MessageEmbed(String title, Color color) {
		this.title = title;
		this.color = color;
	}

	@Override
	public String toString() {
		return "embed \"" + title + "\"" + (color == null ? "" : String.format(" #%06x", color.getRGB() & 0xFFFFFF));
	}
}

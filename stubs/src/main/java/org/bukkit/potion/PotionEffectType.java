// Stand-in for the Bukkit API's potion effect types (the real server is not available; see README.md); a few,
// under their server ids. As on the server, values() is indexed by id and holds null where no type has that id.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Color;

public class PotionEffectType {
	private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();
	private static PotionEffectType[] byId = new PotionEffectType[0];

	public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED", 0x7CAFC6);
	public static final PotionEffectType SLOW = new PotionEffectType(2, "SLOW", 0x5A6C81);
	public static final PotionEffectType FAST_DIGGING = new PotionEffectType(3, "FAST_DIGGING", 0xD9C043);

	private final String name;
	private final Color color;

	private PotionEffectType(int id, String name, int rgb) {
		this.name = name;
		color = Color.fromRGB(rgb >> 16, rgb >> 8 & 0xFF, rgb & 0xFF);
		BY_NAME.put(name.toLowerCase(Locale.ENGLISH), this);
		if (byId.length <= id)
			byId = java.util.Arrays.copyOf(byId, id + 1);
		byId[id] = this;
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	public static PotionEffectType getByName(String name) {
		return BY_NAME.get(name.toLowerCase(Locale.ENGLISH));
	}

	public static PotionEffectType[] values() {
		return byId.clone();
	}

	@Override
	public String toString() {
		return name;
	}
}

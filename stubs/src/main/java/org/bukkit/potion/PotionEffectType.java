// Stand-in for the Bukkit API (the real server is not available; see README.md).
package org.bukkit.potion;

public class PotionEffectType {
	private final String name;

	public PotionEffectType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

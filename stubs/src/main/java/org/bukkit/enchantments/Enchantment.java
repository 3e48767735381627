// Stand-in for the Bukkit API's enchantments (the real server is not available; see README.md); only the ones
// the plug-ins name.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public class Enchantment {
	private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

	public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL");
	public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED");
	public static final Enchantment DURABILITY = new Enchantment("DURABILITY");

	private final String name;

	private Enchantment(String name) {
		this.name = name;
		BY_NAME.put(name, this);
	}

	public String getName() {
		return name;
	}

	public static Enchantment getByName(String name) {
		return name == null ? null : BY_NAME.get(name);
	}

	public static Enchantment[] values() {
		return BY_NAME.values().toArray(new Enchantment[0]);
	}

	@Override
	public String toString() {
		return "Enchantment[" + name + "]";
	}
}

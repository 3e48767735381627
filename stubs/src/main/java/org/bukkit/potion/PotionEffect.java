// Stand-in for the Bukkit API's potion effect (the real server is not available; see README.md).
package org.bukkit.potion;

import java.util.Objects;

public class PotionEffect {
	private final PotionEffectType type;
	private final int duration, amplifier;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public PotionEffectType getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PotionEffect && ((PotionEffect) o).type == type && ((PotionEffect) o).duration == duration
				&& ((PotionEffect) o).amplifier == amplifier;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, duration, amplifier);
	}

	/** TYPE DURATION AMPLIFIER, as the console shows it. */
	@Override
	public String toString() {
		return type + " " + duration + " " + amplifier;
	}
}

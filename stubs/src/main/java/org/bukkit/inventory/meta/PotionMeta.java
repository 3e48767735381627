// Stand-in for the Bukkit API's potion meta (the real server is not available; see README.md): custom effects and
// a colour.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Color;
import org.bukkit.potion.PotionEffect;

public class PotionMeta extends ItemMeta {
	private List<PotionEffect> effects = new ArrayList<>();
	private Color color;

	/** Adds the effect; one of the same type is replaced only when overwrite is true. */
	public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
		for (int i = 0; i < effects.size(); i++)
			if (effects.get(i).getType() == effect.getType()) {
				if (!overwrite || effects.get(i).equals(effect))
					return false;
				effects.set(i, effect);
				return true;
			}
		return effects.add(effect);
	}

	public List<PotionEffect> getCustomEffects() {
		return new ArrayList<>(effects);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public PotionMeta clone() {
		PotionMeta copy = (PotionMeta) super.clone();
		copy.effects = getCustomEffects();
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && effects.equals(((PotionMeta) o).effects) && Objects.equals(color, ((PotionMeta) o).color);
	}
}

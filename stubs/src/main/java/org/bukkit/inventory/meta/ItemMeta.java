// Stand-in for the Bukkit API's item meta (the real server is not available; see README.md). A class rather than
// the API's interface; forType picks the subclass the server would give for a material.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable {
	private String displayName, localizedName;
	private List<String> lore;
	private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
	private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

	public static ItemMeta forType(Material type) {
		switch (type.name()) {
		case "SKULL_ITEM":
		case "PLAYER_HEAD":
		case "SKELETON_SKULL":
			return new SkullMeta();
		case "POTION":
		case "SPLASH_POTION":
			return new PotionMeta();
		case "LEATHER_BOOTS":
		case "LEATHER_LEGGINGS":
		case "LEATHER_CHESTPLATE":
		case "LEATHER_HELMET":
			return new LeatherArmorMeta();
		// Every other material, fireworks and air included, gets a plain ItemMeta, whereas Bukkit
		// gives FireworkMeta for fireworks and null for air.
		default:
			return new ItemMeta();
		}
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public boolean hasDisplayName() {
		return displayName != null && !displayName.isEmpty();
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public void setLocalizedName(String name) {
		localizedName = name;
	}

	public boolean hasLocalizedName() {
		return localizedName != null && !localizedName.isEmpty();
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<>(lore);
	}

	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	/**
	 * ignoreLevelRestriction is ignored and any level is stored, whereas Bukkit refuses a level
	 * outside the enchantment's range when the flag is false.
	 */
	public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		return !Objects.equals(enchants.put(ench, level), level);
	}

	public boolean removeEnchant(Enchantment ench) {
		return enchants.remove(ench) != null;
	}

	public boolean hasEnchants() {
		return !enchants.isEmpty();
	}

	public Map<Enchantment, Integer> getEnchants() {
		return new LinkedHashMap<>(enchants);
	}

	public void addItemFlags(ItemFlag... add) {
		for (ItemFlag f : add)
			flags.add(f);
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta copy = (ItemMeta) super.clone();
			copy.lore = getLore();
			copy.enchants = getEnchants();
			copy.flags = EnumSet.noneOf(ItemFlag.class);
			copy.flags.addAll(flags);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		ItemMeta m = (ItemMeta) o;
		return Objects.equals(displayName, m.displayName) && Objects.equals(localizedName, m.localizedName)
				&& Objects.equals(lore, m.lore) && enchants.equals(m.enchants) && flags.equals(m.flags);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore);
	}

	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		if (displayName != null)
			map.put("display-name", displayName);
		if (localizedName != null)
			map.put("loc-name", localizedName);
		if (lore != null)
			map.put("lore", new ArrayList<>(lore));
		if (!enchants.isEmpty()) {
			Map<String, Object> e = new LinkedHashMap<>();
			enchants.forEach((k, v) -> e.put(k.getName(), v));
			map.put("enchants", e);
		}
		if (!flags.isEmpty()) {
			List<String> f = new ArrayList<>();
			flags.forEach(x -> f.add(x.name()));
			map.put("ItemFlags", f);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemMeta deserialize(Material type, Map<String, Object> map) {
		ItemMeta meta = forType(type);
		meta.displayName = (String) map.get("display-name");
		meta.localizedName = (String) map.get("loc-name");
		if (map.get("lore") != null)
			meta.setLore((List<String>) map.get("lore"));
		if (map.get("enchants") != null)
			((Map<String, Object>) map.get("enchants"))
					.forEach((k, v) -> meta.enchants.put(Enchantment.getByName(k), ((Number) v).intValue()));
		if (map.get("ItemFlags") != null)
			for (String f : (List<String>) map.get("ItemFlags"))
				meta.flags.add(ItemFlag.valueOf(f));
		return meta;
	}
}

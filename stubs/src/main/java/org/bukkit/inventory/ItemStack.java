// Stand-in for the Bukkit API's item stack (the real server is not available; see README.md). getItemMeta returns
// a copy; the stack round-trips through YAML files.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {
	private Material type;
	private int amount;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		durability = damage;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public ItemMeta getItemMeta() {
		// For a stack without meta, this builds a fresh meta for the type, even for AIR, where
		// Bukkit returns null.
		return meta == null ? ItemMeta.forType(type) : meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		// Always reports success and keeps any meta, whereas Bukkit returns false for meta that
		// does not suit the type.
		return true;
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.equals(ItemMeta.forType(type));
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return meta == null ? new LinkedHashMap<>() : meta.getEnchants();
	}

	/** Same type, damage and meta; the amount may differ. */
	public boolean isSimilar(ItemStack o) {
		return o != null && type == o.type && durability == o.durability && Objects.equals(getItemMeta(), o.getItemMeta());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount;
	}

	@Override
	public int hashCode() {
		// Leaves meta out of the hash, whereas Bukkit mixes it in.
		return Objects.hash(type, amount, durability);
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount, durability);
		copy.setItemMeta(meta);
		return copy;
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("type", type.name());
		if (durability != 0)
			map.put("damage", (int) durability);
		if (amount != 1)
			map.put("amount", amount);
		if (hasItemMeta())
			map.put("meta", meta.serialize());
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> map) {
		Material type = Material.valueOf((String) map.get("type"));
		ItemStack item = new ItemStack(type, map.containsKey("amount") ? ((Number) map.get("amount")).intValue() : 1,
				map.containsKey("damage") ? ((Number) map.get("damage")).shortValue() : 0);
		if (map.get("meta") instanceof Map)
			item.meta = ItemMeta.deserialize(type, (Map<String, Object>) map.get("meta"));
		return item;
	}

	/** The console's form: MATERIAL xAMOUNT "NAME" | lore... */
	public String describe() {
		String s = type + (durability != 0 ? ":" + durability : "") + " x" + amount;
		if (meta != null && meta.hasDisplayName())
			s += " \"" + meta.getDisplayName() + "\"";
		if (meta != null && meta.hasLore())
			s += " | " + String.join(" | ", meta.getLore());
		if (meta != null && meta.hasEnchants())
			s += " " + meta.getEnchants();
		return s;
	}

	@Override
	public String toString() {
		return "ItemStack{" + describe() + "}";
	}

	public void addUnsafeEnchantment(Enchantment ench, int level) {
		ItemMeta m = getItemMeta();
		m.addEnchant(ench, level, true);
		setItemMeta(m);
	}

	public void addUnsafeEnchantments(Map<Enchantment, Integer> enchantments) {
		ItemMeta m = getItemMeta();
		enchantments.forEach((e, level) -> m.addEnchant(e, level, true));
		setItemMeta(m);
	}
}

package eu.lannotix.alandioda.WeatherManager.spigot;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * Item helpers for the menus: a named item with lore, a textured player head, and a list from an array.
 */
public class GeneralMethods {

	/**
	 * An empty name becomes a bold space and drops the lore; otherwise the lore may be null.
	 */
	public static ItemStack CreateItem(String name, List<String> loreList, Material material) {
		ItemStack item = new ItemStack(material, 1);
		return NameItem(item, item.getItemMeta(), name, loreList);
	}

	private static ItemStack NameItem(ItemStack item, ItemMeta meta, String name, List<String> loreList) {
		if (!name.equalsIgnoreCase("")) {
			meta.setDisplayName(name);
			meta.setLore(loreList);
		} else {
			meta.setDisplayName(ChatColor.BOLD + " ");
		}
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * A player head (data value 3) wearing the skin at the url; with an empty url the plain head.
	 */
	public static ItemStack CreateItem(String name, List<String> loreList, String url) {
		ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
		if (url.isEmpty())
			return head;

		SkullMeta headMeta = (SkullMeta) head.getItemMeta();
		GameProfile profile = new GameProfile(UUID.randomUUID(), null);
		profile.getProperties().put("textures",
				new Property("textures", Base64Coder.encodeString("{textures:{SKIN:{url:\"" + url + "\"}}}")));
		try {
			// The meta's private "profile" field is set by reflection.
			Field profileField = headMeta.getClass().getDeclaredField("profile");
			profileField.setAccessible(true);
			profileField.set(headMeta, profile);
		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException error) {
			error.printStackTrace();
		}
		return NameItem(head, headMeta, name, loreList);
	}

	/**
	 * Returns a new ArrayList that callers may change.
	 */
	public static List<String> arrayToList(String[] array) {
		List<String> newList = new ArrayList<>();
		for (String string : array)
			newList.add(string);
		return newList;
	}
}

/*
 * Static helpers that build named and lored item stacks, coloured leather armour, growable string
 * lists and random whole numbers in a range. Each call stands alone and keeps no state between
 * calls.
 */
package eu.lannotix.alandioda.bridge.spigot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

/**
 * Item and number helpers shared by the plugin, game manager and listener.
 */
public class GeneralMethods
{
    public static ItemStack CreateItem(String name, List<String> lore, Material material)
    {
        // Passes data 0, so the stack gets damage value 0.
        return CreateItem(name, lore, material, 0);
    }

    /**
     * data is the legacy damage value (clay and pane colours).
     */
    public static ItemStack CreateItem(String name, List<String> lore, Material material, int data)
    {
        // The stack always holds one item, and data is cast to short, so values outside the short
        // range wrap around.
        ItemStack item = new ItemStack(material, 1, (short) data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack CreateItem(Material material, int amount)
    {
        return new ItemStack(material, amount);
    }

    public static ItemStack CreateLetherArmor(String name, Material material, Color color, int amount)
    {
        ItemStack item = new ItemStack(material, amount);
        // The cast throws ClassCastException when the material's meta is not leather armour meta.
        LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
        meta.setDisplayName(name);
        meta.setColor(color);
        item.setItemMeta(meta);
        return item;
    }

    public static List<String> arrayToList(String... lines)
    {
        // The items are copied into an ArrayList, so the caller can add lines, which the
        // fixed-size Arrays.asList view would refuse.
        return new ArrayList<String>(Arrays.asList(lines));
    }

    /**
     * A number from min to max, both included.
     */
    public static int GetRandomNumber(int max, int min)
    {
        // Note that max comes first. With max 5 and min 3, nextInt(3) gives 0 to 2, and adding 3
        // gives 3 to 5. If max is below min the bound is zero or less, and nextInt throws
        // IllegalArgumentException.
        return new Random().nextInt(max - min + 1) + min;
    }
}

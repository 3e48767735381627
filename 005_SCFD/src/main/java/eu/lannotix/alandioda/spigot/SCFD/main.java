/*
 * Provides the player command and builds every chest menu that listener reacts to. A permitted
 * player opens the selector, which leads to five collections: sounds, materials, entity types,
 * enchantments and potion effects. Each collection sorts the names of all values and shows 54 of
 * them per page in a 63-slot inventory, with Back, page and Next heads in slots 54, 58 and 62. The
 * CreateItem overloads give every entry a display name equal to the value's name, which listener
 * turns back into the value, while the page number is kept in the lore of slot 58.
 */
package eu.lannotix.alandioda.spigot.SCFD;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * Holds no fields, so every menu is rebuilt from the current enum or registry values each time it
 * opens.
 */
public class main extends JavaPlugin {

    @Override
    public void onEnable() {
        // Hands this instance to the listener so clicks can reopen menus through it.
        getServer().getPluginManager().registerEvents(new listener(this), this);
    }

    /**
     * Returning true for every command keeps Bukkit from printing a usage message, and non-player
     * senders get no reply.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        String cmd = command.getName();

        if (sender instanceof Player) {

            Player player = (Player) sender;

            // c, col and collections all lead to the selector, gated by the SCFD.developer
            // permission.
            if (cmd.equalsIgnoreCase("c") || cmd.equalsIgnoreCase("col") || cmd.equalsIgnoreCase("collections")) {
                if (player.hasPermission("SCFD.developer")) {
                    OpenCollections(player);
                } else {
                    player.sendMessage(ChatColor.RED + "You don't have permissions to execute this command!");
                }
            }

        }
        return true;
    }

    //Collections Selector
    public void OpenCollections(Player player) {
        // The title must equal the one listener compares against. The five buttons sit in the
        // middle row at odd slots 9 to 17, and their display names are what listener matches on.
        Inventory inv = Bukkit.createInventory(null, 27, "Collection Selector");
        inv.setItem(9, CreateItem("Sounds", arrayToList(new String[]{ChatColor.GREEN + "Click to open Sound Collection"}), Material.GOLD_RECORD));
        inv.setItem(11, CreateItem("Items", arrayToList(new String[]{ChatColor.GREEN + "Click to open Item Collection"}), Material.STONE));
        inv.setItem(13, CreateItem("Entitys", arrayToList(new String[]{ChatColor.GREEN + "Click to open Entity Collection"}), Material.SKULL_ITEM));
        inv.setItem(15, CreateItem("Potions", arrayToList(new String[]{ChatColor.GREEN + "Click to open Potions Collection"}), Material.POTION));
        inv.setItem(17, CreateItem("Enchantments", arrayToList(new String[]{ChatColor.GREEN + "Click to open Enchantments Collection"}), Material.ENCHANTED_BOOK));
        player.openInventory(inv);
    }

    //Sound Collection
    public void SoundLibrary(Player player, int page) {

        // 63 slots make seven rows of nine: six rows of entries and a last row for the navigation
        // heads.
        Inventory inv = Bukkit.createInventory(null, 63, "Sound Collection");

        List<String> soundNames = new ArrayList<String>();

        Sound[] allSounds = Sound.values();

        for (Sound sound : allSounds) {
            soundNames.add(sound.toString());
        }

        // Only the names are sorted; allSounds keeps its declaration order and serves just for its
        // length, which equals the list size.
        Collections.sort(soundNames);

        for (int slot = 0; slot < 54; slot++) {

            // Entries are indexed as slot + (page - 1) * 54, so page 3 shows sorted entries 108 to
            // 161 and stops early when the list runs out.
            if (allSounds.length > slot + (page - 1) * 54) {

                Material m = null;
                int column = slot % 9;

                // The disc material depends only on the column; slot 10 is column 1 and gets
                // RECORD_3.
                m = column == 0 ? Material.RECORD_4 : column == 1 ? Material.RECORD_3 : column == 2 ? Material.GOLD_RECORD : column == 3 ? Material.GREEN_RECORD : column == 4 ? Material.RECORD_10 : column == 5 ? Material.RECORD_12 : column == 6 ? Material.RECORD_6 : column == 7 ? Material.RECORD_7 : Material.RECORD_9;

                inv.setItem(slot, CreateItem(soundNames.get(slot + (page - 1) * 54), arrayToList(new String[]{ChatColor.GOLD + "Click to listen"}), m));

            }
        }

        // Back appears only after page 1, and Next only while entries remain beyond this page.
        // With 130 entries, page 2 has Next because 108 < 130, but page 3 does not because 162 is
        // not less than 130.
        if (page > 1) {
            inv.setItem(54, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
        }

        if (page * 54 < allSounds.length) {
            inv.setItem(62, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
        }

        // The page number is the first lore line of this head, and listener parses it to compute
        // the next or previous page. Clicking the head returns to the selector.
        inv.setItem(58, CreateItem("Page: (click to return)", arrayToList(new String[]{page + ""}), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
        player.openInventory(inv);
    }

    //Items Collections
    public void ItemsLibrary(Player player, int page) {

        Inventory inv = Bukkit.createInventory(null, 63, "Items Collection");

        //Adds items to a array
        List<String> materialNames = new ArrayList<String>();
        Material[] materials = Material.values();
        for (Material m : materials) {
            materialNames.add(m.toString());
        }

        //Sorts array alphabetically
        Collections.sort(materialNames);

        for (int slot = 0; slot < 54; slot++) {

            if (materials.length > slot + (page - 1) * 54) {

                String itemName = materialNames.get(slot + (page - 1) * 54);

                // The sorted name is turned back into its Material to build the item and read its
                // ID.
                Material m = Material.valueOf(itemName);

                // Air and five named materials are not placed as themselves; they are left for the
                // placeholder below.
                if (!m.equals(Material.AIR) && !itemName.equals("BURNING_FURNACE") && !itemName.equals("REDSTONE_TORCH_OFF") && !itemName.equals("SKULL") && !itemName.equals("WALL_BANNER") && !itemName.equals("WALL_SIGN")) {
                    inv.setItem(slot, CreateItem(itemName, arrayToList(new String[]{ChatColor.GOLD + "ID: " + m.getId()}), m));
                }

                // Any slot still empty in range gets a stained glass pane with data value 8. It
                // carries the same name and ID, so the grid has no gaps and listener still sees a
                // named item.
                if (inv.getItem(slot) == null) {
                    inv.setItem(slot, CreateItem(materialNames.get(slot + (page - 1) * 54), arrayToList(new String[]{ChatColor.GOLD + "ID: " + m.getId()}), Material.STAINED_GLASS_PANE, 8));
                }

            }
        }

        if (page > 1) {
            inv.setItem(54, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
        }

        if (page * 54 < materials.length) {
            inv.setItem(62, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
        }

        inv.setItem(58, CreateItem("Page: (click to return)", arrayToList(new String[]{page + ""}), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));

        player.openInventory(inv);
    }

    public void EntityLibrary(Player player, int page) {

        Inventory inv = Bukkit.createInventory(null, 63, "Entity Collection");

        List<String> entityNames = new ArrayList<String>();

        EntityType[] entitys = EntityType.values();

        for (EntityType entityType : entitys) {

            entityNames.add(entityType.toString());

        }

        Collections.sort(entityNames);

        for (int slot = 0; slot < 54; slot++) {

            if (entitys.length > slot + (page - 1) * 54) {

                // Every entity is shown as a skull item whose data value alternates between 0 and
                // 1 by slot parity, with no lore.
                inv.setItem(slot, CreateItem(entityNames.get(slot + (page -1) * 54), null, Material.SKULL_ITEM,slot % 2));
            }
        }

        if (page > 1) {
            inv.setItem(54, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
        }

        if (page * 54 < entitys.length) {
            inv.setItem(62, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
        }

        inv.setItem(58, CreateItem("Page: (click to return)", arrayToList(new String[]{page + ""}), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
        player.openInventory(inv);

    }

    //Enchantments
    public void EnchantmentsLibrary(Player player, int page) {

        Inventory inv = Bukkit.createInventory(null, 63, "Enchantments Collection");

        List<String> enchantmentNames = new ArrayList<String>();

        Enchantment[] enchantments = Enchantment.values();

        for (Enchantment enchantment : enchantments) {
            // getName gives the key that Enchantment.getByName maps back, both below and in
            // listener.
            enchantmentNames.add(enchantment.getName());
        }

        Collections.sort(enchantmentNames);

        for (int slot = 0; slot < 54; slot++) {

            if (enchantments.length > slot + (page - 1) * 54) {

                String name = enchantmentNames.get(slot + (page - 1) * 54);
                Enchantment en = Enchantment.getByName(name);

                ItemStack itme = CreateItem(name, null, Material.ENCHANTED_BOOK);
                // The unsafe add attaches level 1 without checking whether the enchantment suits a
                // book.
                itme.addUnsafeEnchantment(en,1);

                inv.setItem(slot, itme);
            }
        }

        if (page > 1) {
            inv.setItem(54, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
        }

        if (page * 54 < enchantments.length) {
            inv.setItem(62, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
        }

        inv.setItem(58, CreateItem("Page: (click to return)", arrayToList(new String[]{page + ""}), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
        player.openInventory(inv);

    }

    //Potions
    public void PotionsLibrary(Player player, int page) {

        Inventory inv = Bukkit.createInventory(null, 63, "Potions Collection");

        List<String> potionNames = new ArrayList<String>();

        PotionEffectType[] potions = PotionEffectType.values();

        for (PotionEffectType potionType : potions) {
            // Null entries from values() are skipped, so paging below uses the filtered list size
            // rather than the array length.
            if(potionType != null){
                potionNames.add(potionType.getName());
            }
        }

        Collections.sort(potionNames);

        for (int slot = 0; slot < 54; slot++) {

            if (potionNames.size() > slot + (page - 1) * 54) {

                String potionName = potionNames.get(slot + (page - 1) * 54);
                PotionEffectType effect = PotionEffectType.getByName(potionName);

                ItemStack item = CreateItem(potionName, null, Material.POTION);

                PotionMeta meta = (PotionMeta) item.getItemMeta();

                PotionEffect potionEffect = new PotionEffect(effect, 600, 1);
                // The custom effect lasts 600 ticks at amplifier 1 and overwrites an existing
                // effect of the same type. The bottle is tinted with the effect type's color.
                meta.addCustomEffect(potionEffect, true);
                meta.setColor(effect.getColor());

                item.setItemMeta(meta);

                inv.setItem(slot, item);
            }
        }

        if (page > 1) {
            inv.setItem(54, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
        }

        if (page * 54 < potionNames.size()) {
            inv.setItem(62, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
        }

        inv.setItem(58, CreateItem("Page: (click to return)", arrayToList(new String[]{page + ""}), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
        player.openInventory(inv);

    }

    /**
     * Sets the localized name on the given stack's meta and returns that same stack.
     */
    public ItemStack CreateMenuItem(ItemStack item, String ItemIDName) {
        ItemMeta meta = item.getItemMeta();
        meta.setLocalizedName(ItemIDName);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * An empty name gets a bold blank display name and no lore; any other name is set together
     * with the given lore, which may be null. Attribute and potion-effect tooltips are hidden in
     * both cases.
     */
    public ItemStack CreateItem(String name, List<String> loreList, Material material) {
        ItemStack item = new ItemStack(material, 1);
        ItemMeta meta = item.getItemMeta();
        if (!name.equalsIgnoreCase("")){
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
     * Works like the three-argument version but also puts the data value, cast to a byte, on the
     * new stack.
     */
    public ItemStack CreateItem(String name, List<String> loreList, Material material, int data) {
        ItemStack item = new ItemStack(material, 1, (byte) data);
        ItemMeta meta = item.getItemMeta();
        if (!name.equalsIgnoreCase("")){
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

    public ItemStack CreateItem(String name, List<String> loreList, String url) {
        ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        // With an empty url, the bare head is returned without a name, lore or flags.
        if (url.isEmpty())
            return head;
        
        SkullMeta headMeta = (SkullMeta) head.getItemMeta();
        // A fresh profile with a random UUID carries the texture property, whose value is the
        // Base64 of a small JSON object holding the url.
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        
        profile.getProperties().put("textures", new Property("textures", Base64Coder.encodeString("{textures:{SKIN:{url:\"" + url + "\"}}}")));
        try {
            // The profile is written through reflection into the meta's declared field named
            // profile. If that fails, the trace is printed and the head keeps its default look but
            // still gets its name, lore and flags.
            Field profileField = headMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(headMeta, profile);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException error) {
            error.printStackTrace();
        }

        if (!name.equalsIgnoreCase("")){
            headMeta.setDisplayName(name);
            headMeta.setLore(loreList);
        } else {
            headMeta.setDisplayName(ChatColor.BOLD + " ");
        }
        headMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        headMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        head.setItemMeta(headMeta);
        return head;
    }

    /**
     * Copies the array into a new ArrayList, keeping the same order.
     */
    List<String> arrayToList(String[] array) {
        List<String> newList = new ArrayList<>();
        for (String string : array) newList.add(string);
        return newList;
    }
}

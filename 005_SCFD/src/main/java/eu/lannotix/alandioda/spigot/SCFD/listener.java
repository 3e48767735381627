/*
 * Turns clicks in the plugin's chest menus into actions, routing each click by the title of the
 * open inventory. The selector opens one of five collections at page 1. Inside a collection, the
 * bottom row pages through entries, and the top 54 slots play, give, spawn or apply the clicked
 * entry. Paging relies on the menus built by main, which store the current page number as the
 * first lore line of slot 58 and use each entry's enum or registry name as its display name.
 */
package eu.lannotix.alandioda.spigot.SCFD;

import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Registered by main.onEnable; keeps the plugin so each click can rebuild and open another menu
 * through it.
 */
public class listener implements Listener {

    private main plugin;

    public listener(main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerClick(final InventoryClickEvent event) {

        Player player = (Player) event.getWhoClicked(); // The player that clicked the item
        ItemStack item = event.getCurrentItem(); // The item that was clicked

        // Only clicks on a named item are handled; empty slots, air and unnamed items skip every
        // branch, and the event is not cancelled for them.
        if (item != null && !item.getType().equals(Material.AIR) && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {

            if (event.getInventory().getName().equals("Collection Selector")) {

                // Cancelling keeps the clicked button in the menu instead of letting the player
                // take it.
                event.setCancelled(true);

                    String buttonName = event.getCurrentItem().getItemMeta().getDisplayName();

                    // Buttons are matched by the display names set in main.OpenCollections, and
                    // each collection opens at page 1.
                    if (buttonName.equals("Sounds")) {
                        plugin.SoundLibrary(player, 1);
                    } else if (buttonName.equals("Items")) {
                        plugin.ItemsLibrary(player, 1);
                    } else if (event.getRawSlot() == 58) {
                        plugin.OpenCollections(player);
                    } else if (buttonName.equals("Entitys")) {
                        plugin.EntityLibrary(player, 1);
                    } else if (buttonName.equals("Potions")) {
                        plugin.PotionsLibrary(player, 1);
                    } else if (buttonName.equals("Enchantments")) {
                        plugin.EnchantmentsLibrary(player, 1);
                    }

            } else if (event.getInventory().getName().equals("Sound Collection")) {

                event.setCancelled(true);

                // Slots 54, 58 and 62 are the Back, page and Next buttons of the 63-slot menu, and
                // raw slots 0 to 53 are the entries. Raw slots from 63 up belong to the player's
                // own inventory and match no branch. The page is read back from the first lore
                // line of slot 58, so on page 2 Next reopens page 3 and Back reopens page 1.
                if (event.getRawSlot() == 62) {
                    List<String> lore = event.getInventory().getItem(58).getItemMeta().getLore();
                    plugin.SoundLibrary(player, Integer.parseInt(lore.get(0)) + 1);
                } else if (event.getRawSlot() == 54) {
                    List<String> lore = event.getInventory().getItem(58).getItemMeta().getLore();
                    plugin.SoundLibrary(player, Integer.parseInt(lore.get(0)) - 1);
                } else if (event.getRawSlot() == 58) {
                    plugin.OpenCollections(player);
                } else if (event.getRawSlot() < 54) {
                    // The display name is a Sound constant name, so valueOf turns it back into the
                    // sound, played at the player's position.
                    player.playSound(player.getLocation(), Sound.valueOf(event.getCurrentItem().getItemMeta().getDisplayName()), 1f, 1f);
                }

            } else if (event.getInventory().getName().equals("Items Collection")) {

                event.setCancelled(true);

                if (event.getRawSlot() == 62) {
                    List<String> lore = event.getInventory().getItem(58).getItemMeta().getLore();
                    plugin.ItemsLibrary(player, Integer.parseInt(lore.get(0)) + 1);
                } else if (event.getRawSlot() == 54) {
                    List<String> lore = event.getInventory().getItem(58).getItemMeta().getLore();
                    plugin.ItemsLibrary(player, Integer.parseInt(lore.get(0)) - 1);
                } else if (event.getRawSlot() == 58) {
                        plugin.OpenCollections(player);
                } else if (event.getRawSlot() < 54) {
                    // Gives the clicked menu item itself, so it keeps the menu's display name and
                    // ID lore.
                    player.getInventory().addItem(item);
                }

            } else if (event.getInventory().getName().equals("Entity Collection")) {

                event.setCancelled(true);

                //Move pages
                if (event.getRawSlot() == 62) {
                    List<String> lore = event.getInventory().getItem(58).getItemMeta().getLore();
                    plugin.EntityLibrary(player, Integer.parseInt(lore.get(0)) + 1);
                } else if (event.getRawSlot() == 54) {
                    List<String> lore = event.getInventory().getItem(58).getItemMeta().getLore();
                    plugin.EntityLibrary(player, Integer.parseInt(lore.get(0)) - 1);
                } else if (event.getRawSlot() == 58) {
                    plugin.OpenCollections(player);
                // Spawn the clicked entity at the player
                } else if (event.getRawSlot() < 54) {
                    String name = event.getCurrentItem().getItemMeta().getDisplayName();
                    // The display name is the EntityType constant name taken from the sorted list
                    // in main.EntityLibrary.
                    EntityType entityType = EntityType.valueOf(name);
                    // Paintings, item frames, leash hitches and ender pearls are refused here even
                    // when the type reports itself as spawnable. They get the same red message as
                    // any unspawnable type.
                    if (entityType.isSpawnable() && !entityType.equals(EntityType.PAINTING) && !entityType.equals(EntityType.ITEM_FRAME) && !entityType.equals(EntityType.LEASH_HITCH) && !entityType.equals(EntityType.ENDER_PEARL)) {
                        player.getWorld().spawnEntity(player.getLocation(), entityType);
                    } else {
                        player.sendMessage(ChatColor.RED + name + " is't spawnable.");
                    }
                }

            } else if (event.getInventory().getName().equals("Enchantments Collection")) {

                event.setCancelled(true);

                if (event.getRawSlot() == 62) {
                    List<String> lore = event.getInventory().getItem(58).getItemMeta().getLore();
                    plugin.EnchantmentsLibrary(player, Integer.parseInt(lore.get(0)) + 1);
                } else if (event.getRawSlot() == 54) {
                    List<String> lore = event.getInventory().getItem(58).getItemMeta().getLore();
                    plugin.EnchantmentsLibrary(player, Integer.parseInt(lore.get(0)) - 1);
                } else if (event.getRawSlot() == 58) {
                    plugin.OpenCollections(player);
                } else if (event.getRawSlot() < 54) {
                    String name = event.getCurrentItem().getItemMeta().getDisplayName();
                    // The name comes from Enchantment.getName in main.EnchantmentsLibrary, so
                    // getByName maps it back to the enchantment.
                    Enchantment enchantment = Enchantment.getByName(name);
                        ItemStack newItem = plugin.CreateItem("Enchanted Book", null, Material.ENCHANTED_BOOK);
                    // Level 1 is attached through the unsafe call, which skips the check of
                    // whether the enchantment suits the item.
                    newItem.addUnsafeEnchantment(enchantment, 1);
                    player.getInventory().addItem(newItem);
                }

            } else if (event.getInventory().getName().equals("Potions Collection")) {

                event.setCancelled(true);

                if (event.getRawSlot() == 62) {
                    List<String> lore = event.getInventory().getItem(58).getItemMeta().getLore();
                    plugin.PotionsLibrary(player, Integer.parseInt(lore.get(0)) + 1);
                } else if (event.getRawSlot() == 54) {
                    List<String> lore = event.getInventory().getItem(58).getItemMeta().getLore();
                    plugin.PotionsLibrary(player, Integer.parseInt(lore.get(0)) - 1);
                } else if (event.getRawSlot() == 58) {
                    plugin.OpenCollections(player);
                } else if (event.getRawSlot() < 54) {
                    String name = event.getCurrentItem().getItemMeta().getDisplayName();
                    // Every active effect is removed first, so only the clicked effect remains on
                    // the player.
                    for (PotionEffect effect : player.getActivePotionEffects()) {
                        player.removePotionEffect(effect.getType());
                    }
                    // Uses the same 600-tick duration and amplifier 1 as the custom effect on the
                    // menu potion.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.getByName(name), 600, 1));
                    // The player also receives the menu potion that carries that effect.
                    player.getInventory().addItem(item);
                }

            }
        }
    }
}

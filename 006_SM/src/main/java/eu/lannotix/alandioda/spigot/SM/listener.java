/*
 * Handles the plugin's player events (chat, inventory clicks, item use, movement, hunger, damage,
 * join, quit and kick) by reading and changing the state held on the main plugin object. The
 * in-game editors run as a loop. A click in an editor inventory either changes a place, menu,
 * toolbar or menu item at once and then calls one of the plugin's Edit methods, or it records an
 * EditData in playersInChatNameMode, closes the inventory and waits for the next chat line, which
 * onChat applies. Menu items are found by the localized name on their ItemStack, which SaveItem
 * carries over whenever a stack is replaced, so clicks can run them through RunItem. In HUB mode
 * each player's lobby place lives in playerData while they are online, is written to the player
 * config on quit or kick, and is read back on join; hunger, damage, void falls and border limits
 * all depend on it.
 */
package eu.lannotix.alandioda.spigot.SM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Every handler works on the plugin's shared maps, keyed by player name or by the names of places,
 * menus, toolbars and menu items. The listener keeps no state of its own apart from the plugin
 * reference.
 */
public class listener implements Listener{

    /**
     * Holds all shared data read and written below: the places, menus, toolBars and menuItems
     * maps, playerData, playersInChatNameMode, and the configuration flags and message structures.
     */
    private main plugin;
    public listener(main plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGH priority runs this after listeners at lower priorities, so the cancel and the custom
     * delivery act on the line those listeners leave behind. A player in chat edit mode never has
     * their line shown in chat. Otherwise, with costumeChatEnabled set, the line is cancelled and
     * resent to the sender's world group.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onChat(AsyncPlayerChatEvent e){
        Player player = e.getPlayer();

        if(plugin.playersInChatNameMode.containsKey(player.getName())) {
            // The edit changes places, items and menus and opens inventories, so a line that came
            // off the server's thread is taken there on the next tick.
            if(e.isAsynchronous()) {
                e.setCancelled(true);
                String line = e.getMessage();
                // The copy is flagged as not asynchronous and passed straight back into this
                // method, so the second pass skips this block and reaches the edit code below. The
                // original event stays cancelled. The copy is only called here and is not fired
                // through the server, so other listeners never see it.
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> onChat(new AsyncPlayerChatEvent(false, player, line, e.getRecipients())));
                return;
            }
            // EditData pairs what, a comma-joined key naming the field to change, with name, the
            // key of the place, menu or menu item it belongs to. A key that matches none of the
            // branches below changes nothing, but edit mode still ends.
            EditData editInfo = plugin.playersInChatNameMode.get(player.getName());
            String what = editInfo.what;
            e.setCancelled(true);

            //Place edits
            if (what.equals("place,Title")) {
                Place place = plugin.places.get(editInfo.name);
                // A lone '*' clears the field to an empty string. Any other text gets a white
                // prefix and has each '&' turned into '§'. Example: '&aHi' becomes the white code
                // followed by '§aHi', and the later green code decides the colour.
                if(e.getMessage().equals("*")){
                    place.title = "";
                } else {
                    place.title = ChatColor.WHITE + e.getMessage().replaceAll("&","§");
                }
                player.sendMessage("New Title: " + place.title);
                // The place editor is called again for the same place, so the player sees the new
                // value straight away.
                plugin.EditPlace(e.getPlayer(), editInfo.name);
            } else if (what.equals("place,Message")) {
                Place place = plugin.places.get(editInfo.name);
                if(e.getMessage().equals("*")){
                    place.message = "";
                } else {
                    place.message = ChatColor.WHITE + e.getMessage().replaceAll("&","§");
                }
                player.sendMessage("New Message: " + place.message);
                plugin.EditPlace(e.getPlayer(), editInfo.name);

            //menuItem edits
            } else if (what.equals("item,executable")) {
                MenuItem menuItem = plugin.menuItems.get(editInfo.name);
                // The executable text is stored as typed, with no colour conversion, because
                // RunItem sends it as a command after a '/'.
                if(menuItem != null){
                    if(e.getMessage().equals("*")){
                        menuItem.exeName = "";
                    } else {
                        menuItem.exeName = e.getMessage();
                    }
                    e.getPlayer().sendMessage("New executable: " + menuItem.exeName);
                    plugin.EditMenuItem(e.getPlayer(), editInfo.name);
                }
            } else if (what.equals("item,name,no")) {
                MenuItem menuItem = plugin.menuItems.get(editInfo.name);
                // Item meta is changed on a copy and written back with setItemMeta; the stack only
                // keeps the new name once that call is made.
                ItemMeta meta =  menuItem.noPermsItem.getItemMeta();
                if(e.getMessage().equals("*")){
                    meta.setDisplayName("");
                } else {
                    meta.setDisplayName(ChatColor.WHITE + e.getMessage().replaceAll("&","§"));
                }
                menuItem.noPermsItem.setItemMeta(meta);
                e.getPlayer().sendMessage("New Name: " + meta.getDisplayName());
                // Control returns to the no-permission item editor of the same menu item.
                plugin.EditMenuItemsNoPermissionItem(e.getPlayer(), editInfo.name);
            } else if (what.equals("item,name")) {
                MenuItem menuItem = plugin.menuItems.get(editInfo.name);
                ItemMeta meta =  menuItem.item.getItemMeta();
                if(e.getMessage().equals("*")){
                    meta.setDisplayName("");
                } else {
                    meta.setDisplayName(ChatColor.WHITE + e.getMessage().replaceAll("&","§"));
                }
                menuItem.item.setItemMeta(meta);
                e.getPlayer().sendMessage("New Name: " + meta.getDisplayName());
                plugin.EditMenuItem(e.getPlayer(), editInfo.name);
            } else if (what.equals("item,list,no")) {
                MenuItem menuItem = plugin.menuItems.get(editInfo.name);
                ItemMeta meta =  menuItem.noPermsItem.getItemMeta();
                // '*' removes the lore entirely (null). Any other text is split on the marker
                // '/NL', giving one lore line per piece. The white prefix is added before the
                // split, so only the first line starts white. Example: 'a&cb/NLc' gives a white
                // 'a' with a red 'b' on the first line and a plain 'c' on the second.
                if(!e.getMessage().equals("*")){
                    String text = ChatColor.WHITE + e.getMessage();
                    String[] lines = text.split("/NL");
                    List<String> lore = new ArrayList<>();
                    for (String line : lines) {
                        lore.add(line.replaceAll("&","§"));
                    }
                    meta.setLore(lore);
                } else {
                    meta.setLore(null);
                }
                menuItem.noPermsItem.setItemMeta(meta);
                // String.valueOf prints the list, or the word 'null' after the lore was removed.
                e.getPlayer().sendMessage("New Lore: " + String.valueOf(meta.getLore()));
                plugin.EditMenuItem(e.getPlayer(), editInfo.name);
            } else if (what.equals("item,list")) {
                MenuItem menuItem = plugin.menuItems.get(editInfo.name);
                ItemMeta meta =  menuItem.item.getItemMeta();
                // Same lore rules as the no-permission branch above, applied to the main item.
                if(!e.getMessage().equals("*")){
                    String text = ChatColor.WHITE + e.getMessage();
                    String[] lines = text.split("/NL");
                    List<String> lore = new ArrayList<>();
                    for (String line : lines) {
                        lore.add(line.replaceAll("&","§"));
                    }
                    meta.setLore(lore);
                } else {
                    meta.setLore(null);
                }
                menuItem.item.setItemMeta(meta);
                e.getPlayer().sendMessage("New Lore: " + String.valueOf(meta.getLore()));
                plugin.EditMenuItem(e.getPlayer(), editInfo.name);
            } else if (what.equals("menu,Title")) {
                Menu menu = plugin.menus.get(editInfo.name);
                // Menu titles get colour conversion but no white prefix, unlike place titles and
                // item names.
                if (e.getMessage().equals("*")) {
                    menu.title = "";
                } else {
                    menu.title = e.getMessage().replaceAll("&", "§");
                }
                e.getPlayer().sendMessage("New Title: " + menu.title);
                // EditMenu gets 1 as its last argument, the same value the menu list passes when a
                // menu is first chosen.
                plugin.EditMenu(e.getPlayer(), editInfo.name, 1);
            }
            // Edit mode lasts for one chat line. Whichever branch ran, the entry is dropped here,
            // so the player's next line is ordinary chat again.
            plugin.playersInChatNameMode.remove(e.getPlayer().getName());

        } else if (plugin.costumeChatEnabled){
            // The normal broadcast is cancelled, and the formatted line is sent player by player
            // below.
            e.setCancelled(true);

            String message = e.getMessage();
            // Colour codes in players' own lines are converted only when colorCodes is set;
            // otherwise '&' stays literal.
            if(plugin.colorCodes){
                message = message.replaceAll("&","§");
            }
            // The prefix is plugin.getStructure applied to chatStructure for this sender. The
            // message is appended to it directly, with no separator added here.
            String format = plugin.getStructure(player, plugin.chatStructure);

            String world = player.getWorld().getName();
            // Each world listed in privateChatWorlds is its own chat group named after the world,
            // and all unlisted worlds share the empty group. Example: with only 'lobby' listed, a
            // line sent in 'lobby' reaches players in 'lobby' only. A line from 'survival' reaches
            // players in 'survival', 'nether' and any other unlisted world.
            String senderGroup = plugin.privateChatWorlds.contains(world) ? world : "";

            for(Player p : Bukkit.getOnlinePlayers()){
                String recipientGroup = plugin.privateChatWorlds.contains(p.getWorld().getName()) ? p.getWorld().getName() : "";
                if(recipientGroup.equals(senderGroup)) {
                    p.sendMessage(format + message);
                }
            }
        }
    }

    @EventHandler
    public void onPlayerClick(InventoryClickEvent e){
        Player player = (Player) e.getWhoClicked();
        ItemStack item = e.getCurrentItem();
        // Raw slots 0 to invSize-1 belong to the top inventory; higher raw slots belong to the
        // player's own inventory, whose storage rows follow first and the hotbar last.
        int invSize = e.getInventory().getSize();


        //Button is pressed on the item editor menu
        if(e.getInventory().getName().startsWith("Edit menu ")) {
            // In the menu editor, every click in the player's own inventory is cancelled, so
            // palette entries can't be picked up normally; the code further down moves copies with
            // the cursor instead.
            if(e.getRawSlot() >= invSize){
                e.setCancelled(true);
            }

            // Raw slots invSize to invSize+26 are the player's storage rows, the player slots 9 to
            // 35 where the palette is painted. Clicking an empty palette slot empties the cursor.
            if(e.getRawSlot() > invSize - 1 && e.getRawSlot() < invSize + 27 && item.getType().equals(Material.AIR)){
                player.setItemOnCursor(null);
            }
        }

        //Button is pressed on the item editor menu
        if(e.getInventory().getName().startsWith("Edit toolbar ")) {
            // The toolbar editor's top inventory is raw slots 0 to 8, matching the nine names Save
            // copies out, so every click past slot 8 is cancelled.
            if (e.getRawSlot() > 8){
                e.setCancelled(true);
            }

            // Raw 9 to 35 are the palette rows here, because the top inventory has only nine
            // slots.
            if (e.getRawSlot() > 8 && e.getRawSlot() < 36 && item.getType().equals(Material.AIR)) {
                player.setItemOnCursor(null);
            }
        }


            //To protect the items from getting moved in the inventory by the user
        if(item == null || item.getType().equals(Material.AIR))return;
        // A menu item is recognised by a localized name that matches a menuItems key. Players
        // without permAdmin can't move such items in any inventory; admins keep normal clicks.
        if (item.hasItemMeta() && item.getItemMeta().hasLocalizedName()){
            String name = item.getItemMeta().getLocalizedName();
            if(plugin.menuItems.containsKey(name)) {
                if(!player.hasPermission(plugin.permAdmin)){
                    e.setCancelled(true);
                }
            }
        }


        // All the dispatch below identifies buttons and entries by display name, so a click on an
        // item without one falls through untouched.
        if(item.hasItemMeta() && item.getItemMeta().hasDisplayName()){
            //In case edit menu
            if (e.getInventory().getName().equals("Select item to edit")) {
                e.setCancelled(true);

                String type = e.getInventory().getItem(58).getItemMeta().getLore().get(1);

                if (e.getRawSlot() == 62) {
                    // Next asks for the page plus one and Back for the page minus one, in the same
                    // mode. Example: lore '2' and Next gives page 3. No bounds are checked here.
                    plugin.EditMenuItems(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) + 1, type);
                } else if (e.getRawSlot() == 54) {
                    plugin.EditMenuItems(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) - 1, type);
                } else if (e.getRawSlot() < 54) {
                    // An entry's display name is the menu item key.
                    String name = e.getCurrentItem().getItemMeta().getDisplayName();
                    if(type.equals("edit")){
                        plugin.EditMenuItem(player, name);
                    } else {
                        plugin.RemoveMenuItem(player, name);
                    }
                }

            } else if (e.getInventory().getName().equals("Add HUB")) {
                // Same paging layout, with no mode line. A chosen entry's display name is passed
                // to AddHub.
                e.setCancelled(true);


                if (e.getRawSlot() == 62) {
                    plugin.OpenAddHubMenu(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) + 1);
                } else if (e.getRawSlot() == 54) {
                    plugin.OpenAddHubMenu(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) - 1);
                } else if (e.getRawSlot() < 54) {
                    String name = item.getItemMeta().getDisplayName();
                    plugin.AddHub(player, name);
                }
            } else if (e.getInventory().getName().equals("Remove HUB")) {
                // Same paging layout as the hub adding list. A chosen entry's display name is
                // passed to RemoveHub.
                e.setCancelled(true);

                if (e.getRawSlot() == 62) {
                    plugin.RemoveHUBList(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) + 1);
                } else if (e.getRawSlot() == 54) {
                    plugin.RemoveHUBList(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) - 1);
                } else if (e.getRawSlot() < 54) {
                    String name = item.getItemMeta().getDisplayName();
                    plugin.RemoveHub(player, name);
                }
            } else if (e.getInventory().getName().equals("Edit Selector")) {
                e.setCancelled(true);
                // Selector buttons are matched only by display name. Each one opens page 1 of the
                // matching list in 'edit' mode.
                String buttonName = item.getItemMeta().getDisplayName();
                if (buttonName.equals("Location")) {
                    plugin.EditPlaces(player, 1, "edit");
                } else if (buttonName.equals("ToolBar")) {
                    plugin.EditMenuBars(player, 1, "edit");
                } else if (buttonName.equals("Menu")) {
                    plugin.EditMenus(player, 1, "edit");
                } else if (buttonName.equals("Item")) {
                    plugin.EditMenuItems(player, 1, "edit");
                }
            } else if (e.getInventory().getName().equals("Remove Selector")) {
                e.setCancelled(true);
                // Same buttons in 'remove' mode, plus HUB, which opens page 1 of the hub removal
                // list.
                String buttonName = item.getItemMeta().getDisplayName();
                if (buttonName.equals("Location")) {
                    plugin.EditPlaces(player, 1, "remove");
                } else if (buttonName.equals("ToolBar")) {
                    plugin.EditMenuBars(player, 1, "remove");
                } else if (buttonName.equals("Menu")) {
                    plugin.EditMenus(player, 1, "remove");
                } else if (buttonName.equals("Item")) {
                    plugin.EditMenuItems(player, 1, "remove");
                } else if (buttonName.equals("HUB")) {
                    plugin.RemoveHUBList(player, 1);
                }

            } else if (e.getInventory().getName().startsWith("Item settings ")) {
                e.setCancelled(true);
                String buttonName = e.getCurrentItem().getItemMeta().getDisplayName();
                // The menu item key is the inventory name with the 'Item settings ' prefix
                // removed.
                String name = e.getInventory().getName().replaceAll("Item settings ", "");
                if (buttonName.equals("Edit Item")) {
                    plugin.EditMenuItemsItem(player, name);
                } else if (buttonName.equals("No Permissions Item")) {
                    plugin.EditMenuItemsNoPermissionItem(player, name);
                } else if (buttonName.equals("Executable Type")) {
                    MenuItem menuItem = plugin.menuItems.get(name);
                    if (menuItem != null) {
                        // Toggles between NONE and COMMAND; any value other than NONE becomes
                        // NONE.
                        menuItem.exe = menuItem.exe.equals(main.ExecutionType.NONE) ? main.ExecutionType.COMMAND : main.ExecutionType.NONE;
                        plugin.EditMenuItem(player, name);
                    }
                } else if (buttonName.equals("Executable Name")) {
                    MenuItem menuItem = plugin.menuItems.get(name);
                    // Starts a chat prompt. The old value is shown with '§' turned back into '&'
                    // so it can be retyped, the edit is recorded under the player's name, and the
                    // inventory is closed so the next chat line reaches onChat.
                    EditData ei = new EditData();
                    ei.what = "item,executable";

                    String tMsg = menuItem.exeName;

                    player.sendMessage("Old Name: " + (tMsg != null && !tMsg.isEmpty() ? tMsg.replaceAll("§", "&") : "null"));
                    ei.name = name;
                    plugin.playersInChatNameMode.put(player.getName(), ei);
                    player.closeInventory();
                    player.sendMessage(plugin.messagePrefix + "Start typing the new executable name/command in the chat.");
                } else if (buttonName.equals("Sound")) {
                    // A left click opens page 1 of the sound list for this item, and 'MenuItem'
                    // tells that list what to update. Any other click clears the sound, and
                    // RunItem then plays none.
                    if (e.isLeftClick()) {
                        plugin.SoundLibrary(player, 1, name, "MenuItem");
                    } else {
                        MenuItem menuItem = plugin.menuItems.get(name);
                        if (menuItem != null) {
                            menuItem.sound = null;
                            plugin.EditMenuItem(player, name);
                        }
                    }
                }
            } else if (e.getInventory().getName().startsWith("Set no perms ")) {
                String buttonName = e.getCurrentItem().getItemMeta().getDisplayName();
                String name = e.getInventory().getName().replaceAll("Set no perms ", "");
                // Raw slot 10 holds the stack being set and is left uncancelled, so the player can
                // place or take an item there. Other raw slots below 26 are buttons and are
                // cancelled. Clicks at raw 26 and above stay normal, so items can be brought in.
                if (e.getRawSlot() != 10) {
                    if (e.getRawSlot() < 26) {
                        e.setCancelled(true);

                        //Name
                        if (buttonName.equals("Name")) {
                            MenuItem menuItem = plugin.menuItems.get(name);
                            ItemStack newItem = e.getInventory().getItem(10);
                            // Whatever lies in slot 10 is saved before the prompt, so the placed
                            // item is kept once the inventory closes. An empty slot makes SaveItem
                            // clear noPermsItem, which then leads to the else branch below.
                            SaveItem(newItem, menuItem, true);
                            if (menuItem.noPermsItem != null) {

                                EditData ei = new EditData();
                                ei.what = "item,name,no";

                                String tMsg = menuItem.noPermsItem.getItemMeta().getDisplayName();

                                player.sendMessage("Old Name: " + (tMsg != null && !tMsg.isEmpty() ? tMsg.replaceAll("§", "&") : "null"));
                                ei.name = name;
                                plugin.playersInChatNameMode.put(player.getName(), ei);
                                player.closeInventory();
                                player.sendMessage(plugin.messagePrefix + ChatColor.WHITE + "Start typing the new name in the chat.");
                            } else {
                                plugin.EditMenuItem(player, name);
                                player.sendMessage(plugin.messagePrefix + ChatColor.RED + "You can't set a name if the item is null!");
                            }

                            //List
                        } else if (buttonName.equals("List")) {
                            MenuItem menuItem = plugin.menuItems.get(name);
                            ItemStack newItem = e.getInventory().getItem(10);
                            SaveItem(newItem, menuItem, true);
                            if (menuItem.noPermsItem != null) {
                                EditData ei = new EditData();
                                ei.what = "item,list,no";

                                // String.valueOf never returns null, so an item without lore shows
                                // the word 'null' here.
                                String tMsg = String.valueOf(menuItem.noPermsItem.getItemMeta().getLore());

                                player.sendMessage("Old Lore: " + (tMsg != null && !tMsg.isEmpty() ? tMsg.replaceAll("§", "&") : "null"));
                                ei.name = name;
                                plugin.playersInChatNameMode.put(player.getName(), ei);
                                player.closeInventory();
                                player.sendMessage(plugin.messagePrefix + ChatColor.WHITE + "Start typing the new lore in the chat. Use /NL to create a new line");
                            } else {
                                plugin.EditMenuItem(player, name);
                                player.sendMessage(plugin.messagePrefix + ChatColor.RED + "You can't set a name if the item is null!");
                            }

                            //Enchant
                        } else if (buttonName.equals("Is Enchanted")) {
                            MenuItem menuItem = plugin.menuItems.get(name);
                            if (menuItem.noPermsItem != null) {
                                ItemMeta meta = menuItem.noPermsItem.getItemMeta();
                                // Toggle: if the meta has enchantments, every enchantment listed
                                // on the stack is removed. Otherwise a level 1 DAMAGE_ALL is added
                                // with the level restriction ignored.
                                if (meta.hasEnchants()) {
                                    for (Enchantment enchantment : menuItem.noPermsItem.getEnchantments().keySet()) {
                                        meta.removeEnchant(enchantment);
                                    }
                                } else {
                                    meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
                                }
                                // Both flags are added in either case, so repeated toggles leave
                                // them set.
                                meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                                meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                                menuItem.noPermsItem.setItemMeta(meta);
                                plugin.EditMenuItemsNoPermissionItem(player, name);
                            } else {
                                plugin.EditMenuItem(player, name);
                                player.sendMessage(plugin.messagePrefix + ChatColor.RED + "You can't enchant the item if it's null!");
                            }

                            //Save
                        } else if (buttonName.equals("Save")) {
                            MenuItem menuItem = plugin.menuItems.get(name);
                            // Save stores slot 10 into noPermsItem, or clears it when the slot is
                            // empty, and returns to the item editor.
                            if (menuItem != null) {
                                ItemStack newItem = e.getInventory().getItem(10);
                                SaveItem(newItem, menuItem, true);
                            }
                            plugin.EditMenuItem(player, name);
                        }
                    }
                }
            } else if (e.getInventory().getName().startsWith("Set item ")) {
                String buttonName = e.getCurrentItem().getItemMeta().getDisplayName();
                String name = e.getInventory().getName().replaceAll("Set item ", "");
                // Same layout as the no-permission editor: slot 10 is free, the buttons sit below
                // raw 26, and here the stack is saved into the main item.
                if (e.getRawSlot() != 10) {
                    if (e.getRawSlot() < 26) {
                        e.setCancelled(true);

                        //Name
                        if (buttonName.equals("Name")) {
                            MenuItem menuItem = plugin.menuItems.get(name);
                            if (menuItem != null) {
                                ItemStack newItem = e.getInventory().getItem(10);
                                // For the main item, SaveItem with an empty slot returns without
                                // changes, so the old item stays.
                                SaveItem(newItem, menuItem, false);
                            }

                            EditData ei = new EditData();
                            ei.what = "item,name";

                            // The name is read back from the map after the save, so the prompt
                            // shows the display name SaveItem carried over.
                            String tMsg = plugin.menuItems.get(name).item.getItemMeta().getDisplayName();

                            player.sendMessage("Old Name: " + (tMsg != null && !tMsg.isEmpty() ? tMsg.replaceAll("§", "&") : "null"));
                            ei.name = name;
                            plugin.playersInChatNameMode.put(player.getName(), ei);
                            player.closeInventory();
                            player.sendMessage(plugin.messagePrefix + "Start typing the new name in the chat.");

                            //List
                        } else if (buttonName.equals("List")) {
                            MenuItem menuItem = plugin.menuItems.get(name);
                            if (menuItem != null) {
                                ItemStack newItem = e.getInventory().getItem(10);
                                SaveItem(newItem, menuItem, false);
                            }
                            EditData ei = new EditData();
                            ei.what = "item,list";

                            String tMsg = String.valueOf(plugin.menuItems.get(name).item.getItemMeta().getLore());


                            player.sendMessage("Old Lore: " + (tMsg != null && !tMsg.isEmpty() ? tMsg.replaceAll("§", "&") : "null"));
                            ei.name = name;
                            plugin.playersInChatNameMode.put(player.getName(), ei);
                            player.closeInventory();
                            player.sendMessage(plugin.messagePrefix + "Start typing the new lore in the chat. Use /NL to create a new line");

                            //Enchant
                        } else if (buttonName.equals("Is Enchanted")) {
                            // Same enchantment toggle and flags as for the no-permission item,
                            // applied to the main item.
                            MenuItem menuItem = plugin.menuItems.get(name);
                            ItemMeta meta = menuItem.item.getItemMeta();
                            if (meta.hasEnchants()) {
                                for (Enchantment enchantment : menuItem.item.getEnchantments().keySet()) {
                                    meta.removeEnchant(enchantment);
                                }
                            } else {
                                meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
                            }
                            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                            meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
                            menuItem.item.setItemMeta(meta);
                            plugin.EditMenuItemsItem(player, name);

                            //Save
                        } else if (buttonName.equals("Save")) {
                            MenuItem menuItem = plugin.menuItems.get(name);
                            if (menuItem != null) {
                                ItemStack newItem = e.getInventory().getItem(10);
                                SaveItem(newItem, menuItem, false);
                            }
                            plugin.EditMenuItem(player, name);
                        }
                    }
                }
                //Selecting page in list menu
            } else if (e.getInventory().getName().equals("Select sound effect")) {
                e.setCancelled(true);
                if (e.getRawSlot() == 62) {
                    List<String> lore = e.getInventory().getItem(58).getItemMeta().getLore();
                    plugin.SoundLibrary(player, Integer.parseInt(lore.get(0)) + 1, lore.get(1), lore.get(2));
                } else if (e.getRawSlot() == 54) {
                    List<String> lore = e.getInventory().getItem(58).getItemMeta().getLore();
                    plugin.SoundLibrary(player, Integer.parseInt(lore.get(0)) - 1, lore.get(1), lore.get(2));
                } else if (e.getRawSlot() < 54) {
                    // A left click stores the entry's display name as the target's sound and
                    // returns to that target's editor.
                    if (e.isLeftClick()) {
                        List<String> lore = e.getInventory().getItem(58).getItemMeta().getLore();
                        String name = lore.get(1);
                        String type = lore.get(2);
                        if(type.equals("MenuItem")){
                            MenuItem menuItem = plugin.menuItems.get(name);
                            if (menuItem != null) {
                                menuItem.sound = e.getCurrentItem().getItemMeta().getDisplayName();
                                plugin.EditMenuItem(player, name);
                            }
                        } else if(type.equals("Place")) {
                            Place place = plugin.places.get(name);
                            place.sound = e.getCurrentItem().getItemMeta().getDisplayName();
                            plugin.EditPlace(player, name);
                        }
                    } else {
                        // Any other click plays the sound only to the clicking player, at volume
                        // and pitch 1. The display name must be a Sound constant name, because
                        // Sound.valueOf throws IllegalArgumentException for anything else.
                        player.playSound(player.getLocation(), Sound.valueOf(e.getCurrentItem().getItemMeta().getDisplayName()), 1, 1);
                    }
                }
            }

            //Selecting page in list menu
            if (e.getInventory().getName().equals("Select toolbar")) {
                e.setCancelled(true);
                if (e.getRawSlot() == 62) {
                    plugin.MenuBarLibrary(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) + 1, e.getInventory().getItem(58).getItemMeta().getLore().get(1));
                } else if (e.getRawSlot() == 54) {
                    plugin.MenuBarLibrary(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) - 1, e.getInventory().getItem(58).getItemMeta().getLore().get(1));
                } else if (e.getRawSlot() < 54) {
                    String name = e.getInventory().getItem(58).getItemMeta().getLore().get(1);
                    Place place = plugin.places.get(name);
                    // The toolbar's display name is stored as place.menu; the Menu button's
                    // non-left click in the place editor sets it back to null.
                    place.menu = e.getCurrentItem().getItemMeta().getDisplayName();
                    plugin.EditPlace(player, name);
                }
            }

            //Selecting page in list menu
            if (e.getInventory().getName().equals("Select menu to edit")) {
                e.setCancelled(true);

                String type = e.getInventory().getItem(58).getItemMeta().getLore().get(1);

                if (e.getRawSlot() == 62) {
                    plugin.EditMenus(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) + 1, type);
                } else if (e.getRawSlot() == 54) {
                    plugin.EditMenus(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) - 1, type);
                } else if (e.getRawSlot() < 54) {
                    if(type.equals("edit")){
                        plugin.EditMenu(player, e.getCurrentItem().getItemMeta().getDisplayName(), 1);
                    } else {
                        plugin.RemoveMenu(player, e.getCurrentItem().getItemMeta().getDisplayName());
                    }
                }
            }

            //Selecting page in list menu
            if (e.getInventory().getName().equals("Select toolbar to edit")) {
                e.setCancelled(true);

                // Same layout and modes, for toolbars.
                String type = e.getInventory().getItem(58).getItemMeta().getLore().get(1);
                if (e.getRawSlot() == 62) {
                    plugin.EditMenuBars(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) + 1, type);
                } else if (e.getRawSlot() == 54) {
                    plugin.EditMenuBars(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) - 1, type);
                } else if (e.getRawSlot() < 54) {
                    if(type.equals("edit")) {
                        plugin.EditMenuBar(player, e.getCurrentItem().getItemMeta().getDisplayName(), 1);
                    } else {
                        plugin.RemoveMenuBar(player, e.getCurrentItem().getItemMeta().getDisplayName());
                    }
                }
            }

            //Button is pressed on the item editing menu
            if (e.getInventory().getName().startsWith("Edit menu ")) {
                String buttonName = e.getCurrentItem().getItemMeta().getDisplayName();
                // The menu key is the inventory name after the 'Edit menu ' prefix.
                String name = e.getInventory().getName().replaceAll("Edit menu ", "");

                // Palette click. With an empty cursor, a copy of the clicked menu item, renamed to
                // its key, goes onto the cursor so it can be dropped into the top inventory. With
                // a full cursor, the cursor is emptied and the held copy is gone.
                if(e.getRawSlot() > invSize - 1 && e.getRawSlot() < invSize + 27){
                    if(player.getItemOnCursor().getType().equals(Material.AIR)){
                        // Palette entries carry their menu item key as display name, set when a
                        // page is painted, so the key is looked up directly.
                        ItemStack menuItem = plugin.menuItems.get(buttonName).item.clone();
                        if (menuItem != null){
                            ItemMeta meta = menuItem.getItemMeta();
                            meta.setDisplayName(buttonName);
                            menuItem.setItemMeta(meta);
                            player.setItemOnCursor(menuItem);
                        }
                    } else {
                        player.setItemOnCursor(null);
                    }
                } else if (e.getRawSlot() > invSize - 9){
                    //Button is back in editing menu.
                    Menu menu = plugin.menus.get(name);
                    if (buttonName.equals("Back") || buttonName.equals("Next")) {
                        // The new page is the page in the lore of the player's slot 4, less or
                        // plus one. The palette in the player's slots 9..35, the page and the
                        // Back and Next buttons are repainted for it.
                        int page = Integer.parseInt(player.getInventory().getItem(4).getItemMeta().getLore().get(0)) + (buttonName.equals("Back") ? -1 : 1);

                        // The keys are sorted so that a page number selects the same slice of
                        // names on every repaint.
                        List<String> ItemNames = new ArrayList<>();
                        for(Map.Entry<String, MenuItem> entry : plugin.menuItems.entrySet()){
                            ItemNames.add(entry.getKey());
                        }
                        Collections.sort(ItemNames);
                        for (int a = 0; a < 27; a++) {
                            // Name index is a + (page-1)*27. Example: on page 2, a=0 reads the 28th
                            // sorted name (index 27) into slot 9. Slots past the end of the list
                            // are emptied.
                            if (ItemNames.size() > a + (page - 1) * 27) {
                                String nameN = ItemNames.get(a + (page - 1) * 27);
                                if (plugin.menuItems.containsKey(nameN)) {
                                    ItemStack itemA = plugin.menuItems.get(nameN).item.clone();
                                    ItemMeta meta = itemA.getItemMeta();
                                    meta.setDisplayName(nameN);
                                    itemA.setItemMeta(meta);
                                    player.getInventory().setItem(a + 9, itemA);
                                }
                            } else player.getInventory().setItem(a + 9, null);
                        }
                        if (buttonName.equals("Back")) {
                            player.getInventory().setItem(4, plugin.CreateItem("Page", plugin.arrayToList(new String[]{page + ""}), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
                        } else {
                            player.getInventory().setItem(4, plugin.CreateItem("Page", plugin.arrayToList(new String[]{page + ""}), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
                        }
                        // Back is shown only past page 1.
                        player.getInventory().setItem(0, page > 1 ? plugin.CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6") : null);
                        // Next shows while later names exist. Example: with 60 menu items, page 2
                        // gives 54 < 60 and shows Next, while page 3 gives 81 and hides it. Page 3
                        // then fills slots 9 to 14 with sorted names 54 to 59 and empties slots 15
                        // to 35.
                        player.getInventory().setItem(8, page * 27 < plugin.menuItems.size() ? plugin.CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70") : null);
                        //Button is edit in editing menu
                    } else if (buttonName.equals("Save") || buttonName.equals("Title")) {
                        // Save and Title both store the layout first. Each top slot's display name
                        // goes to the same index of menuList, and slots without an item or meta
                        // store ''. menuList needs at least invSize entries, because List.set does
                        // not grow a list.
                        for (int a = 0; a < invSize; a++) {
                            ItemStack itemM = e.getInventory().getItem(a);
                            if (itemM != null && itemM.hasItemMeta()) {
                                menu.menuList.set(a, itemM.getItemMeta().getDisplayName());
                            } else {
                                menu.menuList.set(a, "");
                            }
                        }
                        // Clears the whole player inventory, which removes the palette, the page
                        // buttons and the hotbar items painted for the editor.
                        player.getInventory().clear();

                        // Title also opens a chat prompt; the stored edit is applied by onChat,
                        // which then calls EditMenu again.
                        if(buttonName.equals("Title")) {
                            EditData ei = new EditData();
                            ei.what = "menu,Title";

                            String tMsg = menu.title;
                            player.sendMessage("Old Title: " + (tMsg != null && !tMsg.isEmpty() ? tMsg.replaceAll("§", "&") : "null"));
                            ei.name = name;
                            plugin.playersInChatNameMode.put(player.getName(), ei);
                            player.sendMessage(plugin.messagePrefix + "Start typing the new Title in the chat.");
                        }
                        
                        player.closeInventory();
                    }
                }
            }

            //Button is pressed on the item editing menu
            if (e.getInventory().getName().startsWith("Edit toolbar ")) {
                String buttonName = e.getCurrentItem().getItemMeta().getDisplayName();
                // The toolbar key is the inventory name after the 'Edit toolbar ' prefix.
                String name = e.getInventory().getName().replaceAll("Edit toolbar ", "");

                // Same cursor copying as in the menu editor, but a clicked palette entry whose
                // display name is not a menuItems key is ignored.
                if (e.getRawSlot() > 8 && e.getRawSlot() < 36) {
                    if (player.getItemOnCursor().getType().equals(Material.AIR)) {
                        if (plugin.menuItems.containsKey(buttonName)){
                            ItemStack menuItem = plugin.menuItems.get(buttonName).item.clone();
                            ItemMeta meta = menuItem.getItemMeta();
                            meta.setDisplayName(buttonName);
                            menuItem.setItemMeta(meta);
                            player.setItemOnCursor(menuItem);
                        }
                    } else {
                        player.setItemOnCursor(null);
                    }
                } else if (e.getRawSlot() > 35) {
                    //Button is back in editing menu.
                    ToolBar menuBar = plugin.toolBars.get(name);
                    if (buttonName.equals("Back") || buttonName.equals("Next")) {
                        int page = Integer.parseInt(player.getInventory().getItem(4).getItemMeta().getLore().get(0)) + (buttonName.equals("Back") ? -1 : 1);

                        List<String> ItemNames = new ArrayList<>();
                        for (Map.Entry<String, MenuItem> entry : plugin.menuItems.entrySet()) {
                            ItemNames.add(entry.getKey());
                        }
                        Collections.sort(ItemNames);
                        for (int a = 0; a < 27; a++) {
                            if (ItemNames.size() > a + (page - 1) * 27) {
                                String nameN = ItemNames.get(a + (page - 1) * 27);
                                if (plugin.menuItems.containsKey(nameN)) {
                                    ItemStack itemA = plugin.menuItems.get(nameN).item.clone();
                                    ItemMeta meta = itemA.getItemMeta();
                                    meta.setDisplayName(nameN);
                                    itemA.setItemMeta(meta);
                                    player.getInventory().setItem(a + 9, itemA);
                                }
                            } else player.getInventory().setItem(a + 9, null);
                        }
                        if (buttonName.equals("Back")) {
                            player.getInventory().setItem(4, plugin.CreateItem("Page", plugin.arrayToList(new String[]{page + ""}), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
                        } else {
                            player.getInventory().setItem(4, plugin.CreateItem("Page", plugin.arrayToList(new String[]{page + ""}), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
                        }
                        player.getInventory().setItem(0, page > 1 ? plugin.CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6") : null);
                        player.getInventory().setItem(8, page * 27 < plugin.menuItems.size() ? plugin.CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70") : null);
                        //Button is edit in editing menu
                    } else if (buttonName.equals("Save")) {
                        // Save copies the nine top slots into itemNames by index, with '' for
                        // empty slots; itemNames needs nine entries for set to succeed.
                        for (int a = 0; a < 9; a++) {
                            ItemStack itemM = e.getInventory().getItem(a);
                            if (itemM != null && itemM.hasItemMeta()) {
                                menuBar.itemNames.set(a, itemM.getItemMeta().getDisplayName());
                            } else {
                                menuBar.itemNames.set(a, "");
                            }
                        }
                        player.getInventory().clear();
                        player.closeInventory();
                    }
                }
            }

            //Selecting page in list menu
            if (e.getInventory().getName().equals("Select location to edit")) {
                e.setCancelled(true);

                String type = e.getInventory().getItem(58).getItemMeta().getLore().get(1);
                if (e.getRawSlot() == 62) {
                    plugin.EditPlaces(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) + 1, type);
                } else if (e.getRawSlot() == 54) {
                    plugin.EditPlaces(player, Integer.parseInt(e.getInventory().getItem(58).getItemMeta().getLore().get(0)) - 1, type);
                } else if (e.getRawSlot() < 54) {
                    if(type.equals("edit")) {
                        plugin.EditPlace(player, e.getCurrentItem().getItemMeta().getDisplayName());
                    } else {
                        plugin.RemovePlace(player, e.getCurrentItem().getItemMeta().getDisplayName());
                    }
                }
                //Button is pressed on the location editing menu
            } else if (e.getInventory().getName().startsWith("Edit location ")) {
                e.setCancelled(true);
                String buttonName = e.getCurrentItem().getItemMeta().getDisplayName();
                // The place key is the inventory name after the 'Edit location ' prefix.
                String name = e.getInventory().getName().replaceAll("Edit location ", "");
                Place place = plugin.places.get(name);
                //change toggle
                if (buttonName.equals("Can Pick Up Items")) {
                    // Each boolean option flips on any click and the editor is redrawn.
                    place.canPickUpItems = !place.canPickUpItems;
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Is Gravity")) {
                    place.isGravity = !place.isGravity;
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Clear Inventory")) {
                    place.clearInventory = !place.clearInventory;
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Invulnerable")) {
                    place.invulnerable = !place.invulnerable;
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Is Restricted")) {
                    place.isRestricted = !place.isRestricted;
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Can Fly")) {
                    place.canFly = !place.canFly;
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Border")) {
                    place.border_enabled = !place.border_enabled;
                    plugin.EditPlace(player, name);
                    //change options
                } else if (buttonName.equals("Time")) {
                    // Cycles IGNORE, DAY, NIGHT, then back to IGNORE.
                    place.time = place.time.equals(main.TimeType.IGNORE) ? main.TimeType.DAY : place.time.equals(main.TimeType.DAY) ? main.TimeType.NIGHT : main.TimeType.IGNORE;
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Weather")) {
                    // Cycles IGNORE, CLEAR, RAIN, STORM, then back to IGNORE.
                    place.weather = place.weather.equals(main.WeatherType.IGNORE) ? main.WeatherType.CLEAR : place.weather.equals(main.WeatherType.CLEAR) ? main.WeatherType.RAIN : place.weather.equals(main.WeatherType.RAIN) ? main.WeatherType.STORM : main.WeatherType.IGNORE;
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Gamemode")) {
                    // Cycles ADVENTURE, SURVIVAL, CREATIVE, SPECTATOR, then back to ADVENTURE; any
                    // other mode becomes ADVENTURE.
                    place.gamemode = place.gamemode.equals(GameMode.ADVENTURE) ? GameMode.SURVIVAL : place.gamemode.equals(GameMode.SURVIVAL) ? GameMode.CREATIVE : place.gamemode.equals(GameMode.CREATIVE) ? GameMode.SPECTATOR : GameMode.ADVENTURE;
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Constant Food Level")) {
                    place.dontUpdateHunger = !place.dontUpdateHunger;
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Loaction")) {
                    // A left click stores the player's current location as the place location; a
                    // right click teleports the player there. Other clicks change nothing but
                    // still redraw.
                    if (e.isLeftClick()) {
                        place.location = player.getLocation();
                    } else if (e.isRightClick()) {
                        player.teleport(place.location);
                    }
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Border +x")) {
                    if (e.isLeftClick()) {
                        // Each border bound moves by 1, or by 10 with shift; a left click raises
                        // it and a right click lowers it. keepInsideTheBorder sorts each '+'/'-'
                        // pair, so the two corners need not stay in order.
                        place.border_pos_x += e.isShiftClick() ? 10 : 1;
                    } else if (e.isRightClick()) {
                        place.border_pos_x -= e.isShiftClick() ? 10 : 1;
                    }
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Border +y")) {
                    if (e.isLeftClick()) {
                        place.border_pos_y += e.isShiftClick() ? 10 : 1;
                    } else if (e.isRightClick()) {
                        place.border_pos_y -= e.isShiftClick() ? 10 : 1;
                    }
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Border +z")) {
                    if (e.isLeftClick()) {
                        place.border_pos_z += e.isShiftClick() ? 10 : 1;
                    } else if (e.isRightClick()) {
                        place.border_pos_z -= e.isShiftClick() ? 10 : 1;
                    }
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Border -x")) {
                    if (e.isLeftClick()) {
                        place.border_neg_x += e.isShiftClick() ? 10 : 1;
                    } else if (e.isRightClick()) {
                        place.border_neg_x -= e.isShiftClick() ? 10 : 1;
                    }
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Border -y")) {
                    if (e.isLeftClick()) {
                        place.border_neg_y += e.isShiftClick() ? 10 : 1;
                    } else if (e.isRightClick()) {
                        place.border_neg_y -= e.isShiftClick() ? 10 : 1;
                    }
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Border -z")) {
                    if (e.isLeftClick()) {
                        place.border_neg_z += e.isShiftClick() ? 10 : 1;
                    } else if (e.isRightClick()) {
                        place.border_neg_z -= e.isShiftClick() ? 10 : 1;
                    }
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Speed")) {
                    int max = 10;
                    int min = 0;
                    int adder = (e.isLeftClick() ? 1 : -1) * (e.isShiftClick() ? 10 : 1);
                    int compere = place.speed;
                    // A step is applied only if the result stays within 0 to 10. Example: at speed
                    // 5, a left click gives 6, but a shift-left click (adder 10) would give 15 and
                    // leaves 5 unchanged.
                    place.speed += compere + adder >= min && compere + adder <= max ? adder : 0;
                    plugin.EditPlace(player, name);
                } else if (buttonName.equals("Title")) {
                    EditData ei = new EditData();
                    // The title prompt works like the item prompts; onChat stores the line as a
                    // white, colour-converted title, or clears it on '*'.
                    ei.what = "place,Title";

                    String tMsg = place.title;

                    player.sendMessage("Old Title: " + (tMsg != null && !tMsg.isEmpty() ? tMsg.replaceAll("§", "&") : "null"));
                    ei.name = name;
                    plugin.playersInChatNameMode.put(player.getName(), ei);
                    player.closeInventory();
                    player.sendMessage(plugin.messagePrefix + "Start typing the new Title in the chat.");
                } else if (buttonName.equals("Message")) {
                    EditData ei = new EditData();
                    ei.what = "place,Message";

                    String tMsg = place.message;

                    player.sendMessage("Old Message: " + (tMsg != null && !tMsg.isEmpty() ? tMsg.replaceAll("§", "&") : "null"));
                    ei.name = name;
                    plugin.playersInChatNameMode.put(player.getName(), ei);
                    player.closeInventory();
                    player.sendMessage(plugin.messagePrefix + "Start typing the new Message in the chat.");
                } else if (buttonName.equals("Sound")) {
                    if (e.isLeftClick()) {
                        // A left click opens page 1 of the sound list with target type 'Place';
                        // any other click clears the sound.
                        plugin.SoundLibrary(player, 1, name, "Place");
                    } else {
                        place.sound = null;
                        plugin.EditPlace(player, name);
                    }
                } else if (buttonName.equals("Menu")) {
                    if (e.isLeftClick()) {
                        // A left click opens page 1 of the toolbar list for this place; any other
                        // click clears the assigned toolbar.
                        plugin.MenuBarLibrary(player, 1, name);
                    } else {
                        place.menu = null;
                        plugin.EditPlace(player, name);
                    }
                }
            } else if(e.getInventory().getTitle().startsWith("┃") && e.getInventory().getTitle().endsWith("┃")){
                e.setCancelled(true);
                MenuItem menuItem = plugin.menuItems.get(item.getItemMeta().getLocalizedName());
                if(menuItem != null){
                    RunItem(player, menuItem);
                }
            }
        }
    }


    /**
     * Replaces the main or no-permission stack of menuItem with item while keeping the identity of
     * the old one. Display name, localized name, lore and enchantments are copied onto item's own
     * meta, so only item's material and other meta change. The localized name must survive because
     * the click and interact handlers find menu items by it. Example: a diamond placed over an
     * iron ingot named 'Shop' is stored as a diamond named 'Shop' with the ingot's lore.
     */
    private void SaveItem(ItemStack item, MenuItem menuItem, boolean isNoPermItem){
        ItemStack oldItem = isNoPermItem ? menuItem.noPermsItem : menuItem.item;
        // An empty edit slot returns; for the no-permission item it first clears noPermsItem.
        if(item == null){
            if(isNoPermItem) menuItem.noPermsItem = null;
            return;
        }
        if(oldItem == null){
            // With no old stack, a placeholder from plugin.CreateItem, named 'null' and made of
            // IRON_INGOT, supplies the copied fields.
            oldItem = plugin.CreateItem("null", null, Material.IRON_INGOT);
        }
        ItemMeta oldMeta = oldItem.getItemMeta();
        //Special check for Skull\Head 
        if(item.getType().equals(Material.SKULL_ITEM)){
            SkullMeta headMeta = (SkullMeta) item.getItemMeta();
            headMeta.setDisplayName(oldMeta.getDisplayName());
            headMeta.setLocalizedName(oldMeta.getLocalizedName());
            headMeta.setLore(oldMeta.getLore());
            // Levels are not carried over: each old enchantment is added at level 1 with the level
            // restriction ignored.
            for(Enchantment enchantment : oldItem.getEnchantments().keySet()){
                headMeta.addEnchant(enchantment, 1, true);
            }
            item.setItemMeta(headMeta);
        } else {
            ItemMeta newMeta = item.getItemMeta();
            newMeta.setDisplayName(oldMeta.getDisplayName());
            newMeta.setLocalizedName(oldMeta.getLocalizedName());
            newMeta.setLore(oldMeta.getLore());
            for (Enchantment enchantment : oldItem.getEnchantments().keySet()) {
                newMeta.addEnchant(enchantment, 1, true);
            }
            item.setItemMeta(newMeta);
        }
        // The stack passed in is itself what gets stored in the chosen field.
        if(isNoPermItem){
            menuItem.noPermsItem = item;
        } else {
            menuItem.item = item;
        }
    }


    @EventHandler
    public void onPlayerFoodLevelChange(FoodLevelChangeEvent e){
        // Entities marked with 'NPC' metadata are skipped here and in the damage and move
        // handlers.
        if(e.getEntity().hasMetadata("NPC")) return;
        
        if(e.getEntityType().equals(EntityType.PLAYER)) {
            Player player = (Player) e.getEntity();
            if(plugin.playerData.containsKey(player.getName())){
                PlayerProperties pp = plugin.playerData.get(player.getName());
                String place = pp.lobby;
                if(place != null && plugin.places.containsKey(place)){
                    Place p = plugin.places.get(place);
                    // Applies only while the player is in the world of their lobby place.
                    if (player.getLocation().getWorld().equals(p.location.getWorld())) {
                        // The task runs two ticks later, after the event's own food change has
                        // taken effect, so the reset is not undone by it. dontUpdateHunger is read
                        // when the task runs, so a toggle made within those ticks still counts.
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                if (p.dontUpdateHunger) {
                                    player.setSaturation(1);
                                    player.setFoodLevel(20);
                                }
                            }
                        }.runTaskLater(plugin, 2);

                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageEvent e){
        if(e.getEntity().hasMetadata("NPC")) return;
        
        if(e.getEntityType().equals(EntityType.PLAYER)) {
            Player player = (Player) e.getEntity();
            if(plugin.playerData.containsKey(player.getName())) {
                PlayerProperties pp = plugin.playerData.get(player.getName());
                String place = pp.lobby;
                if(place != null && plugin.places.containsKey(place)) {
                    Place p = plugin.places.get(place);
                    if (player.getLocation().getWorld().getName().equals(p.location.getWorld().getName())) {
                        // While the player is in the world of their lobby place, health is set to
                        // 20; the event itself is not cancelled.
                        player.setHealth(20);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e){
        Player player = e.getPlayer();

        if(player.hasMetadata("NPC")) return;
        
        // Only players with a playerData entry are checked; onJoin creates these in HUB mode.
        if (plugin.playerData.containsKey(player.getName())) {
            PlayerProperties pp = plugin.playerData.get(player.getName());
            String place = pp.lobby;
            // An empty lobby name, or one whose place was removed, counts as no lobby.
            if (place != null && !place.isEmpty() && plugin.places.containsKey(place)) {
                Place p = plugin.places.get(place);
                if (player.getLocation().getWorld().getName().equals(p.location.getWorld().getName())) {

                    // if he fell under the void teleport him back 
                    if (player.getLocation().getY() < 0) {
                        plugin.Go(player, place);
                    }

                    // Players with permIIgnoreBounds are never held by the border.
                    if (p.border_enabled && !player.hasPermission(plugin.permIIgnoreBounds)) {
                        keepInsideTheBorder(player, p.border_pos_x, p.border_pos_y, p.border_pos_z, p.border_neg_x, p.border_neg_y, p.border_neg_z);
                    }
                }
            }
        }
    }


    /**
     * Keeps the player inside the box spanned by two corners. Each axis is sorted first so that
     * pos holds the larger bound and neg the smaller. Each isOutside flag is true when the player
     * stands at or beyond that bound. In that case the player is moved one block back inside on
     * that axis, and the other axes, yaw and pitch are kept. Example: px=100, nx=-100 and x=100.3
     * sets isOutsidexpos, so the new x is 99.
     */
    void keepInsideTheBorder(Player player, int px, int py, int pz, int nx, int ny, int nz){
        int posX = px > nx ? px : nx;
        int negX = px > nx ? nx : px;

        int posY = py > ny ? py : ny;
        int negY = py > ny ? ny : py;


        int posZ = pz > nz ? pz : nz;
        int negZ = pz > nz ? nz : pz;

        Location location = player.getLocation();

        boolean isOutsidexpos = !(location.getX() < posX);
        boolean isOutsideypos = !(location.getY() < posY);
        boolean isOutsidezpos = !(location.getZ() < posZ);

        boolean isOutsidexneg = !(location.getX() > negX);
        boolean isOutsideyneg = !(location.getY() > negY);
        boolean isOutsidezneg = !(location.getZ() > negZ);

        if(isOutsidexpos || isOutsideypos || isOutsidezpos || isOutsidexneg || isOutsideyneg || isOutsidezneg){
            // On each axis the upper bound is checked first, so it wins when both flags are set.
            // Example: with px=nx=5 and x=5, both x flags are true and the new x is 4.
            player.teleport(new Location(
                    player.getWorld(),
                    isOutsidexpos ? posX - 1 : isOutsidexneg ? negX + 1 : location.getX(),
                    isOutsideypos ? posY - 1 : isOutsideyneg ? negY + 1 : location.getY(),
                    isOutsidezpos ? posZ - 1 : isOutsidezneg ? negZ + 1 : location.getZ(),
                    location.getYaw(), location.getPitch()));
        }
    }


    @EventHandler
    void onPlayerClick(PlayerInteractEvent e){

        // Only left and right clicks in the air or on a block count; physical actions such as
        // stepping on a plate are ignored.
        if((
                e.getAction().equals(Action.LEFT_CLICK_AIR) ||
                e.getAction().equals(Action.LEFT_CLICK_BLOCK) ||
                e.getAction().equals(Action.RIGHT_CLICK_AIR) ||
                e.getAction().equals(Action.RIGHT_CLICK_BLOCK)
        ) && e.getItem() != null && e.getItem().hasItemMeta() && e.getItem().getItemMeta().hasLocalizedName()){
            String name = e.getItem().getItemMeta().getLocalizedName();
            if(plugin.menuItems.containsKey(name)) {
                Player player = e.getPlayer();
                MenuItem item = plugin.menuItems.get(name);

                if(item != null){
                    RunItem(player, item);
                    // Cancelling keeps the held menu item from its normal use, such as being
                    // placed or eaten.
                    e.setCancelled(true);
                }
            }
        }
    }

    /**
     * Runs a menu item for a player: a COMMAND item with a non-empty exeName is sent through
     * player.chat with a leading '/', which Bukkit treats as that player typing the command, so it
     * runs with their permissions. A non-empty sound is then played to that player at volume and
     * pitch 1, and it must be a Sound constant name for valueOf to succeed.
     */
    void RunItem(Player player, MenuItem item){
        if (item.exe.equals(main.ExecutionType.COMMAND) && item.exeName != null && !item.exeName.equals("")) {
            player.chat("/" + item.exeName);
        }
        if(item.sound != null && !item.sound.isEmpty()){
            player.playSound(player.getLocation(), Sound.valueOf(item.sound), 1, 1);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e){
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(e.getPlayer().getUniqueId());
        // hasPlayedBefore is false on a player's first join, so the first join title is shown only
        // once.
        if(!offlinePlayer.hasPlayedBefore()) {
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                public void run() {
                    // The message is checked when the task runs, 60 ticks after the join, which is
                    // three seconds at 20 ticks per second.
                    if (plugin.firstJoinMessage != null && !plugin.firstJoinMessage.isEmpty()) {
                        String message = plugin.getStructure(e.getPlayer(), plugin.firstJoinMessage);
                        plugin.sendTitle(e.getPlayer(), message, 5, 10, 5);
                    }
                }
            }, 60L);
        }

        if(plugin.serverMode.equals(main.ServerMode.HUB)) {

            // Each join starts with a fresh PlayerProperties, which replaces any older entry under
            // the same name.
            PlayerProperties pp = new PlayerProperties();
            plugin.playerData.put(e.getPlayer().getName(),pp);

            // Reads the '<uuid>.lobby' key that DisconnectFromTheServer writes on quit or kick. No
            // value, or an empty one, sends the player to the hub instead.
            String lastPlace = plugin.loadingAndSaving.playerConfig.getString(e.getPlayer().getUniqueId() + ".lobby");

            if (lastPlace != null && !lastPlace.isEmpty()) {
                String response = plugin.Go(e.getPlayer(), lastPlace);
                // Go returns a text to show, and an empty text means there is nothing to tell the
                // player.
                if (!response.isEmpty()) e.getPlayer().sendMessage(response);
            } else {
                plugin.GoToHub(e.getPlayer());
            }


        } else if(plugin.serverMode.equals(main.ServerMode.LOBBY)) {
            // In LOBBY mode every join goes to the hub, with no stored lobby.
            plugin.GoToHub(e.getPlayer());
        }

        if(plugin.costumeJoinMessageEnabled) {
            String message = plugin.getStructure(e.getPlayer(), plugin.joinMessageStructure);

            // With privateJoinAndLeaveMessages off, the server's own message is blanked and the
            // text goes only to players in worlds not listed in privateChatWorlds. With it on, the
            // text replaces the normal join message.
            if (!plugin.privateJoinAndLeaveMessages) {
                e.setJoinMessage("");
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (!plugin.privateChatWorlds.contains(p.getWorld().getName())) {
                        p.sendMessage(message);
                    }
                }
            } else {
                e.setJoinMessage(message);
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e){
        // A pending chat edit is dropped, so it can't apply to a later session's first chat line.
        if(plugin.playersInChatNameMode.containsKey(e.getPlayer().getName())) {
            plugin.playersInChatNameMode.remove(e.getPlayer().getName());
        }

        // The lobby is saved before any leave message is built.
        DisconnectFromTheServer(e.getPlayer());

        if(plugin.costumeLeftMessageEnabled) {
            String message = plugin.getStructure(e.getPlayer(), plugin.leaveMessageStructure);

            // Same delivery rules as the join message.
            if (!plugin.privateJoinAndLeaveMessages) {
                e.setQuitMessage("");
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (!plugin.privateChatWorlds.contains(p.getWorld().getName())) {
                        p.sendMessage(message);
                    }
                }
            } else {
                e.setQuitMessage(message);
            }
        }
    }


    @EventHandler
    public void onKick(PlayerKickEvent e){
        // Same cleanup and save as on quit.
        if(plugin.playersInChatNameMode.containsKey(e.getPlayer().getName())) {
            plugin.playersInChatNameMode.remove(e.getPlayer().getName());
        }
        DisconnectFromTheServer(e.getPlayer());

        if(plugin.costumeLeftMessageEnabled) {
            String message = plugin.getStructure(e.getPlayer(), plugin.leaveMessageStructure);

            // onQuit, which follows, sends the text.
            if (!plugin.privateJoinAndLeaveMessages) {
                e.setLeaveMessage("");
            } else {
                e.setLeaveMessage(message);
            }
        }
    }

    /**
     * Only in HUB mode, stores the player's current lobby under '<uuid>.lobby', the key onJoin
     * reads, and then calls SaveUserDataConfig. Setting null removes the key in a Bukkit
     * configuration, so a player without a lobby goes to the hub on their next join. This requires
     * a playerData entry for the player, which onJoin creates in HUB mode.
     */
    void DisconnectFromTheServer(Player player){
        //If it should save
        if(plugin.serverMode.equals(main.ServerMode.HUB)) {
            PlayerProperties pp = plugin.playerData.get(player.getName());
            String lastPlace = pp.lobby;
            plugin.loadingAndSaving.playerConfig.set(player.getUniqueId() + ".lobby", lastPlace);
            plugin.loadingAndSaving.SaveUserDataConfig();
        }
    }
}

/*
 * Handles clicks and closes in the plugin's menus, and each version class in this package passes
 * its inventory events straight to these two static methods. The click handler first cancels moves
 * for players in edit mode, and for arrows and leather armor held by players in a game. It then
 * branches on the inventory title: the games menu joins a game, the team size menu adds blank
 * teams, the settings menu edits the game named in editMode, and the bar editor saves. The close
 * handler saves the bar editor and removes a game left with fewer than two teams.
 */
package eu.lannotix.alandioda.spigot.bridge.NMS;

import eu.lannotix.alandioda.bridge.spigot.game.Game;
import eu.lannotix.alandioda.bridge.spigot.game.GameManager;
import eu.lannotix.alandioda.bridge.spigot.game.TeamBridge;
import eu.lannotix.alandioda.bridge.spigot.listener;
import eu.lannotix.alandioda.bridge.spigot.saving.Saves;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * This class contains NMS methods which have the same code between versions.
 * */
@SuppressWarnings("deprecation")
public class LegacyVersion {
    public static void OnClickInInventory(listener bridgeListener, InventoryClickEvent e) {
        // getWhoClicked returns a HumanEntity, so the cast assumes only players click; every map
        // lookup below is keyed by player.getName().
        Player player = (Player) e.getWhoClicked();
        ItemStack item = e.getCurrentItem();
        if(bridgeListener.main.editMode.containsKey(player.getName()))
            e.setCancelled(true); // disable move in inventory in edit mode
        // This check runs in any inventory, not just the plugin's menus, and item is null-checked
        // first because getCurrentItem can return null.
        if(bridgeListener.main.playersInGames.containsKey(player.getName())
                && item != null
                && (item.getType().equals(Material.ARROW)
                    || item.getType().equals(Material.LEATHER_BOOTS)
                    || item.getType().equals(Material.LEATHER_CHESTPLATE)
                    || item.getType().equals(Material.LEATHER_HELMET)
                    || item.getType().equals(Material.LEATHER_LEGGINGS)
        )) e.setCancelled(true); // Players are not allowed to move these items
        // A branch is chosen by the open view's title, and only one branch runs per click: the
        // games menu title comes from saves, while the other titles are fixed strings.
        if(e.getInventory().getTitle().equals(bridgeListener.main.saves.menuTitle)) { // onClick in games menu
            if(e.getClickedInventory() == null || e.getClickedInventory().getType().equals(InventoryType.PLAYER))
                return; // ignore clicks outside the menu or in the player's own inventory
            // Cancelling happens only after the clicked-inventory check, so clicks in the player's
            // own inventory under this menu are left alone unless an earlier check cancelled them.
            e.setCancelled(true);
            // Slots 10, 12, 28 and 30 call JoinBestGame(player, 2, 1..4), and slots 14, 16, 32 and
            // 34 call JoinBestGame(player, 4, 1..4); for example, slot 28 gives (2, 3). Any other
            // slot is only cancelled.
            if(e.getSlot() == 10)
                bridgeListener.main.JoinBestGame(player, 2, 1);
            else if (e.getSlot() == 12)
                bridgeListener.main.JoinBestGame(player, 2, 2);
            else if (e.getSlot() == 28)
                bridgeListener.main.JoinBestGame(player, 2, 3);
            else if (e.getSlot() == 30)
                bridgeListener.main.JoinBestGame(player, 2, 4);
            else if (e.getSlot() == 14)
                bridgeListener.main.JoinBestGame(player, 4, 1);
            else if (e.getSlot() == 16)
                bridgeListener.main.JoinBestGame(player, 4, 2);
            else if (e.getSlot() == 32)
                bridgeListener.main.JoinBestGame(player, 4, 3);
            else if (e.getSlot() == 34)
                bridgeListener.main.JoinBestGame(player, 4, 4);
        } else if (e.getInventory().getTitle().equals("Set Team Size")) { // onclick in set team menu
            // The edited game is found through the player's editMode entry. The buttons below use
            // game with no null check, so this menu needs the player to be in edit mode on a game
            // that is in gamesList.
            String gameName = bridgeListener.main.editMode.get(player.getName());
            Game game = bridgeListener.main.gamesList.get(gameName);
            // Buttons are recognised by display name only. An item without one returns before the
            // cancel below, so it is blocked only if the edit-mode check already cancelled it.
            if(item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName())
                return;
            String buttonName = item.getItemMeta().getDisplayName();
            e.setCancelled(true);
            if (buttonName.equals("§6Two Teams")) {
                // The blank teams are appended to whatever game.teams already holds. They are
                // added before the menu opener runs, so the team count has already grown when this
                // menu is closed.
                for(int i = 0; i < 2; i++) game.teams.add(new TeamBridge(-1, null, null, null)); // create blank teams
                bridgeListener.main.OpenGameSettingsSizeMenu(player); // open inventory updated
            } else if (buttonName.equals("§6Four Teams")) {
                for(int i = 0; i < 4; i++) game.teams.add(new TeamBridge(-1, null, null, null));
                bridgeListener.main.OpenGameSettingsSizeMenu(player);
            }
        } else if (e.getInventory().getTitle().startsWith("Game Settings: ")) { // in in game settings inventory
            String gameName = bridgeListener.main.editMode.get(player.getName());
            Game game = bridgeListener.main.gamesList.get(gameName);
            if(item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName())
                return;
            String buttonName = item.getItemMeta().getDisplayName();
            e.setCancelled(true);
            if(buttonName.equals(ChatColor.DARK_PURPLE + "1. team")) {
                // The bounds use the color read from the clicked stack, not the stored team color.
                // Amount 3 gives color 1, so a left click is allowed and lowers the team's color;
                // amount 2 gives 0 and blocks it. Right clicks stop once the color reaches
                // teamColors.size() - 1.
                int color = item.getAmount() - 2;
                // -1 because list starts at 0 and -1 again to get minimum at -1
                if(e.isLeftClick() && color > 0) // Change colors of team
                    game.teams.get(0).color--;
                else if (e.isRightClick() && color < Saves.teamColors.size() - 1)
                    game.teams.get(0).color++;
                bridgeListener.main.OpenGameSettingsSizeMenu(player);
            } else if (buttonName.equals(ChatColor.DARK_PURPLE + "2. team")) {
                int color = item.getAmount() - 2;
                if(e.isLeftClick() && color > 0)
                    game.teams.get(1).color--;
                else if (e.isRightClick() && color < Saves.teamColors.size() - 1)
                    game.teams.get(1).color++;
                bridgeListener.main.OpenGameSettingsSizeMenu(player);
            } else if (buttonName.equals(ChatColor.DARK_PURPLE + "3. team")) {
                int color = item.getAmount() - 2;
                if(e.isLeftClick() && color > 0)// Change colors of team
                    game.teams.get(2).color--;
                else if (e.isRightClick() && color < Saves.teamColors.size() - 1)
                    game.teams.get(2).color++;
                bridgeListener.main.OpenGameSettingsSizeMenu(player);
            } else if (buttonName.equals(ChatColor.DARK_PURPLE + "4. team")) {
                int color = item.getAmount() - 2;
                if(e.isLeftClick() && color > 0) // Change colors of team
                    game.teams.get(3).color--;
                else if (e.isRightClick() && color < Saves.teamColors.size() - 1)
                    game.teams.get(3).color++;
                bridgeListener.main.OpenGameSettingsSizeMenu(player);
            } else if (buttonName.startsWith("Max Players: ")) {// Change players per team
                // Players per team stays within 1..100: a left click lowers it only above 1, and a
                // right click raises it only below 100. For example, 100 followed by a right click
                // stays 100.
                if(e.isLeftClick() && game.maxPlayersPerTeam > 1)
                    game.maxPlayersPerTeam--;
                else if (e.isRightClick() && game.maxPlayersPerTeam < 100)
                    game.maxPlayersPerTeam++;
                bridgeListener.main.OpenGameSettingsSizeMenu(player);
            } else if (buttonName.equals("§aSave")) { // Save game
                // Save leaves edit mode and writes the game first, and only then sets
                // gameBorderMax and gameBorderMin, placing both corners in the world of
                // gameCenterLocation.
                bridgeListener.main.EitEditMode(player);
                bridgeListener.main.gamesLoader.SaveGame(gameName);
                Vector max = GameManager.GetBorderMax(game);
                game.gameBorderMax = new Location(game.gameCenterLocation.getWorld(), max.getX(), max.getY(), max.getZ());
                Vector min = GameManager.GetBorderMin(game);
                game.gameBorderMin = new Location(game.gameCenterLocation.getWorld(), min.getX(), min.getY(), min.getZ());
                player.closeInventory();
            } else if (buttonName.startsWith("Border: ")) {// Change game border
                // The border margin may go down to 0, unlike the other settings, and is capped at
                // 100.
                if(e.isLeftClick() && game.borderMargin > 0)
                    game.borderMargin--;
                else if(e.isRightClick() && game.borderMargin < 100)
                    game.borderMargin++;
                bridgeListener.main.OpenGameSettingsSizeMenu(player);
            } else if (buttonName.startsWith("Bridge size: ")) {// Change bridge size
                // The bridge height keeps the same 1..100 range as the player limit.
                if(e.isLeftClick() && game.bridgeYSize > 1)
                    game.bridgeYSize--;
                else if (e.isRightClick() && game.bridgeYSize < 100)
                    game.bridgeYSize++;
                bridgeListener.main.OpenGameSettingsSizeMenu(player);
            }
        } else if (e.getInventory().getTitle().equals("Edit Inventory Bar")
                && e.getClickedInventory() != null
                && !e.getClickedInventory().getType().equals(InventoryType.PLAYER)) {// onClick in inv edit void
            /* Void height 9 to 18 if disabled do not click items */
            if(e.getSlot() >= 9 && e.getSlot() < 18)
                e.setCancelled(true);
            // Only clicks in the top inventory reach this branch. Slots 9 to 17 are cancelled,
            // while the other slots stay movable so the player can arrange the bar.
            if(item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName())
                return;
            String buttonName = item.getItemMeta().getDisplayName();
            if(buttonName.equals("§aSave")) { // Save inventory
                // The bar is saved from the clicked inventory before it closes; the close handler
                // below also saves any inventory named Edit Inventory Bar.
                bridgeListener.main.SaveInventoryBar(player, e.getClickedInventory());
                player.closeInventory();
            }
        }
    }

    /**
     * Matches by getName with equalsIgnoreCase, unlike the exact getTitle checks in the click
     * handler. Closing the bar editor always saves it, and closing Set Team Size checks the edited
     * game's team count.
     */
    public static void OnPlayerCloseInventory(listener bridgeListener, InventoryCloseEvent e) {
        Player player = (Player) e.getPlayer();
        if(e.getInventory().getName().equalsIgnoreCase("Edit Inventory Bar"))
            bridgeListener.main.SaveInventoryBar(player, e.getInventory()); // Save inv if closed
        else if(e.getInventory().getName().equalsIgnoreCase("Set Team Size")) {
            String gameName = bridgeListener.main.editMode.get(player.getName());
            Game game = bridgeListener.main.gamesList.get(gameName);
            // When the count is under 2, the game is removed first and edit mode is ended after,
            // using the gameName read above.
            if(game.GetTeamsCount() < 2) { // If player did not set team number (is lower then 2) remove game
                bridgeListener.main.RemoveGame(player, gameName);
                bridgeListener.main.EitEditMode(player);
            }
        }
    }
}

/*
 * Handles inventory clicks and closes for the plugin's menus, telling the menus apart by view
 * title. The join menu sends a player to a game chosen by slot. The team-size and game-settings
 * menus edit the Game found in main's gamesList under the name held in the player's editMode
 * entry, and they call OpenGameSettingsSizeMenu again after each change. The inventory-bar editor
 * saves the bar on its Save button and again when it is closed.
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

public class PostLegacyVersion {

	public static void OnClickInInventory(listener listener, InventoryClickEvent e) {
		Player player = (Player) e.getWhoClicked();
		ItemStack item = e.getCurrentItem();
		
		// A player in edit mode can never move items, whatever menu is open.
		if (listener.main.editMode.containsKey(player.getName())) {
			e.setCancelled(true);
		}
		
		// In-game players cannot move arrows or leather armour, which protects their kit; item is
		// checked for null first because empty slots give none.
		if (listener.main.playersInGames.containsKey(player.getName()) && item != null
				&& (item.getType().equals(Material.ARROW) || item.getType().equals(Material.LEATHER_BOOTS)
				|| item.getType().equals(Material.LEATHER_CHESTPLATE) || item.getType().equals(Material.LEATHER_HELMET)
				|| item.getType().equals(Material.LEATHER_LEGGINGS))) {
			e.setCancelled(true);
		}
		
		if (e.getView().getTitle().equals(listener.main.saves.menuTitle)) {
			if (e.getClickedInventory() == null) {
				// A click outside any inventory has no slot, so nothing more is done.
				return;
			}
			// Only clicks in the menu itself are handled; the player's own inventory stays usable.
			if (!e.getClickedInventory().getType().equals(InventoryType.PLAYER)) {
				e.setCancelled(true);
				
				// Slots 10, 12, 28 and 30 pass 2 as the second argument and slots 14, 16, 32 and
				// 34 pass 4, each with a third argument of 1 to 4; for example, slot 32 calls
				// JoinBestGame(player, 4, 3).
				if(e.getSlot() == 10) {
					listener.main.JoinBestGame(player, 2, 1);
				} else if (e.getSlot() == 12) {
					listener.main.JoinBestGame(player, 2, 2);
				} else if (e.getSlot() == 28) {
					listener.main.JoinBestGame(player, 2, 3);
				} else if (e.getSlot() == 30) {
					listener.main.JoinBestGame(player, 2, 4);
				} else if (e.getSlot() == 14) {
					listener.main.JoinBestGame(player, 4, 1);
				} else if (e.getSlot() == 16) {
					listener.main.JoinBestGame(player, 4, 2);
				} else if (e.getSlot() == 32) {
					listener.main.JoinBestGame(player, 4, 3);
				} else if (e.getSlot() == 34) {
					listener.main.JoinBestGame(player, 4, 4);
				}
			}
		} else if (e.getView().getTitle().equals("Set Team Size")) {
			// The game is found through editMode, so this menu assumes the player is editing; with
			// no entry, gameName and game come back null.
			String gameName = listener.main.editMode.get(player.getName());
			Game game = listener.main.gamesList.get(gameName);
			
			if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
				String buttonName = item.getItemMeta().getDisplayName();
				e.setCancelled(true);
				
				if (buttonName.equals(ChatColor.GOLD + "Two Teams")) {
					for (int i = 0; i < 2; i++) {
						// Placeholder teams are added with -1 and nulls, to be filled in later;
						// the two- and four-team buttons add to the list and never clear it.
						game.teams.add(new TeamBridge(-1, null, null, null));
					}
					
					listener.main.OpenGameSettingsSizeMenu(player);
					return;
				}
				
				if (buttonName.equals(ChatColor.GOLD + "Four Teams")) {
					for (int i = 0; i < 4; i++) {
						game.teams.add(new TeamBridge(-1, null, null, null));
					}
					
					listener.main.OpenGameSettingsSizeMenu(player);
					return;
				}
			}
		} else if (e.getView().getTitle().startsWith("Game Settings: ")) {
			String gameName = listener.main.editMode.get(player.getName());
			Game game = listener.main.gamesList.get(gameName);
			
			if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
				String buttonName = item.getItemMeta().getDisplayName();
				e.setCancelled(true);
				
				if (buttonName.equals(ChatColor.DARK_PURPLE + "1. team")) {
					// The team's colour index is read from the button's stack size, so the menu
					// must build it with amount index plus 2. For example, amount 3 gives index 1:
					// a left click lowers it to 0, and a right click raises it only while it is
					// below teamColors.size() - 1.
					int color = item.getAmount() - 2;

					if (e.isLeftClick()) {
						if (color > 0) {
							game.teams.get(0).color -= 1;
						}
					} else if (e.isRightClick()) {
						if (color < Saves.teamColors.size() - 1) {
							game.teams.get(0).color += 1;
						}
					}
					
					listener.main.OpenGameSettingsSizeMenu(player);
				} else if (buttonName.equals(ChatColor.DARK_PURPLE + "2. team")) {
					int color = item.getAmount() - 2;

					if (e.isLeftClick()) {
						if (color > 0) {
							game.teams.get(1).color -= 1;
						}
					} else if (e.isRightClick()) {
						if (color < Saves.teamColors.size() - 1) {
							game.teams.get(1).color += 1;
						}
					}
					
					listener.main.OpenGameSettingsSizeMenu(player);
				} else if (buttonName.equals(ChatColor.DARK_PURPLE + "3. team")) {
					int color = item.getAmount() - 2;

					if (e.isLeftClick()) {
						if (color > 0) {
							game.teams.get(2).color -= 1;
						}
					} else if (e.isRightClick()) {
						if (color < Saves.teamColors.size() - 1) {
							game.teams.get(2).color += 1;
						}
					}
					
					listener.main.OpenGameSettingsSizeMenu(player);
				} else if (buttonName.equals(ChatColor.DARK_PURPLE + "4. team")) {
					int color = item.getAmount() - 2;

					if (e.isLeftClick()) {
						if (color > 0) {
							game.teams.get(3).color -= 1;
						}
					} else if (e.isRightClick()) {
						if (color < Saves.teamColors.size() - 1) {
							game.teams.get(3).color += 1;
						}
					}
					
					listener.main.OpenGameSettingsSizeMenu(player);
				} else if (buttonName.startsWith("Max Players: ")) {
					if (e.isLeftClick()) {
						// Max players per team stays between 1 and 100.
						if (game.maxPlayersPerTeam > 1) {
							game.maxPlayersPerTeam -= 1;
						}
					} else if (e.isRightClick()) {
						if (game.maxPlayersPerTeam < 100) {
							game.maxPlayersPerTeam += 1;
						}
					}
					
					listener.main.OpenGameSettingsSizeMenu(player);
				} else if (buttonName.equals(ChatColor.GREEN + "Save")) {
					// Edit mode is left and the game saved before the border corners are worked
					// out from the game and placed in the world of its centre location.
					listener.main.EitEditMode(player);
					listener.main.gamesLoader.SaveGame(gameName);
					
					Vector max = GameManager.GetBorderMax(game);
					game.gameBorderMax = new Location(game.gameCenterLocation.getWorld(), max.getX(), max.getY(), max.getZ());
					Vector min = GameManager.GetBorderMin(game);
					game.gameBorderMin = new Location(game.gameCenterLocation.getWorld(), min.getX(), min.getY(), min.getZ());
					player.closeInventory();
				} else if (buttonName.startsWith("Border: ")) {
					if (e.isLeftClick()) {
						// The border margin stays between 0 and 100.
						if (game.borderMargin > 0) {
							game.borderMargin -= 1;
						}
					} else if (e.isRightClick()) {
						if (game.borderMargin < 100) {
							game.borderMargin += 1;
						}
					}
					
					listener.main.OpenGameSettingsSizeMenu(player);
				} else if (buttonName.startsWith("Bridge size: ")) {
					if (e.isLeftClick()) {
						// The bridge height stays between 1 and 100.
						if (game.bridgeYSize > 1) {
							game.bridgeYSize -= 1;
						}
					} else if (e.isRightClick()) {
						if (game.bridgeYSize < 100) {
							game.bridgeYSize += 1;
						}
					}
					
					listener.main.OpenGameSettingsSizeMenu(player);
				}
			}
		} else if (e.getView().getTitle().equals("Edit Inventory Bar")) {
			// Only clicks in the editor's top inventory are handled, so the player's own items can
			// still be moved.
			if (e.getClickedInventory() == null || e.getClickedInventory().getType().equals(InventoryType.PLAYER)) {
				return;
			}
			// Slots 9 to 17 form a locked row; other slots can be rearranged.
			if (e.getSlot() >= 9 && e.getSlot() < 18) {
				e.setCancelled(true);
			}
			
			if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
				String buttonName = item.getItemMeta().getDisplayName();
				
				if (buttonName.equals(ChatColor.GREEN + "Save")) {
					listener.main.SaveInventoryBar(player, e.getClickedInventory());
					player.closeInventory();
				}
			}
		}
	}
	
	public static void OnPlayerCloseInventory(listener listener, InventoryCloseEvent e) {
		Player player = (Player) e.getPlayer();
		
		if (e.getView().getTitle().equalsIgnoreCase("Edit Inventory Bar")) {
			// Closing the editor saves the bar even without pressing Save.
			listener.main.SaveInventoryBar(player, e.getInventory());
		} else if (e.getView().getTitle().equalsIgnoreCase("Set Team Size")) {
			String gameName = listener.main.editMode.get(player.getName());
			Game game = listener.main.gamesList.get(gameName);

			// A game left with fewer than two teams, as when the size menu closes before a choice,
			// is removed and edit mode ends.
			if (game.GetTeamsCount() < 2) {
				listener.main.RemoveGame(player, gameName);
				listener.main.EitEditMode(player);
			}
		}
	}
}

/*
 * Bukkit listener that enforces the rules of a bridge minigame for players listed in the plugin's
 * playersInGames map, and drives the setup menus and tools for players in editMode. Both maps are
 * keyed by player name and read from the TheBridge instance passed to the constructor, whose
 * gamesList resolves a game name to its Game. Inventory clicks are routed by view title to the
 * joining, team-count, game-settings and inventory-bar menus. Damage, move, build and break
 * handlers turn lethal hits, falls, pit entries and terracotta placement into game actions through
 * the GameManager. The TeamPlayer fields lastDamager and lastDamaged, written by DetectDamage, let
 * onMove credit a kill when a recently hit player falls.
 */
package eu.lannotix.alandioda.bridge.spigot;

import eu.lannotix.alandioda.bridge.spigot.event.PlayerKilledInGameEvent;
import eu.lannotix.alandioda.bridge.spigot.game.Game;
import eu.lannotix.alandioda.bridge.spigot.game.GameManager;
import eu.lannotix.alandioda.bridge.spigot.game.TeamBridge;
import eu.lannotix.alandioda.bridge.spigot.game.TeamPlayer;
import eu.lannotix.alandioda.bridge.spigot.saving.Saves;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

@SuppressWarnings("deprecation")
public class listener implements Listener {
    /**
     * Plugin instance holding the shared maps (playersInGames, editMode, gamesList), the saved
     * settings and the GameManager that the handlers read or call.
     */
    public TheBridge main;
    /**
     * Materials that onBuild never lets an in-game player place, filled by the instance
     * initializer of an anonymous ArrayList subclass.
     */
    ArrayList<Material> blackListedBlocks = new ArrayList<Material>() {{
        add(Material.GRASS);
        add(Material.DEAD_BUSH);
        add(Material.TALL_GRASS);
        add(Material.TALL_SEAGRASS);
    }};

    public listener(TheBridge plugin) {
        this.main = plugin;
    }

    /**
     * Applies the edit-mode and in-game locks first, then dispatches on the view title. The locks
     * only cancel the click, so a matching menu branch below still runs for the same click.
     */
    @EventHandler
    void onClickInInventory(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();
        ItemStack item = e.getCurrentItem();

        // Players in edit mode can't move any item in any inventory; menu buttons still act
        // because their branches run after this check.
        if (this.main.editMode.containsKey(player.getName())) {
            e.setCancelled(true);
        }

         if (this.main.playersInGames.containsKey(player.getName())) {

            // getCurrentItem can be null, for example on a click outside the window, so the type
            // checks are guarded.
            if (item != null) {
                // Arrows and leather armour stay locked in place for in-game players.
                if (item.getType().equals(Material.ARROW) ||
                        item.getType().equals(Material.LEATHER_BOOTS) ||
                        item.getType().equals(Material.LEATHER_CHESTPLATE) ||
                        item.getType().equals(Material.LEATHER_HELMET) ||
                        item.getType().equals(Material.LEATHER_LEGGINGS)
                ) {
                    e.setCancelled(true);
                }
            }
        }
        // In the join menu only clicks in the top inventory count, and that whole inventory is
        // read-only.
        if (e.getView().getTitle().equals(this.main.saves.menuTitle)) {
            if (e.getClickedInventory() != null) {
                if (!e.getClickedInventory().getType().equals(InventoryType.PLAYER)) {
                    e.setCancelled(true);
                    // Slots map to JoinBestGame arguments: 10, 12, 28 and 30 pass 2 with 1 to 4,
                    // and 14, 16, 32 and 34 pass 4 with 1 to 4. Any other slot does nothing beyond
                    // the cancel.
                    if (e.getSlot() == 10) {
                        this.main.JoinBestGame(player, 2, 1);
                    } else if (e.getSlot() == 12) {
                        this.main.JoinBestGame(player, 2, 2);
                    } else if (e.getSlot() == 28) {
                        this.main.JoinBestGame(player, 2, 3);
                    } else if (e.getSlot() == 30) {
                        this.main.JoinBestGame(player, 2, 4);
                    } else if (e.getSlot() == 14) {
                        this.main.JoinBestGame(player, 4, 1);
                    } else if (e.getSlot() == 16) {
                        this.main.JoinBestGame(player, 4, 2);
                    } else if (e.getSlot() == 32) {
                        this.main.JoinBestGame(player, 4, 3);
                    } else if (e.getSlot() == 34) {
                        this.main.JoinBestGame(player, 4, 4);
                    }
                }
            }
        }
        else if (e.getView().getTitle().equals("Set Team Size")) {

            // This branch needs the clicking player to have an editMode entry, because the game is
            // found through it and a button press uses that game.
            String gameName = this.main.editMode.get(player.getName());
            Game game = this.main.gamesList.get(gameName);
            if (item != null && (item.hasItemMeta() && item.getItemMeta().hasDisplayName())) {
                String buttonName = item.getItemMeta().getDisplayName();
                e.setCancelled(true);
                // Each button appends placeholder teams with color -1 and null locations before
                // the settings menu opens. Opening that menu closes this view, and
                // onPlayerCloseInventory then checks the team count. The return ends handling once
                // the next menu is shown.
                if (buttonName.equals(ChatColor.GOLD + "Two Teams")) {
                    for (int i = 0; i < 2; i++) {
                        game.teams.add(new TeamBridge(-1, null, null, null));
                    }
                    this.main.OpenGameSettingsSizeMenu(player);
                    return;
                }
                if (buttonName.equals(ChatColor.GOLD + "Four Teams")) {
                    for (int i = 0; i < 4; i++) {
                        game.teams.add(new TeamBridge(-1, null, null, null));
                    }
                    this.main.OpenGameSettingsSizeMenu(player);
                    return;
                }
            }
        } else if (e.getView().getTitle().startsWith("Game Settings: ")) {
            String gameName = this.main.editMode.get(player.getName());
            Game game = this.main.gamesList.get(gameName);
            if (item != null && (item.hasItemMeta() && item.getItemMeta().hasDisplayName())) {
                String buttonName = item.getItemMeta().getDisplayName();
                e.setCancelled(true);
                // The button's stack size minus 2 is read as the team's current color index,
                // bounded by Saves.teamColors. With amount 5 the index is 3: a left click lowers
                // the color field to 2, and a right click raises it only if 3 is below the last
                // index. The menu is reopened so the button shows the new value.
                if (buttonName.equals(ChatColor.DARK_PURPLE + "1. team")) {
                    int color = item.getAmount() - 2;
                    if (e.isLeftClick() && color > 0) {
                        game.teams.get(0).color -= 1;
                    } else if (e.isRightClick() && color < Saves.teamColors.size() - 1) {
                        game.teams.get(0).color += 1;
                    }
                    this.main.OpenGameSettingsSizeMenu(player);
                }
                else if (buttonName.equals(ChatColor.DARK_PURPLE + "2. team")) {
                    // Same color step as the first team, applied to teams.get(1).
                    int color = item.getAmount() - 2;
                    if (e.isLeftClick() && color > 0) {
                        game.teams.get(1).color -= 1;
                    } else if (e.isRightClick() && color < Saves.teamColors.size() - 1) {
                        game.teams.get(1).color += 1;
                    }
                    this.main.OpenGameSettingsSizeMenu(player);
                }
                else if (buttonName.equals(ChatColor.DARK_PURPLE + "3. team")) {
                    // Same color step, applied to teams.get(2), so the game must hold at least
                    // three teams.
                    int color = item.getAmount() - 2;
                    if (e.isLeftClick() && color > 0) {
                        game.teams.get(2).color -= 1;
                    } else if (e.isRightClick() && color < Saves.teamColors.size() - 1) {
                        game.teams.get(2).color += 1;
                    }
                    this.main.OpenGameSettingsSizeMenu(player);
                }
                else if (buttonName.equals(ChatColor.DARK_PURPLE + "4. team")) {
                    // Same color step, applied to teams.get(3), the fourth team.
                    int color = item.getAmount() - 2;
                    if (e.isLeftClick() && color > 0) {
                        game.teams.get(3).color -= 1;
                    } else if (e.isRightClick() && color < Saves.teamColors.size() - 1) {
                        game.teams.get(3).color += 1;
                    }
                    this.main.OpenGameSettingsSizeMenu(player);
                }
                else if (buttonName.startsWith("Max Players: ")) {
                    // A left click lowers and a right click raises by one, kept within 1 to 100. A
                    // click at a bound leaves the value unchanged and only redraws the menu.
                    if (e.isLeftClick() && game.maxPlayersPerTeam > 1) {
                        game.maxPlayersPerTeam -= 1;
                    } else if (e.isRightClick() && game.maxPlayersPerTeam < 100) {
                        game.maxPlayersPerTeam += 1;
                    }
                    this.main.OpenGameSettingsSizeMenu(player);
                }
                else if (buttonName.equals("§aSave")) {
                    // Leaves edit mode and saves the game, then rebuilds the border. GetBorderMax
                    // and GetBorderMin give vectors that become Locations in the center's world,
                    // and IsInsideTheBuildBorder uses them afterwards. gameCenterLocation must be
                    // set, since its world is read here.
                    this.main.EitEditMode(player);
                    this.main.gamesLoader.SaveGame(gameName);
                    Vector max = GameManager.GetBorderMax(game);
                    game.gameBorderMax = new Location(game.gameCenterLocation.getWorld(),
                            max.getX(),
                            max.getY(),
                            max.getZ()
                    );
                    Vector min = GameManager.GetBorderMin(game);
                    game.gameBorderMin = new Location(game.gameCenterLocation.getWorld(),
                            min.getX(),
                            min.getY(),
                            min.getZ()
                    );

                    player.closeInventory();
                }
                else if (buttonName.startsWith("Border: ")) {
                    // The border margin ranges from 0 to 100, while the other counters stop at 1.
                    if (e.isLeftClick() && game.borderMargin > 0) {
                        game.borderMargin -= 1;
                    } else if (e.isRightClick() && game.borderMargin < 100) {
                        game.borderMargin += 1;
                    }
                    this.main.OpenGameSettingsSizeMenu(player);
                }
                else if (buttonName.startsWith("Bridge size: ")) {
                    // Bridge height ranges from 1 to 100. onMove treats a player below the center
                    // Y minus this value plus one as fallen.
                    if (e.isLeftClick() && game.bridgeYSize > 1) {
                        game.bridgeYSize -= 1;
                    } else if (e.isRightClick() && game.bridgeYSize < 100) {
                        game.bridgeYSize += 1;
                    }
                    this.main.OpenGameSettingsSizeMenu(player);
                }
            }
        }
        else if (e.getView().getTitle().equals("Edit Inventory Bar")) {
            // In the bar editor only the top inventory is checked. Its second row, slots 9 through
            // 17, can't be changed, while the other slots and the player's own inventory stay
            // free.
            if (e.getClickedInventory() != null && !e.getClickedInventory().getType().equals(InventoryType.PLAYER)) {
                if (e.getSlot() >= 9 && e.getSlot() < 18) {
                    e.setCancelled(true);
                }
                if (item != null && (item.hasItemMeta() && item.getItemMeta().hasDisplayName())) {
                    String buttonName = item.getItemMeta().getDisplayName();
                    // Saving closes the view, and the close handler then saves the bar once more
                    // from the same inventory.
                    if (buttonName.equals("§aSave")) {
                        this.main.SaveInventoryBar(player, e.getClickedInventory());
                        player.closeInventory();
                    }
                }
            }
        }
    }

    /**
     * Closing either editor commits or discards work. The bar editor is saved on every close, and
     * a team-size menu closed with fewer than two teams removes the unfinished game and ends edit
     * mode.
     */
    @EventHandler
    void onPlayerCloseInventory(InventoryCloseEvent e) {
        Player player = (Player) e.getPlayer();
        if (e.getView().getTitle().equalsIgnoreCase("Edit Inventory Bar")) {
            this.main.SaveInventoryBar(player, e.getInventory());
        }
        else if (e.getView().getTitle().equalsIgnoreCase("Set Team Size")) {
            String gameName = this.main.editMode.get(player.getName());
            Game game = this.main.gamesList.get(gameName);
            // This covers a player who closes the menu without choosing; after a choice, the teams
            // have already been added when the settings menu replaces this one.
            if (game.GetTeamsCount() < 2) {
                this.main.RemoveGame(player, gameName);
                this.main.EitEditMode(player);
            }
        }
    }
    @EventHandler(priority = EventPriority.HIGHEST)
    void onDeath(PlayerDeathEvent e) {
    }

    /**
     * Handles a lethal hit that onDamage cancelled. The victim is sent back to spawn at once, and
     * a message built from the saved templates goes to every online member of the game. Kill
     * credit and the killed-by text are used only when getKiller names a player in the same game;
     * otherwise the plain killed message is sent.
     */
    void onDeath(Player player) {
        Game game = this.main.gamesList.get(this.main.playersInGames.get(player.getName()));
        this.main.gameManager.ResetPlayerToSpawn(player, game);
        Entity damager = player.getKiller();
        TeamPlayer teamPlayer = game.teamPlayers.get(player.getName());
        // Names are prefixed with the chat color of their team's color index. A victim whose team
        // has color 2 is shown in the chat color of Saves.teamColors.get(2).
        String victimName = Saves.teamColors.get(game.teams.get(teamPlayer.teamNumber).color).getChatColor() + player.getName();

        if (damager != null && game.teamPlayers.containsKey(damager.getName())) {
            Player p = (Player) damager;
            TeamPlayer tp = game.teamPlayers.get(damager.getName());
            tp.kills++;
            // Only the killer's scoreboard is refreshed here.
            this.main.gameManager.UpdateScoreboard(p, game);
            String damagerName = Saves.teamColors.get(game.teams.get(tp.teamNumber).color).getChatColor() + p.getName();
            // Placeholders are filled first, then every & in the whole message becomes §, which
            // turns the template's ampersand color codes into section-sign codes.
            String message = this.main.saves.killedByKillerText.replaceAll("<victim>", victimName)
                    .replaceAll("<damager>", damagerName).replaceAll("&", "§");
            for (String tps : game.teamPlayers.keySet()) {
                // Players no longer online are skipped, because Bukkit.getPlayer returns null for
                // them.
                Player pp = Bukkit.getPlayer(tps);
                if (pp != null) {
                    pp.sendMessage(message);
                }
            }
        }
        else {
            String message = this.main.saves.killedMessageText.replaceAll("<victim>", victimName).replaceAll("&", "§");
            for (String tps : game.teamPlayers.keySet()) {
                Player pp = Bukkit.getPlayer(tps);
                if (pp != null) {
                    pp.sendMessage(message);
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) {
            Player player = (Player) e.getEntity();
            if (this.main.playersInGames.containsKey(player.getName())) {
                // With fallDamageEnabled off, fall damage is cancelled before the lethal check, so
                // a long fall never counts as a death here.
                if (this.main.saves.fallDamageEnabled == false && e.getCause().equals(EntityDamageEvent.DamageCause.FALL)) {
                    e.setCancelled(true);
                    return;
                }
                // Cancels a hit that would bring health to zero or below and handles it as an
                // in-game death instead. Velocity is cleared now, and again after 2 ticks
                // together with the reset to full health.
                if (player.getHealth() - e.getFinalDamage() <= 0) {
                    // Example: at 4 health, a final damage of 4 leaves 0, so the hit is cancelled
                    // and handled as a death; a final damage of 3.5 leaves 0.5 and the hit goes
                    // through.
                    e.setCancelled(true);
                    onDeath(player);
                    player.setVelocity(new Vector(0, 0, 0));
                    Bukkit.getScheduler().scheduleSyncDelayedTask(this.main, new Runnable() {
                        @Override
                        public void run() {
                            player.setHealth(20);
                            player.setVelocity(new Vector(0, 0, 0));
                        }
                    }, 2L);
                }
            }
        }
    }
    /**
     * Melee hits and arrow hits between two in-game players go through DetectDamage. The event
     * ends up cancelled if DetectDamage asks for it or another handler has already cancelled it.
     * Hits involving anyone outside a game are left alone.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    void onDamageEntity(EntityDamageByEntityEvent e) {
        if (e.getEntity() instanceof Player) {
            if (e.getDamager() instanceof Player) {
                Player player = (Player) e.getEntity();
                Player damager = (Player) e.getDamager();

                if (this.main.playersInGames.containsKey(player.getName())) {
                    if (this.main.playersInGames.containsKey(damager.getName())) {
                        e.setCancelled(DetectDamage(player, damager) || e.isCancelled());
                    }
                }
            }
            else if (e.getDamager() instanceof Arrow) {
                Arrow arrow = (Arrow) e.getDamager();
                // Arrows shot by non-players, such as skeletons, skip the team check.
                if (arrow.getShooter() instanceof Player) {
                    Player player = (Player) e.getEntity();
                    Player damager = (Player) arrow.getShooter();
                    if (this.main.playersInGames.containsKey(player.getName())) {
                        if (this.main.playersInGames.containsKey(damager.getName())) {
                            e.setCancelled(DetectDamage(player, damager) || e.isCancelled());
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns true, meaning cancel, by default. It returns false only when both players belong to
     * the victim's game, that game is Playing and they have different team numbers. Because the
     * damager is looked up in the victim's game, players from two different games can't hurt each
     * other.
     */
    boolean DetectDamage(Player player, Player damager) {
        boolean cancel = true;
        Game game = this.main.gamesList.get(this.main.playersInGames.get(player.getName()));

        if (game.teamPlayers.containsKey(player.getName())) {
            if (game.teamPlayers.containsKey(damager.getName())) {
                TeamPlayer victim = game.teamPlayers.get(player.getName());
                TeamPlayer attacker = game.teamPlayers.get(damager.getName());

                if (game.state.equals(TheBridge.GameState.Playing)) {
                    if (victim.teamNumber != attacker.teamNumber) {
                        cancel = false;
                        // Records who last hit the victim and when, in milliseconds. onMove uses
                        // these to credit a kill if the victim falls within saves.lastDamagedTime.
                        victim.lastDamager = damager.getName();
                        victim.lastDamaged = System.currentTimeMillis();
                    }
                }
            }
        }
        return cancel;
    }

    @EventHandler
    void onMove(PlayerMoveEvent e) {

        Player player = e.getPlayer();
        if (this.main.playersInGames.containsKey(player.getName())) {
            String gameName = this.main.playersInGames.get(player.getName());
            Game game = this.main.gamesList.get(gameName);
            TeamPlayer teamPlayer = game.teamPlayers.get(player.getName());

            if (game.state.equals(TheBridge.GameState.Playing)) {
                if (!teamPlayer.isSpectator) {
                    // Every team's entry pit is tested against the destination, including the
                    // player's own, and playerTriggerScore receives that pit's team index i.
                    for (int i = 0; i < game.teams.size(); i++) {
                        TeamBridge teamBridge = game.teams.get(i);

                        if (teamBridge.entryPit.isInPoints(e.getTo())) {
                            this.main.gameManager.playerTriggerScore(player, game, i);
                            // After a goal the move is done; the pit may lie below the fall line.
                            if (i != teamPlayer.teamNumber) {
                                return;
                            }
                        }
                    }
                }
            }

            if (teamPlayer.isSpectator) {
                // Spectators are kept inside the build border widened by saves.spectatorBorder on
                // every side. Once they leave it, they are reset through the three-argument
                // ResetPlayerToSpawn with 0.
                if (!IsInsideTheBuildBorder(e.getTo(), game, this.main.saves.spectatorBorder)) {
                    this.main.gameManager.ResetPlayerToSpawn(player, game, 0);
                }
            }


            // Fall line example: with a center Y of 100 and a bridgeYSize of 3, any destination
            // below Y 96 counts as a fall.
            if (e.getTo().getY() < game.gameCenterLocation.getY() - (game.bridgeYSize+1)) {
                if (game.state.equals(TheBridge.GameState.Playing)) {

                    // A falling spectator is only reset, with no message and no kill credit.
                    if (teamPlayer.isSpectator) {
                        this.main.gameManager.ResetPlayerToSpawn(player, game, 0);
                        return;
                    }

                    // The player is reset before the message is built. The credit below depends on
                    // the lastDamager and lastDamaged fields recorded by DetectDamage.
                    this.main.gameManager.ResetPlayerToSpawn(player, game);
                    boolean hasDamagedByPlayer = teamPlayer.lastDamager != null && !teamPlayer.lastDamager.equals("");
                    String victimName = Saves.teamColors.get(game.teams.get(teamPlayer.teamNumber).color).getChatColor() + player.getName();
                    // A kill is credited only if the last hit came within saves.lastDamagedTime
                    // milliseconds. With a limit of 5000, a player hit 3000 ms before falling
                    // credits the attacker, while one hit 6000 ms before counts as a plain fall.
                    if (hasDamagedByPlayer && System.currentTimeMillis() - teamPlayer.lastDamaged < this.main.saves.lastDamagedTime) {
                        String killerName = teamPlayer.lastDamager;
                        TeamPlayer tp = game.teamPlayers.get(killerName);
                        if (tp != null) {
                            tp.kills++;
                            Player killer = Bukkit.getPlayer(killerName);
                            if (killer != null) {
                                this.main.gameManager.UpdateScoreboard(killer, game);
                            }
                        }
                        // the killer may already have left the game
                        String damagerName = tp != null
                                ? Saves.teamColors.get(game.teams.get(tp.teamNumber).color).getChatColor() + killerName
                                : killerName;

                        String message = this.main.saves.deathKnockedText.replaceAll("<victim>", victimName)
                                .replaceAll("<damager>", damagerName).replaceAll("&", "§");
                        // PlayerKilledInGameEvent is fired only for knock-off kills. It carries
                        // the finished message and is fired before that message is sent.
                        Bukkit.getPluginManager().callEvent(new PlayerKilledInGameEvent(player, game, gameName, message));
                        for (String pig : game.teamPlayers.keySet()) {
                            Player p = Bukkit.getPlayer(pig);
                            if (p != null) {
                                p.sendMessage(message);
                            }
                        }
                    }
                    else {
                        if (!teamPlayer.isSpectator) {
                            // A fall with no recent attacker sends the plain fall text.
                            String message = this.main.saves.deathFallText.replaceAll("<victim>", victimName).replaceAll("&", "§");
                            for (String pig : game.teamPlayers.keySet()) {
                                Player p = Bukkit.getPlayer(pig);
                                if (p != null) {
                                    p.sendMessage(message);
                                }
                            }
                        }
                    }
                }
                else {
                    // Outside the Playing state, a fall only resets the player, with no message.
                    this.main.gameManager.ResetPlayerToSpawn(player, game, 0);
                }
            }
        }
    }

    @EventHandler
    public void onClick(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        if (this.main.playersInGames.containsKey(player.getName())) {
            if (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK)
                    || e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                if (e.getItem() != null) {
                    if (e.getItem().hasItemMeta() && e.getItem().getItemMeta().hasDisplayName()) {
                        String itemName = e.getItem().getItemMeta().getDisplayName();
                        // The exit item is recognised only by its display name matching
                        // saves.exitTitleText exactly.
                        if (itemName.equals(this.main.saves.exitTitleText)) {
                            this.main.gameManager.QuitGame(player);
                        }
                        e.setCancelled(true);
                    }
                }
            }
            return;
        }
        else if (this.main.editMode.containsKey(player.getName())) {
            if (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK)
                    || e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                if (e.getItem() != null) {
                    if (e.getItem().hasItemMeta() && e.getItem().getItemMeta().hasDisplayName()) {
                        e.setCancelled(true);
                        String itemName = e.getItem().getItemMeta().getDisplayName();
                        Game game = this.main.gamesList.get(this.main.editMode.get(player.getName()));
                        // The settings item works on air or block clicks. The location tools below
                        // need a clicked block, since they read getClickedBlock.
                        if(itemName.equals("Open Setings"))
                        {
                            this.main.OpenGameSettingsSizeMenu(player);
                        }
                        if (e.getAction().equals(Action.LEFT_CLICK_BLOCK) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                            if (itemName.equals("Set Spawn")) {
                                // Spawn, edge, respawn and pit all require the center first;
                                // without it the player is told so and the held slot switches to
                                // 8. With a center, setGameDirection gets the clicked location
                                // before the value is stored.
                                if (game.gameCenterLocation != null) {
                                    this.main.setGameDirection(player, e.getClickedBlock().getLocation().clone());
                                    game.spawn = e.getClickedBlock().getLocation().clone();
                                    player.sendMessage(ChatColor.GREEN + "Spawn set: " + ChatColor.YELLOW + game.spawn.getBlockX() + ", " + game.spawn.getBlockY() + ", " + game.spawn.getBlockZ());
                                }
                                else {
                                    player.sendMessage(ChatColor.RED + "Please set the center before you set the spawn.");
                                    player.getInventory().setHeldItemSlot(8);
                                }
                            }
                            else if (itemName.equals("Set Edge")) {
                                if (game.gameCenterLocation != null) {
                                    this.main.setGameDirection(player, e.getClickedBlock().getLocation().clone());
                                    // The edge is the signed block distance from the center along
                                    // the game direction. Facing POS_X with a center X of 100, a
                                    // click at X 130 gives 30; facing NEG_X, a click at X 70 also
                                    // gives 30.
                                    if (game.gameDirection.equals(GameManager.GameDirection.POS_X)) {
                                        game.edge = e.getClickedBlock().getLocation().getBlockX() - game.gameCenterLocation.getBlockX();
                                    }
                                    else if (game.gameDirection.equals(GameManager.GameDirection.NEG_X)) {
                                        game.edge = game.gameCenterLocation.getBlockX() - e.getClickedBlock().getLocation().getBlockX();
                                    }
                                    else if (game.gameDirection.equals(GameManager.GameDirection.POS_Z)) {
                                        game.edge = e.getClickedBlock().getLocation().getBlockZ() - game.gameCenterLocation.getBlockZ();
                                    }
                                    else {
                                        game.edge = game.gameCenterLocation.getBlockZ() - e.getClickedBlock().getLocation().getBlockZ();
                                    }
                                    player.sendMessage(ChatColor.GREEN + "Edge set: " + ChatColor.YELLOW +game.edge);
                                }
                                else {
                                    player.sendMessage(ChatColor.RED + "Please set the center before you set the edge.");
                                    player.getInventory().setHeldItemSlot(8);
                                }
                            }
                            else if (itemName.equals("Set Respawn")) {
                                if (game.gameCenterLocation != null) {
                                    this.main.setGameDirection(player, e.getClickedBlock().getLocation().clone());
                                    game.respawn = e.getClickedBlock().getLocation().clone();
                                    player.sendMessage(ChatColor.GREEN + "Respawn set: "+ ChatColor.YELLOW  + game.respawn.getBlockX() + ", " + game.respawn.getBlockY() + ", " + game.respawn.getBlockZ());
                                } else {
                                    player.sendMessage(ChatColor.RED + "Please set the center before you set the respawn.");
                                    player.getInventory().setHeldItemSlot(8);
                                }

                            }
                            else if (itemName.equals("Set Pit")) {
                                if (game.gameCenterLocation != null) {
                                    this.main.setGameDirection(player, e.getClickedBlock().getLocation().clone());
                                    game.pit = e.getClickedBlock().getLocation().clone();
                                    player.sendMessage(ChatColor.GREEN + "Pit set: " + ChatColor.YELLOW + game.pit.getBlockX() + ", " + game.pit.getBlockY() + ", " + game.pit.getBlockZ());
                                }
                                else {
                                    player.sendMessage(ChatColor.RED + "Please set the center before you set the pit.");
                                    player.getInventory().setHeldItemSlot(8);
                                }
                            }
                            else if (itemName.equals("Set Center")) {
                                // The center can be set at any time, and the other tools require
                                // it first.
                                game.gameCenterLocation = e.getClickedBlock().getLocation().clone();
                                player.sendMessage(ChatColor.GREEN + "Center set: " + ChatColor.YELLOW + game.gameCenterLocation.getBlockX() + ", " + game.gameCenterLocation.getBlockY() + ", " + game.gameCenterLocation.getBlockZ());
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        Player player = e.getPlayer();
        if (this.main.playersInGames.containsKey(player.getName())) {
            e.setCancelled(true);
        }
        else if (this.main.editMode.containsKey(player.getName())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPickUpArrow(EntityPickupItemEvent e) {
        if (e.getEntity() instanceof Player) {
            Player player = (Player) e.getEntity();
            if (this.main.playersInGames.containsKey(player.getName())) {
                e.getItem().remove();
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onFood(FoodLevelChangeEvent e) {
        if (e.getEntity() instanceof Player) {
            Player player = (Player) e.getEntity();
            if (this.main.playersInGames.containsKey(player.getName())) {
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    void onBuild(BlockPlaceEvent e) {
        Player player = e.getPlayer();

        if (this.main.playersInGames.containsKey(player.getName())) {
            Game game = this.main.gamesList.get(this.main.playersInGames.get(player.getName()));
            e.setCancelled(true);
            if (game.state.equals(TheBridge.GameState.Playing)) {
                if (blackListedBlocks.contains(e.getBlock().getType())==false) {
                    if (e.getBlock().getType().name().contains("TERRACOTTA")) {
                        if (this.IsInsideTheBuildBorder(e.getBlock().getLocation(), game)) {
                            ItemStack item = e.getItemInHand();
                            if (item != null) {
                                Material material = player.getInventory().getItemInMainHand().getType();
                                // The refill puts 64 of the main-hand material into the held slot.
                                player.getInventory().setItem(player.getInventory().getHeldItemSlot(), GeneralMethods.CreateItem(material, 64));
                            }
                            e.setCancelled(false);
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    void onBreak(BlockBreakEvent e) {
        Player player = e.getPlayer();
        if (this.main.playersInGames.containsKey(player.getName())) {
            Game game = this.main.gamesList.get(this.main.playersInGames.get(player.getName()));
            e.setCancelled(true);
            if (game.state.equals(TheBridge.GameState.Playing)) {
                if (e.getBlock().getType().name().contains("TERRACOTTA")) {
                    if (this.IsInsideTheBuildBorder(e.getBlock().getLocation(), game)) {
                        e.getBlock().setType(Material.AIR);
                        for (String pd : game.teamPlayers.keySet())
                        {
                            if (!pd.equals(player.getName())) {
                                Player p = Bukkit.getPlayer(pd);
                                if (p != null) {
                                    p.playSound(e.getBlock().getLocation(), Sound.BLOCK_STONE_BREAK, 1.0F, 1.0F);
                                }
                            }
                        }



                    }
                }
            }
        }
    }

    /**
     * Border check with no extra margin.
     */
    private boolean IsInsideTheBuildBorder(Location location, Game game) {
        return IsInsideTheBuildBorder(location, game, 0);
    }
    /**
     * Each coordinate must lie strictly between gameBorderMin minus add and gameBorderMax plus
     * add. With a max X of 50, a min X of 10 and add 0, X 49.5 is inside and X 50 is not; with add
     * 5 the upper limit moves to 55. Both border locations must be set, which the settings Save
     * button does.
     */
    private boolean IsInsideTheBuildBorder(Location location, Game game, int add) {
        boolean isInsidexpos = location.getX() < game.gameBorderMax.getX() + add;
        boolean isInsideypos = location.getY() < game.gameBorderMax.getY() + add;
        boolean isInsidezpos = location.getZ() < game.gameBorderMax.getZ() + add;

        boolean isInsidexneg = location.getX() > game.gameBorderMin.getX() - add;
        boolean isInsideyneg = location.getY() > game.gameBorderMin.getY() - add;
        boolean isInsidezneg = location.getZ() > game.gameBorderMin.getZ() - add;

        if (isInsidexpos && isInsideypos && isInsidezpos && isInsidexneg && isInsideyneg && isInsidezneg) {
            return true;
        }
        else {
            return false;
        }
    }

    @EventHandler
    void onQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        if (this.main.playersInGames.containsKey(player.getName()))
        {
            this.main.gameManager.QuitGame(player);
        }
    }
    @EventHandler
    void onKick(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        if (this.main.playersInGames.containsKey(player.getName()))
        {
            this.main.gameManager.QuitGame(player);
        }
    }

    @EventHandler
    void onTeleport(PlayerTeleportEvent e) {
        Player player = e.getPlayer();
        if (this.main.playersInGames.containsKey(player.getName()))
        {
            Game game = this.main.gamesList.get(this.main.playersInGames.get(player.getName()));
            if (!e.getTo().getWorld().equals(game.gameCenterLocation.getWorld())) {
                if (!e.getFrom().getWorld().equals(e.getTo().getWorld())) {
                    this.main.gameManager.QuitGame(player);
                }
            }
        }
    }
}

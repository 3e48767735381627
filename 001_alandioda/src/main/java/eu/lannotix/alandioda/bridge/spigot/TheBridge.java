/*
 * Serves as the plugin's entry point for a team bridge minigame. onEnable picks a version-specific
 * NMS implementation from the server's package name, loads the config and data, restores the saved
 * hotbar kit and creates the GameManager, and onDisable writes the data back. The tb and bridge
 * commands let players join, leave or open a play menu, and let admins create, edit or delete
 * games and change the hotbar kit through inventory menus. Three maps hold the shared state: games
 * by name, each player's current game and each admin's edit target, all keyed by name strings.
 * RemoveGame and JoinBestGame read and update these maps together, and joining and quitting are
 * passed on to gameManager.
 */
package eu.lannotix.alandioda.bridge.spigot;

import eu.lannotix.alandioda.bridge.spigot.game.Game;
import eu.lannotix.alandioda.bridge.spigot.game.GameInfo;
import eu.lannotix.alandioda.bridge.spigot.game.GameManager;
import eu.lannotix.alandioda.bridge.spigot.game.TeamBridge;
import eu.lannotix.alandioda.bridge.spigot.game.TeamColor;
import eu.lannotix.alandioda.bridge.spigot.saving.GamesLoading;
import eu.lannotix.alandioda.bridge.spigot.saving.Saves;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMS;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_10_R1;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_11_R1;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_12_R1;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_13_R1;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_13_R2;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_14_R1;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_15_R1;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_16_R1;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_16_R2;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_16_R3;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_8_R1;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_8_R2;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_8_R3;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_9_R1;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_9_R2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class TheBridge extends JavaPlugin
{
    public enum Direction {x, z}

    public enum GameState {Waiting, Starting, Playing, Ending}

    /**
     * Games are keyed by the name given to create, and that same string is the value stored in
     * playersInGames and editMode, so removing a key has to be matched in both maps, as RemoveGame
     * does.
     */
    public Map<String, Game> gamesList = new HashMap<String, Game>();
    /**
     * Maps a player's name to the name of the game they are in; onCommand uses the presence of a
     * key to decide whether play and join are allowed and whether leave makes sense.
     */
    public Map<String, String> playersInGames = new HashMap<String, String>();
    /**
     * Maps an admin's name to the game they are editing; OpenGameSettingsSizeMenu and
     * setGameDirection reach the game through this entry.
     */
    public Map<String, String> editMode = new HashMap<String, String>();
    FileConfiguration config;

    public NMS nms;

    public GameManager gameManager;
    public Saves saves;
    public GamesLoading gamesLoader;

    public void onEnable()
    {
        // Version detection runs first because every later step assumes a usable nms; on failure
        // the plugin disables itself and returns before any config, loader or manager is created.
        if(!setupVersion())
        {
            this.getLogger().severe("Your server version is not compatible with this plugin!");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        // Register events
        getServer().getPluginManager().registerEvents(new listener(this), this);

        //Set up config
        reloadConfig();
        config = getConfig();
        // copyDefaults(true) fills keys missing from the file with the defaults bundled in the
        // jar, and saveDefaultConfig writes config.yml to the data folder only when it is not
        // there yet, so an existing file is kept.
        config.options().copyDefaults(true);
        saveDefaultConfig();

        // Order matters here: SetDefaultInventoryBar reads and writes gamesLoader.config, so
        // gamesLoader has to be built before it, and saves holds the texts and permissions that
        // command handling reads.
        saves = new Saves(config);
        gamesLoader = new GamesLoading(this);
        SetDefaultInventoryBar();

        gameManager = new GameManager(this);
    }

    //Returns false if version is not compatible.
    private boolean setupVersion()
    {
        String version;
        
        try
        {
        	// The server class sits in a package such as org.bukkit.craftbukkit.v1_16_R3, so
        	// splitting on literal dots (escaped because split takes a regex) gives the version
        	// token at index 3; a package with fewer than four parts throws and is reported as
        	// incompatible.
        	version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
            
        }
        catch (final ArrayIndexOutOfBoundsException whatVersionAreYouUsingException)
        {
            return false;
        }
        
        this.getLogger().info("Your server is running version " + version);
        
        // Each known token maps to its own NMS class; a token outside this chain, such as
        // v1_17_R1, leaves nms null, and the check below turns that into false.
        if(version.equals("v1_8_R1"))
        {
        	nms = new NMSv_1_8_R1();
        }
        else if(version.equals("v1_8_R2"))
        {
        	nms = new NMSv_1_8_R2();
        }
        else if(version.equals("v1_8_R3"))
        {
        	nms = new NMSv_1_8_R3();
        }
        else if(version.equals("v1_9_R1"))
        {
        	nms = new NMSv_1_9_R1();
        }
        else if(version.equals("v1_9_R2"))
        {
        	nms = new NMSv_1_9_R2();
        }
        else if(version.equals("v1_10_R1"))
        {
        	nms = new NMSv_1_10_R1();
        }
        else if(version.equals("v1_11_R1"))
        {
        	nms = new NMSv_1_11_R1();
        }
        else if(version.equals("v1_12_R1"))
        {
        	nms = new NMSv_1_12_R1();
        }
        else if(version.equals("v1_13_R1"))
        {
        	nms = new NMSv_1_13_R1();
        }
        else if(version.equals("v1_13_R2"))
        {
        	nms = new NMSv_1_13_R2();
        }
        else if(version.equals("v1_14_R1"))
        {
        	nms = new NMSv_1_14_R1();
        }
        else if(version.equals("v1_15_R1"))
        {
        	nms = new NMSv_1_15_R1();
        }
        else if(version.equals("v1_16_R1"))
        {
        	nms = new NMSv_1_16_R1();
        }
        else if(version.equals("v1_16_R2"))
        {
        	nms = new NMSv_1_16_R2();
        }
        else if(version.equals("v1_16_R3"))
        {
        	nms = new NMSv_1_16_R3();
        }

        if(nms == null)
        {
        	return false;
        }
        
        return true;
    }

    public void onDisable()
    {
        // Nothing was loaded when onEnable stopped at an incompatible version.
        if(gamesLoader == null)
        {
            return;
        }
        // gamesLoader.config holds the games list and the inventory bar items, so bar changes made
        // through SaveInventoryBar reach disk here at the latest.
        gamesLoader.SaveDataConfig();
        gamesLoader.SaveSaves();
    }

    /**
     * Returns a new list and leaves the input untouched; each "&" becomes the section sign that
     * Bukkit uses for colour codes, so "&aReady" becomes "§aReady". replaceAll takes a regex, but
     * "&" has no special meaning in one.
     */
    List<String> addColorCodesToList(List<String> list)
    {
        List<String> listOut = new ArrayList<String>();

        for(String line : list)
        {
            listOut.add(line.replaceAll("&", "§"));
        }

        return listOut;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        // Only players are handled: console senders and other command names get false, while every
        // tb or bridge call from a player returns true, so Bukkit never shows the usage text for
        // them.
        if(sender instanceof Player)
        {
            Player player = (Player) sender;
            int length = args.length;
            if(cmd.getName().equals("tb") || cmd.getName().equals("bridge"))
            {
                // Player subcommands are checked first; a player with both permissions who types
                // play, leave or join returns here and never reaches the admin branch.
                if(player.hasPermission(saves.permUse))
                {
                    if(length == 1)
                    {
                        if(args[0].equalsIgnoreCase("play"))
                        {
                            if(!playersInGames.containsKey(player.getName()))
                            {
                                OpenPlayMenu(player);
                            }
                            else
                            {
                                player.sendMessage(saves.youAreAlreadyInGameText);
                            }
                            return true;
                        }
                        else if(args[0].equalsIgnoreCase("leave"))
                        {
                            if(playersInGames.containsKey(player.getName()))
                            {
                                gameManager.QuitGame(player);
                            }
                            else
                            {
                                player.sendMessage(saves.youAreNotInGameText);
                            }
                            return true;
                        }
                    }
                    else if(length == 2)
                    {
                        // The game must exist before the in-game check runs, so an unknown name
                        // reports gameCanNotBeFoundText even to a player who is already in a game.
                        if(args[0].equalsIgnoreCase("join"))
                        {
                            if(gamesList.containsKey(args[1]))
                            {
                                if(!playersInGames.containsKey(player.getName()))
                                {
                                    gameManager.JoinGame(player, args[1]);
                                }
                                else
                                {
                                    player.sendMessage(saves.youAreAlreadyInGameText);
                                }
                                return true;
                            }
                            else
                            {
                                player.sendMessage(saves.gameCanNotBeFoundText);
                                return true;
                            }
                        }
                    }
                }

                // Reached by anything the use branch did not handle; without admin permission the
                // call ends silently at the final return true, while admins get IncorrectUseCmd
                // for any unmatched subcommand or argument count.
                if(player.hasPermission(saves.permAdmin))
                {
                    if(length == 1)
                    {
                        if(args[0].equalsIgnoreCase("help"))
                        {
                            player.sendMessage(ChatColor.GOLD + "-----The Bridge Help-----");
                            player.sendMessage(ChatColor.YELLOW + "/tb set inventory bar");
                            player.sendMessage(ChatColor.YELLOW + "/tb create <name>");
                            player.sendMessage(ChatColor.YELLOW + "/tb edit <name>");
                            player.sendMessage(ChatColor.YELLOW + "/tb delete <name>");
                            player.sendMessage(ChatColor.YELLOW + "/tb save");
                            player.sendMessage(ChatColor.YELLOW + "/tb join <name>");
                            player.sendMessage(ChatColor.YELLOW + "/tb play");
                            player.sendMessage(ChatColor.YELLOW + "/tb leave");
                            return true;
                        }
                    }
                    else if(length == 2)
                    {
                        // The new Game gets only its name here; the creator is put straight into
                        // edit mode and shown the team size menu as the next step.
                        if(args[0].equalsIgnoreCase("create"))
                        {
                            if(!gamesList.containsKey(args[1]))
                            {
                                Game g = new Game();
                                g.gameName = args[1];
                                gamesList.put(args[1], g);
                                player.sendMessage(ChatColor.GREEN + "Game created!");
                                editMode.put(player.getName(), args[1]);
                                player.sendMessage(ChatColor.YELLOW + "You are now in edit mode!");
                                OpenGameTeamSizeMenu(player);
                                return true;
                            }
                            else
                            {
                                player.sendMessage(ChatColor.RED + "Game already exists!");
                                return true;
                            }
                        }
                        else if(args[0].equalsIgnoreCase("delete"))
                        {
                            if(gamesList.containsKey(args[1]))
                            {
                                RemoveGame(player, args[1]);
                                return true;
                            }
                            else
                            {
                                player.sendMessage(ChatColor.RED + "Game doesn't exist!");
                                return true;
                            }
                        }
                        else if(args[0].equalsIgnoreCase("edit"))
                        {
                            if(gamesList.containsKey(args[1]))
                            {
                                // Any earlier editMode entry for this player is replaced, so an
                                // admin edits one game at a time.
                                editMode.put(player.getName(), args[1]);
                                player.sendMessage(ChatColor.YELLOW + "You are now in edit mode!");
                                OpenGameSettingsSizeMenu(player);
                                return true;
                            }
                            else
                            {
                                player.sendMessage(ChatColor.RED + "Game doesn't exist!");
                                return true;
                            }
                        }
                    }
                    else if(length == 3)
                    {
                        // Only the three words "set inventory bar", in any case, open the bar
                        // editor; any other three-word input falls through to IncorrectUseCmd.
                        if(args[0].equalsIgnoreCase("set"))
                        {
                            if(args[1].equalsIgnoreCase("inventory"))
                            {
                                if(args[2].equalsIgnoreCase("bar"))
                                {
                                    OpenEditInventoryBar(player);
                                    return true;
                                }
                            }
                        }
                    }

                    IncorrectUseCmd(player);
                }
                return true;
            }
        }
        return false;
    }

    void IncorrectUseCmd(Player player)
    {
        player.sendMessage(saves.incorrectUseOfCommandText);
    }

    void NotInEdit(Player player)
    {
        player.sendMessage(ChatColor.RED + "You have to be in edit mode to change the game properties.");
    }

    public boolean IsPlayerInGame(Player player)
    {
        return playersInGames.containsKey(player.getName());
    }

    public String GetPlayersGameName(Player player)
    {
        return playersInGames.get(player.getName());
    }

    public Game GetGameByPlayer(Player player)
    {
        // Returns null when the player is in no game, and also when the stored name no longer has
        // an entry in gamesList.
        String gameName = GetPlayersGameName(player);
        if(gameName != null)
        {
            return gamesList.get(gameName);
        }
        return null;
    }

    /**
     * Rewrites the persisted "games" list from the remaining keys and saves it at once. Players in
     * this game leave it first, and whoever edits it is no longer in edit mode.
     */
    public void RemoveGame(Player player, String gameName)
    {
        // Iterates over a copy of the names, so the loop still works if quitting removes entries
        // from playersInGames.
        for(String pName : new ArrayList<String>(playersInGames.keySet()))
        {
            if(gameName.equals(playersInGames.get(pName)))
            {
                gameManager.QuitGame(Bukkit.getPlayer(pName));
            }
        }
        // Clearing editors keeps editMode from naming a game that is gone from gamesList, which
        // OpenGameSettingsSizeMenu would otherwise look up as null.
        editMode.values().removeIf(gameName::equals);
        gamesList.remove(gameName);
        gamesLoader.config.set("games", gamesList.keySet());
        gamesLoader.SaveDataConfig();
        player.sendMessage(ChatColor.YELLOW + "Game deleted!");
    }

    void SetDefaultInventoryBar()
    {
        // times counts the stored slots that are not null; the default bar is built and written
        // only when all nine are missing.
        int times = 0;
        for(int i = 0; i < 9; i++)
        {
            // An entry is added for each i, null included, so when the list starts empty index i
            // matches hotbar slot i, which the set calls below rely on.
            ItemStack item = gamesLoader.config.getItemStack("Inventory.Bar.Item" + i);
            Saves.inventoryBar.add(item);
            if(item != null)
            {
                times++;
                // Records the slot index of every terracotta or arrow stack in inventoryRItems.
                if(item.getType().name().contains("TERRACOTTA") || item.getType().equals(Material.ARROW))
                {
                    Saves.inventoryRItems.add(i);
                }
            }
        }
        if(times == 0)
        {
            Saves.inventoryBar.set(0, GeneralMethods.CreateItem(Material.IRON_SWORD, 1));
            Saves.inventoryBar.set(1, GeneralMethods.CreateItem(Material.BOW, 1));
            ItemStack pick = GeneralMethods.CreateItem(Material.DIAMOND_PICKAXE, 1);
            // addUnsafeEnchantments is needed because the Durability level 1000 from
            // GetPickAxeEnchantments is above the normal maximum, which the checked
            // addEnchantments would reject.
            pick.addUnsafeEnchantments(GetPickAxeEnchantments());
            Saves.inventoryBar.set(2, pick);
            Saves.inventoryBar.set(3, GeneralMethods.CreateItem(Material.WHITE_TERRACOTTA, 64));
            Saves.inventoryBar.set(4, GeneralMethods.CreateItem(Material.WHITE_TERRACOTTA, 64));
            Saves.inventoryBar.set(5, GeneralMethods.CreateItem(Material.GOLDEN_APPLE, 16));
            Saves.inventoryBar.set(6, null);
            Saves.inventoryBar.set(7, null);
            Saves.inventoryBar.set(8, GeneralMethods.CreateItem(Material.ARROW, 1));
            // The default terracotta stacks sit in slots 3 and 4 and the arrow in slot 8, so those same
            // indexes are recorded here.
            Saves.inventoryRItems.add(3);
            Saves.inventoryRItems.add(4);
            Saves.inventoryRItems.add(8);
            for(int i = 0; i < 9; i++)
            {
                // Writing all nine slots back means the next start finds stored items (seven are
                // non-null), so the defaults are built only once per data file.
                gamesLoader.config.set("Inventory.Bar.Item" + i, Saves.inventoryBar.get(i));

            }
            gamesLoader.SaveDataConfig();
        }
    }

    private void OpenGameTeamSizeMenu(Player player)
    {
        // A hopper inventory has five slots, 0 to 4; the two buttons take 1 and 3 and the loop
        // below puts filler panes in 0, 2 and 4.
        Inventory inv = Bukkit.createInventory(null, InventoryType.HOPPER, "Set Team Size");

        inv.setItem(1, GeneralMethods.CreateItem("§6Two Teams", GeneralMethods.arrayToList("§eClick to set team count to 2."), Material.BANNER));
        inv.setItem(3, GeneralMethods.CreateItem("§6Four Teams", GeneralMethods.arrayToList("§eClick to set team count to 4."), Material.BANNER));

        for(int i = 0; i < 5; i++)
        {
            if(i != 1 && i != 3)
            {
                inv.setItem(i, GeneralMethods.CreateItem("", null, Material.STAINED_GLASS_PANE, 8));
            }
        }

        player.openInventory(inv);
    }

    public void OpenGameSettingsSizeMenu(Player player)
    {
        // Does nothing when the player is not in edit mode, so callers need not check first.
        if(editMode.containsKey(player.getName()))
        {
            String gameName = editMode.get(player.getName());
            Game game = gamesList.get(gameName);

            Inventory inv = Bukkit.createInventory(null, 45, "Game Settings: " + gameName);

            // Each team index i gets one of these slots in the 45-slot menu: team 1 at 10, team 2
            // at 12, team 3 at 14 and team 4 at 16.
            int[] teamColorSlots = {10, 12, 14, 16};

            for(int i = 0; i < game.GetTeamsCount(); i++)
            {
                TeamBridge teamBridge = game.teams.get(i);
                // A team whose color is -1 shows this white placeholder; any other value is an
                // index into Saves.teamColors.
                TeamColor teamColor = new TeamColor("§f", "Not setUp yet", Color.WHITE, 0);
                if(teamBridge.color != -1)teamColor = Saves.teamColors.get(teamBridge.color);
                ItemStack it = GeneralMethods.CreateItem(ChatColor.DARK_PURPLE.toString() + (i + 1) + ". team", GeneralMethods.arrayToList(teamColor.getChatColor() + teamColor.getTeamName()), Material.STAINED_CLAY, teamColor.getIntColor());
                // The stack size is the color index plus 2, so an unset team (-1) shows 1 and
                // index 0 shows 2, which keeps every amount at least 1.
                it.setAmount(teamBridge.color + 2);
                inv.setItem(teamColorSlots[i], it);
            }

            inv.setItem(28, GeneralMethods.CreateItem("Max Players: " + game.maxPlayersPerTeam, GeneralMethods.arrayToList("§eRight-click to increase the", "§emaximum players per team.", "§eLeft-click to decrease the", "§emaximum players per team."), Material.MAGMA_CREAM));
            inv.setItem(30, GeneralMethods.CreateItem("Border: " + game.borderMargin, GeneralMethods.arrayToList("§eRight-click to increase the border.", "§eLeft-click to decrease the border."), Material.GLASS));
            inv.setItem(32, GeneralMethods.CreateItem("Bridge size: " + game.bridgeYSize, GeneralMethods.arrayToList("§eRight-click to increase the bridge size.", "§eLeft-click to decrease the bridge size."), Material.SMOOTH_BRICK));
            inv.setItem(34, GeneralMethods.CreateItem("§aSave", GeneralMethods.arrayToList("§eClick to save!"), Material.STAINED_GLASS_PANE, 5));

            // Slots 0 to 4 are not filled above, so each gets a filler pane; the check only skips
            // a slot that already holds an item.
            for(int i = 0; i < 5; i++)
            {
                if(inv.getItem(i) == null || inv.getItem(i).getType().equals(Material.AIR))
                {
                    inv.setItem(i, GeneralMethods.CreateItem("", null, Material.STAINED_GLASS_PANE, 8));
                }
            }

            // Besides the menu, the admin's hotbar slots 0, 2, 3, 4, 5 and 8 receive the edit
            // tools; EitEditMode clears slots 0 to 8 when editing ends.
            player.getInventory().setItem(0, GeneralMethods.CreateItem("Open Setings", GeneralMethods.arrayToList("§eClick to open settings!"), Material.WATCH));
            player.getInventory().setItem(2, GeneralMethods.CreateItem("Set Spawn", GeneralMethods.arrayToList("§eClick on block to set the spawn."), Material.STAINED_CLAY, 1));
            player.getInventory().setItem(3, GeneralMethods.CreateItem("Set Edge", GeneralMethods.arrayToList("§eClick on edge to set the edge."), Material.STAINED_CLAY, 2));
            player.getInventory().setItem(4, GeneralMethods.CreateItem("Set Respawn", GeneralMethods.arrayToList("§eClick on block to set the respawn."), Material.STAINED_CLAY, 3));
            player.getInventory().setItem(5, GeneralMethods.CreateItem("Set Pit", GeneralMethods.arrayToList("§eClick on block to set the pit."), Material.STAINED_CLAY, 4));
            player.getInventory().setItem(8, GeneralMethods.CreateItem("Set Center", GeneralMethods.arrayToList("§eClick on block to set the center."), Material.STAINED_CLAY, 5));

            player.openInventory(inv);
        }
    }

    public void EitEditMode(Player player)
    {
    	// Once the entry is gone, OpenGameSettingsSizeMenu no longer opens for this player;
    	// clearing all nine hotbar slots also drops anything else the player held there.
    	editMode.remove(player.getName());
        player.sendMessage(ChatColor.RED + "You are no longer in edit mode!");
        for(int i = 0;i < 9;i++) {
        	player.getInventory().setItem(i, null);
        }
    }

    public void SaveInventoryBar(Player player, Inventory inv)
    {
        // Copies slots 0 to 8 of the given inventory into both the in-memory bar and the data
        // config; the file itself is written later by SaveDataConfig, for example in onDisable.
        for(int i = 0; i < 9; i++)
        {
            Saves.inventoryBar.set(i, inv.getItem(i));
            gamesLoader.config.set("Inventory.Bar.Item" + i, Saves.inventoryBar.get(i));
        }
        player.sendMessage(ChatColor.GREEN + "Inventory bar set!");
    }

    void OpenEditInventoryBar(Player player)
    {
        // The 18 slots form two rows: the top row shows the current bar, which SaveInventoryBar
        // copies back from slots 0 to 8, and the bottom row holds filler panes with the save
        // button at 13, the middle of that row.
        Inventory inv = Bukkit.createInventory(null, 18, "Edit Inventory Bar");

        for(int i = 0; i < 9; i++)
        {
            inv.setItem(i, Saves.inventoryBar.get(i));
        }

        for(int i = 9; i < 18; i++)
        {
            if(i != 13)
            {
                inv.setItem(i, GeneralMethods.CreateItem("", null, Material.STAINED_GLASS_PANE, 8));
            }
            else
            {
                inv.setItem(i, GeneralMethods.CreateItem("§aSave", GeneralMethods.arrayToList("§eClick to save!"), Material.STAINED_GLASS_PANE, 5));
            }

        }

        player.openInventory(inv);
    }

    private Map<Enchantment, Integer> GetPickAxeEnchantments()
    {
        Map<Enchantment, Integer> ench = new HashMap<Enchantment, Integer>();
        ench.put(Enchantment.DIG_SPEED, 5);
        ench.put(Enchantment.DURABILITY, 1000);
        return ench;
    }

    private void OpenPlayMenu(Player player)
    {
        Inventory inv = Bukkit.createInventory(null, 45, saves.menuTitle);

        // Buttons 0 to 7 of saves.playButtons form two 2x2 groups: 0 and 1 at slots 10 and 12 with
        // 2 and 3 below them at 28 and 30, and 4 to 7 in the same pattern at 14, 16, 32 and 34;
        // playButtons needs at least eight entries or get throws.
        inv.setItem(10, GeneralMethods.CreateItem(saves.playButtons.get(0).title, saves.playButtons.get(0).lore, saves.buttonMaterial, saves.buttonData));
        inv.setItem(12, GeneralMethods.CreateItem(saves.playButtons.get(1).title, saves.playButtons.get(1).lore, saves.buttonMaterial, saves.buttonData));
        inv.setItem(28, GeneralMethods.CreateItem(saves.playButtons.get(2).title, saves.playButtons.get(2).lore, saves.buttonMaterial, saves.buttonData));
        inv.setItem(30, GeneralMethods.CreateItem(saves.playButtons.get(3).title, saves.playButtons.get(3).lore, saves.buttonMaterial, saves.buttonData));
        inv.setItem(14, GeneralMethods.CreateItem(saves.playButtons.get(4).title, saves.playButtons.get(4).lore, saves.buttonMaterial, saves.buttonData));
        inv.setItem(16, GeneralMethods.CreateItem(saves.playButtons.get(5).title, saves.playButtons.get(5).lore, saves.buttonMaterial, saves.buttonData));
        inv.setItem(32, GeneralMethods.CreateItem(saves.playButtons.get(6).title, saves.playButtons.get(6).lore, saves.buttonMaterial, saves.buttonData));
        inv.setItem(34, GeneralMethods.CreateItem(saves.playButtons.get(7).title, saves.playButtons.get(7).lore, saves.buttonMaterial, saves.buttonData));

        // Every slot not used by a button gets a filler pane, so this slot list has to stay in
        // step with the eight setItem calls above.
        for(int i = 0; i < 45; i++)
        {
            if(i != 10 && i != 12 && i != 28 && i != 30 && i != 14 && i != 16 && i != 32 && i != 34)
            {
                inv.setItem(i, GeneralMethods.CreateItem("", null, Material.STAINED_GLASS_PANE, 8));
            }
        }

        player.openInventory(inv);
    }

    public void setGameDirection(Player player, Location location)
    {
        // Expects the player to be in edit mode and the game's center to be set, because game and
        // gameCenterLocation are both used without a null check.
        String gameName = editMode.get(player.getName());
        Game game = gamesList.get(gameName);

        // Only the horizontal offset from the center block to the clicked location counts; the Y
        // part is fixed at 0.
        Vector v = new Vector(location.getX() - game.gameCenterLocation.getBlockX(), 0, location.getZ() - game.gameCenterLocation.getBlockZ());

        // The axis with the larger offset wins and its sign picks the direction: with the center
        // at x 0, z 0 a click at x 5, z -3 gives POS_X, while a tie such as 4 and 4 goes to the Z
        // branch and gives POS_Z.
        if(Math.abs(v.getX()) > Math.abs(v.getZ()))
        {
            if(v.getX() > 0)
            {
                game.gameDirection = GameManager.GameDirection.POS_X;
            }
            else
            {
                game.gameDirection = GameManager.GameDirection.NEG_X;
            }
        }
        else
        {
            if(v.getZ() > 0)
            {
                game.gameDirection = GameManager.GameDirection.POS_Z;
            }
            else
            {
                game.gameDirection = GameManager.GameDirection.NEG_Z;
            }
        }
    }

    public void JoinBestGame(Player player)
    {
        // Zero for both filters means no restriction, so this overload considers every game.
        JoinBestGame(player, 0, 0);
    }

    public void JoinBestGame(Player player, int teamsCount, int maxPlayers)
    {
        List<String> suitable = new ArrayList<String>();
        List<GameInfo> scale = new ArrayList<GameInfo>();
        for(Map.Entry<String, Game> game : gamesList.entrySet())
        {
            // A game qualifies when maxPlayersPerTeam times its team count exceeds its current
            // players and it matches each filter that is not 0; with 2 teams of 4, a game with 7
            // players qualifies and one with 8 does not.
            if(game.getValue().maxPlayersPerTeam * game.getValue().GetTeamsCount() > game.getValue().teamPlayers.size() && (teamsCount == 0 || game.getValue().teams.size() == teamsCount) && (maxPlayers == 0 || game.getValue().maxPlayersPerTeam == maxPlayers))
            {
                // A Starting game scores one point more than a Waiting game with the same player
                // count, so fuller games win and equal counts favour the one already starting;
                // Playing and Ending games get no score and are never picked.
                if(game.getValue().state.equals(GameState.Starting))
                {
                    GameInfo gi = new GameInfo();
                    gi.name = game.getKey();
                    gi.points = 2 + game.getValue().teamPlayers.size();
                    scale.add(gi);
                    continue;
                }
                else if(game.getValue().state.equals(GameState.Waiting))
                {
                    GameInfo gi = new GameInfo();
                    gi.name = game.getKey();
                    gi.points = 1 + game.getValue().teamPlayers.size();
                    scale.add(gi);
                }
            }
        }

        // Every score is at least 1, so starting at 0 lets any candidate raise toGet, and an empty
        // scale leaves suitable empty.
        int toGet = 0;

        for(GameInfo g : scale)
        {
            if(g.points > toGet)
            {
                toGet = g.points;
            }
        }

        for(GameInfo g : scale)
        {
            if(g.points == toGet)
            {
                suitable.add(g.name);
            }
        }

        // Ties for the best score are broken at random: a Waiting game with 3 players and a
        // Starting game with 2 both score 4, and each has an even chance.
        if(suitable.size() > 0)
        {
            Random r = new Random();
            int gameN = r.nextInt(suitable.size());
            String gameToPlay = suitable.get(gameN);
            gameManager.JoinGame(player, gameToPlay);
        }
        else
        {
            // Closes whatever inventory the player has open before telling them that no game is
            // available.
            player.closeInventory();
            player.sendMessage(saves.noGamesAvailableText);
        }
    }
}

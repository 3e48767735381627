/*
 * Runs a Bukkit plugin that teleports players between named places, applies each place's settings,
 * and gives them toolbar and menu items. onEnable registers the listener, reads config.yml into
 * fields, looks up the Vault permission and chat providers, loads saved data through
 * LoadingAndSaving and starts a once-a-second task. The task keeps each place's world time and
 * weather in line with that place. onCommand sends player and console commands to helpers: Go
 * applies a Place, and the Edit*, *Library and Remove* methods build admin inventories whose
 * titles, slots and lore record which screen, page and type is open. All of these share the maps
 * places, menuItems, toolBars, menus and playerData and the hubs list, so LoadConfig and the
 * loading step must finish before any command or task reads them.
 */
package eu.lannotix.alandioda.spigot.SM;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;
import net.minecraft.server.v1_12_R1.IChatBaseComponent;
import net.minecraft.server.v1_12_R1.PacketPlayOutTitle;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * Keeps its state in package-visible fields and passes itself to listener and LoadingAndSaving, so
 * those classes read and change the same maps and settings this class uses.
 */
public class main extends JavaPlugin {

	/**
	 * Stored on each MenuItem as exe; EditMenuItem shows its name, via toString, in the Executable
	 * Type lore.
	 */
	public enum ExecutionType
	{
		COMMAND, NONE
	}

	/**
	 * Read from server_mode by LoadConfig. HUB makes Go, /tp and /tphere record a lobby per
	 * player, and lets /lobby return there. LOBBY sends /lobby to a random hub. NONE makes /lobby
	 * and /hub do nothing.
	 */
	public enum ServerMode
	{
		NONE, HUB, LOBBY
	}

	/**
	 * The repeating task sets a place's world to tick 6000 for DAY and 18000 for NIGHT, and leaves
	 * the clock alone for IGNORE.
	 */
	public enum TimeType
	{
		DAY, NIGHT, IGNORE
	}

	/**
	 * The repeating task turns storms off for CLEAR, on for RAIN, and on with thunder for STORM,
	 * and skips IGNORE.
	 */
	public enum WeatherType
	{
		CLEAR, RAIN, STORM, IGNORE
	}

	// PERMISSIONS:
	String permAdmin = "ServerManager.admin";
	/**
	 * Each node is checked with hasPermission. Most commands have a .me node for acting on
	 * yourself and a .other node for acting on another player.
	 */
	String permGmMe = "ServerManager.gm.me";
	String permGmOther = "ServerManager.gm.other";
	String permOpenOther = "ServerManager.open.other";
	String permGoOther = "ServerManager.go.other";
	String permTp = "ServerManager.tp";
	String permTpHere = "ServerManager.tphere";
	String permSpeed = "ServerManager.spped.me";
	String permSpeedOther = "ServerManager.spped.other";
	String permFly = "ServerManager.fly.me";
	String permFlyOther = "ServerManager.fly.other";
	String permPrivateMessage = "ServerManager.message.private";
	String permInventorySee = "ServerManager.inv.see";
	/**
	 * Used as a prefix with an item key appended. For an item named sword the node is
	 * ServerManager.item.sword, and it decides whether a player sees item or noPermsItem.
	 */
	String permItem = "ServerManager.item.";
	String permIIgnoreBounds = "ServerManager.ignore.bounds";
	// Configuration
	Configuration config;
	/**
	 * Created in onEnable. Its config field holds the name lists places, bars, menus and items,
	 * which the Remove* methods edit and save.
	 */
	LoadingAndSaving loadingAndSaving;
	// Data
	Map<String, Place> places = new HashMap<String, Place>();
	/**
	 * Keyed by item name. That same name is the per-item permission suffix, and the text stored in
	 * toolbar and menu slot lists.
	 */
	Map<String, MenuItem> menuItems = new HashMap<String, MenuItem>();
	Map<String, ToolBar> toolBars = new HashMap<String, ToolBar>();
	Map<String, Menu> menus = new HashMap<String, Menu>();
	/**
	 * Keyed by player name. In HUB mode, /lobby, /tp, /tphere and Go read the entry directly, so
	 * those paths need an entry for every player involved.
	 */
	Map<String, PlayerProperties> playerData = new HashMap<String, PlayerProperties>();
	// Chat config
	Map<String, EditData> playersInChatNameMode = new HashMap<String, EditData>();
	/**
	 * Names of places. GoToHub picks one at random, and the names are not checked against places
	 * until Go runs.
	 */
	List<String> hubs = new ArrayList<String>();
	/**
	 * This field and the chat settings below are filled by LoadConfig and are not used elsewhere
	 * in this class.
	 */
	boolean costumeChatEnabled;
	boolean colorCodes;
	boolean privateJoinAndLeaveMessages;
	String chatStructure;
	String privateMessageStructure;
	boolean costumeJoinMessageEnabled;
	boolean costumeLeftMessageEnabled;
	String joinMessageStructure;
	String leaveMessageStructure;
	String firstJoinMessage;
	/**
	 * Stays NONE until LoadConfig replaces it with the configured value.
	 */
	ServerMode serverMode = ServerMode.NONE;
	/**
	 * Holds the configured prefix with & already turned into §, so every message that starts with
	 * it shows its colours.
	 */
	String messagePrefix;

	// Extra services
	public Permission permission;
	/**
	 * Stays null when no chat provider is registered; getStructure checks for that before asking
	 * for prefixes and suffixes.
	 */
	public Chat chat;

	// Global Variables
	List<String> privateChatWorlds = new ArrayList<String>();

	/** ################################################################## */
	/** ######################### PLUGIN ENABLES ######################## */
	/** ################################################################## */

	@Override
	public void onEnable()
	{
		// Sets up event listener, reloads config once and loads all data.
		getServer().getPluginManager().registerEvents(new listener(this), this);
		// Rereads config.yml from disk, so getConfig on the next line returns the current file
		// rather than a cached copy.
		this.reloadConfig();
		// Get the config object.
		config = this.getConfig();
		// Makes the defaults bundled with the plugin fill in missing keys. saveDefaultConfig then
		// writes config.yml only if the file does not exist yet.
		config.options().copyDefaults(true);
		saveDefaultConfig();
		// Load config attributes.
		LoadConfig(config);
		// Setup Vault
		setupPermissions();
		// Both lookups may leave their field null; their boolean results are ignored here.
		setupChat();

		// Load all data from files.
		loadingAndSaving = new LoadingAndSaving(this);
		// Must run after the LoadingAndSaving constructor; the repeating task and every command
		// read the maps these calls fill.
		loadingAndSaving.LoadDataConfig();
		loadingAndSaving.LoadSaves();

		// Started last, so its first run already sees the loaded places.
		this.RepitingTask();
	}

	@Override
	public void onDisable()
	{
		// Writes the in-memory data back through the same helper that loaded it in onEnable.
		loadingAndSaving.SaveSaves();
	}

	/**
	 * Copies config values into fields. A missing message_prefix makes getString return null, and
	 * then replaceAll throws.
	 */
	private void LoadConfig(Configuration conf)
	{
		costumeChatEnabled = conf.getBoolean("costume_chat_style_enabled");
		chatStructure = conf.getString("minecraft_chat");
		colorCodes = conf.getBoolean("colorcodes_enabled");
		costumeJoinMessageEnabled = conf.getBoolean("discord_joined_message_enabled");
		costumeLeftMessageEnabled = conf.getBoolean("discord_left_message_enabled");
		joinMessageStructure = conf.getString("joined_message");
		leaveMessageStructure = conf.getString("leave_message");
		privateChatWorlds = conf.getStringList("private_world_chats");
		privateJoinAndLeaveMessages = conf.getBoolean("show_join_leave_messages_in_private_worlds");
		firstJoinMessage = conf.getString("first_join_message");

		// Swaps every & for the § colour marker, so a prefix written as &6[SM] shows gold.
		messagePrefix = conf.getString("message_prefix").replaceAll("&", "§");
		privateMessageStructure = conf.getString("private_message_chat");
		// Enum.valueOf is exact and case-sensitive: "HUB" works, but "hub" or a missing key throws
		// and stops the rest of onEnable.
		serverMode =  ServerMode.valueOf(conf.getString("server_mode"));
	}

	/**
	 * Splits first on whether the sender is a player, then on the command name and argument count.
	 * Every path returns true, so Bukkit never prints the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		int length = args.length;
		String cmd = command.getName();

		// Checks if user is player
		if (sender instanceof Player)
		{
			Player player = (Player)sender;

			// Needs a target name and at least one word. Words from index 1 on are joined back
			// into the message text.
			if (cmd.equalsIgnoreCase("m") || cmd.equalsIgnoreCase("msg") || cmd.equalsIgnoreCase("message"))
			{

				if (player.hasPermission(permPrivateMessage))
				{
					if (length > 1)
					{
						// Compares the exact name, so a self-message is refused only when the
						// sender types their own name with matching case.
						if (player.getName().equals(args[0]))
							player.sendMessage(messagePrefix + ChatColor.RED + "You can't message yourself!");
						else
						{
							Player pToFind = Bukkit.getPlayer(args[0]);
							if (pToFind != null)
							{
								// PrivateMessage has already delivered the line to the recipient;
								// the same formatted text is echoed back to the sender.
								String response = PrivateMessage(player.getName(), args[0], ConbineString(1, args));
								player.sendMessage(response);
							}
							else
								UserCantBeFound(player, args[0]);
						}
					}
					else IncorrectCommandUse(player);
				}
				else DontHavePerms(player);

			}
			else if (cmd.equalsIgnoreCase("servermanager") || cmd.equalsIgnoreCase("sm"))
			{
				// Picks the subcommand by argument count: one for help, edit or remove; two for
				// add hub; three for add location, bar or item with a name; four for add menu with
				// a name and row count. An unknown single word, or any other count, sends nothing.
				if (player.hasPermission(permAdmin))
				{
					if (length == 1)
					{
						if (args[0].equalsIgnoreCase("help"))
						{
							ChatColor cc = ChatColor.GOLD;
							ChatColor nc = ChatColor.YELLOW;
							player.sendMessage(ChatColor.RED + "Server Manager Help");
							player.sendMessage(cc + "/sm add location <name> " + nc + "Add new location.");
							player.sendMessage(cc + "/sm add menu <name> <rows>" + nc + "Add new menu.");
							player.sendMessage(cc + "/sm add bar <name> " + nc + "Add new toolbar menu.");
							player.sendMessage(cc + "/sm add item <name> " + nc + "Add new item");
							player.sendMessage(cc + "/sm add hub " + nc + "Add new hub location.");
							player.sendMessage(cc + "/sm edit " + nc + "Edit.");
							player.sendMessage(cc + "/sm remove " + nc + "Remove.");
						}
						else if (args[0].equalsIgnoreCase("edit"))
						{
							OpenEditMenu(player);
						}
						else if (args[0].equalsIgnoreCase("remove"))
						{
							OpenRemoveMenu(player);
						}
					}
					else if (length == 2)
					{
						if (args[0].equalsIgnoreCase("add") && args[1].equalsIgnoreCase("hub"))
						{
							OpenAddHubMenu(player, 1);
						}
						else
						{
							IncorrectCommandUse(player);
						}
					}
					else if (length == 3)
					{
						// add location <name>
						// add bar <name>
						if (args[0].equalsIgnoreCase("add"))
						{
							String name = args[2];
							if (args[1].equalsIgnoreCase("location") || args[1].equalsIgnoreCase("loc"))
							{
								if (places.containsKey(name))
								{
									player.sendMessage(messagePrefix + ChatColor.WHITE + "Location " + ChatColor.RED + name + ChatColor.WHITE + " already set!");
									// WARNING THIS
									// LOCATION ALREADY
									// EXIST
								}
								else
								{
									// A new place starts with all six border values on the
									// player's block. Standing at 10.7, 64, -3.2 gives 10, 64 and
									// -4 for both corners, because getBlock* rounds down; the
									// borders are then changed in EditPlace.
									Place p = new Place();
									// Cloned so the stored place does not follow later changes to
									// the player's Location object.
									p.location = player.getLocation().clone();
									p.border_neg_x = p.location.getBlockX();
									p.border_neg_y = p.location.getBlockY();
									p.border_neg_z = p.location.getBlockZ();
									p.border_pos_x = p.location.getBlockX();
									p.border_pos_y = p.location.getBlockY();
									p.border_pos_z = p.location.getBlockZ();
									places.put(name, p);
									player.sendMessage(messagePrefix + ChatColor.WHITE + "Location " + ChatColor.GREEN + name + ChatColor.WHITE + " successfully added!");
								}
							}
							else if (args[1].equalsIgnoreCase("bar"))
							{
								if (toolBars.containsKey(name))
								{
									player.sendMessage(messagePrefix + ChatColor.WHITE + "ToolBar " + ChatColor.RED + name + ChatColor.WHITE + " already set!");
								}
								else
								{
									ToolBar tb = new ToolBar();
									// Nine empty names, one per hotbar slot. Go and EditMenuBar
									// read indices 0 to 8 without a size check, so a toolbar needs
									// exactly nine entries.
									for (int i = 0; i < 9; i++)
										tb.itemNames.add("");
									toolBars.put(name, tb);
									player.sendMessage(messagePrefix + ChatColor.WHITE + "ToolBar " + ChatColor.GREEN + name + ChatColor.WHITE + " successfully added!");
									return true;
								}

							}
							else if (args[1].equalsIgnoreCase("item"))
							{

								if (menuItems.containsKey(name))
								{
									player.sendMessage(messagePrefix + ChatColor.WHITE + "Item " + ChatColor.RED + name + ChatColor.WHITE + " already set!");
								}
								else
								{
									MenuItem mi = new MenuItem();
									// Shows as an iron ingot with the name as its display name;
									// CreateMenuItem also stores the key as its localized name.
									mi.item = this.CreateMenuItem(CreateItem(args[2], null, Material.IRON_INGOT), name);
									// A null noPermsItem leaves the slot empty for players who
									// lack the item's permission node.
									mi.noPermsItem = null;
									menuItems.put(name, mi);
									player.sendMessage(messagePrefix + ChatColor.WHITE + "Item " + ChatColor.GREEN + name + ChatColor.WHITE + " successfully added!");
								}
							}
							else
							{
								IncorrectCommandUse(player);
							}
						}
						else
						{
							IncorrectCommandUse(player);
						}
					}
					else if (length == 4)
					{
						if (args[0].equalsIgnoreCase("add") && args[1].equalsIgnoreCase("menu"))
						{
							String name = args[2];
							String numberString = args[3];
							// isNumeric runs first, so parseInt cannot throw here. Rows 1 to 6 are
							// accepted, and 3 rows fill menuList with 27 empty names.
							// OpenMenuInventory later uses that list size as the chest size.
							if (isNumeric(numberString))
							{
								int numberRows = Integer.parseInt(numberString);
								if (numberRows > 0 && numberRows < 7)
								{
									if (menus.containsKey(name))
									{
										player.sendMessage(messagePrefix + ChatColor.WHITE + "Menu " + ChatColor.RED + name + ChatColor.WHITE + " already set!");
									}
									else
									{
										Menu m = new Menu();
										for (int i = 0; i < numberRows * 9; i++)
											m.menuList.add("");
										menus.put(name, m);
										player.sendMessage(messagePrefix + ChatColor.WHITE + "Menu " + ChatColor.GREEN + name + ChatColor.WHITE + " successfully added!");
										return true;
									}
								}
								else
								{
									player.sendMessage(messagePrefix + ChatColor.RED + "Number of rows can only be between 1 and 6!");
								}
							}
							else
							{
								IsNotNumeric(player, numberString);
							}
						}
						else
						{
							IncorrectCommandUse(player);
						}
					}
				}
				else
				{
					DontHavePerms(player);
				}
			}
			else
			{

				// /GAMEMODE OR /GM

				if (cmd.equalsIgnoreCase("gamemode") || cmd.equalsIgnoreCase("gm"))
				{
					// One argument changes your own gamemode. Two arguments target the named
					// player, unless that is your own name. Changing yourself is checked against
					// permGmMe in ChangeGameMode; changing another player needs permGmOther.
					if (length == 1)
					{
						ChangeGameMode(player, args[0]);
					}
					else if (length == 2)
					{
						if (args[1].equals(player.getName()))
						{
							ChangeGameMode(player, args[0]);
						}
						else
						{
							Player pToFind = Bukkit.getPlayer(args[1]);
							if (pToFind != null)
							{
								if (player.hasPermission(permGmOther))
								{
									String response = SetGamemode(pToFind, args[0]);
									player.sendMessage(messagePrefix + ChatColor.GREEN + args[1] + "'s " + response);
									pToFind.sendMessage(messagePrefix + ChatColor.GREEN + "Your " + response);
								}
								else
								{
									DontHavePerms(player);
								}
							}
							else
							{
								UserCantBeFound(player, args[1]);
							}
						}
					}
					else
					{
						IncorrectCommandUse(player);
					}
				}

				else if (cmd.equalsIgnoreCase("lobby"))
				{
					// In HUB mode the player returns to the lobby recorded by Go, or to a random
					// hub if none is recorded. In LOBBY mode it always goes to a hub, and in NONE
					// mode the command does nothing.
					if(serverMode.equals(ServerMode.HUB))
					{
						if (length == 0)
						{
							PlayerProperties pp = playerData.get((player.getName()));
							if (pp.lobby != null && !pp.lobby.isEmpty())
							{
								// Go returns an empty string on success, so only failure text
								// reaches the player.
								String response = Go(player, pp.lobby);
								if (!response.isEmpty()) player.sendMessage(response);
							}
							else GoToHub(player);
						}
						else IncorrectCommandUse(player);
					}
					else if(serverMode.equals(ServerMode.LOBBY))
					{
						if (length == 0)
						{
							GoToHub(player);
						}
						else IncorrectCommandUse(player);
					}

				}
				else if (cmd.equalsIgnoreCase("hub"))
				{
					// Only in HUB or LOBBY mode, and only without arguments, does the player go to
					// a random hub.
					if (serverMode.equals(ServerMode.HUB) || serverMode.equals(ServerMode.LOBBY))
					{
						if (length == 0)
						{
							if (length == 0)
							{
								GoToHub(player);
							}
							else IncorrectCommandUse(player);
						}
					else IncorrectCommandUse(player);
					}
				}

				// /TPHERE <PLAYER>
				else if (cmd.equalsIgnoreCase("tphere"))
				{
					if (length == 1)
					{
						Player pToFind = Bukkit.getPlayer(args[0]);
						if (player.hasPermission(permTpHere))
						{
							if (pToFind != null)
							{
								// In HUB mode the summoned player takes over the summoner's lobby,
								// so a later /lobby returns them to the summoner's place instead
								// of their old one.
								if(serverMode.equals(ServerMode.HUB))
								{
									PlayerProperties pp = playerData.get((player.getName()));
									PlayerProperties tpp = playerData.get((pToFind.getName()));
									tpp.lobby = pp.lobby;
								}
								pToFind.teleport(player.getLocation());
								player.sendMessage(messagePrefix + ChatColor.GREEN + args[0] + " has been teleported to your location.");
								pToFind.sendMessage(messagePrefix + ChatColor.GREEN + player.getName() + " teleported you to their location.");
							}
							else
							{
								UserCantBeFound(player, args[0]);
							}
						}
						else DontHavePerms(player);
					}
					else IncorrectCommandUse(player);
				}

				// /TP <PLAYER>
				else if (cmd.equalsIgnoreCase("tp"))
				{
					if (length == 1)
					{
						if (player.hasPermission(permTp))
						{
							Player pToFind = Bukkit.getPlayer(args[0]);
							if (pToFind != null)
							{
								// The teleporting player inherits the target's lobby, which keeps
								// /lobby and the fly check in SetFlymode tied to where they now
								// stand.
								if(serverMode.equals(ServerMode.HUB))
								{
									PlayerProperties pp = playerData.get((player.getName()));
									PlayerProperties tpp = playerData.get((pToFind.getName()));
									pp.lobby = tpp.lobby;
								}

								player.teleport(pToFind.getLocation());
								player.sendMessage(messagePrefix + ChatColor.GREEN + "Teleporting to " + args[0] + ".");
							}
							else
							{
								UserCantBeFound(player, args[0]);
							}
						}
						else
						{
							DontHavePerms(player);
						}
					}
					else
					{
						IncorrectCommandUse(player);
					}
				}

				// SPEED <0-10> | SPEED <PLAYER> <0-10>
				else if (cmd.equalsIgnoreCase("speed"))
				{
					// With one number it sets your own speed; with a name and a number it targets
					// that player. SetSpeed clamps the value to 0 to 10, and the resulting text
					// goes to both players when they differ.
					if (length == 1)
					{
						if (player.hasPermission(permSpeed))
						{
							if (isNumeric(args[0]))
							{
								int speed = Integer.parseInt(args[0]);
								String response = SetSpeed(player, speed);
								player.sendMessage(response);
							}
							else
								IsNotNumeric(player, args[0]);
						}
						else
							DontHavePerms(player);
					}
					else if (length == 2)
					{
						if (player.getName().equals(args[0]))
						{
							if (player.hasPermission(permSpeed))
							{
								if (isNumeric(args[1]))
								{
									int speed = Integer.parseInt(args[1]);
									String response = SetSpeed(player, speed);
									player.sendMessage(response);
								}
								else
									IsNotNumeric(player, args[1]);
							}
							else
								DontHavePerms(player);
						}
						else
						{
							if (player.hasPermission(permSpeedOther))
							{
								Player pToFind = Bukkit.getPlayer(args[0]);
								if (pToFind != null)
								{
									if (isNumeric(args[1]))
									{
										int speed = Integer.parseInt(args[1]);
										String response = SetSpeed(pToFind, speed);
										pToFind.sendMessage(response);
										player.sendMessage(response);
									}
									else
										IsNotNumeric(player, args[1]);
								}
								else
									UserCantBeFound(player, args[0]);
							}
							else
								DontHavePerms(player);
						}
					}
					else
						IncorrectCommandUse(player);
				}

				// FLY | FLY <PLAYER>
				else if (cmd.equalsIgnoreCase("fly"))
				{
					// With no argument, or with your own name, it toggles your flight under
					// permFly; another player's name needs permFlyOther. SetFlymode may refuse
					// based on that player's lobby.
					if (length == 0)
					{
						if (player.hasPermission(permFly))
						{
							String response = SetFlymode(player);
							player.sendMessage(response);
						}
						else
							DontHavePerms(player);
					}
					else if (length == 1)
					{
						if (player.getName().equals(args[0]))
						{
							if (player.hasPermission(permFly))
							{
								String response = SetFlymode(player);
								player.sendMessage(response);
							}
							else
								DontHavePerms(player);
						}
						else
						{
							if (player.hasPermission(permFlyOther))
							{

								Player pToFind = Bukkit.getPlayer(args[0]);
								if (pToFind != null)
								{
									String response = SetFlymode(pToFind);
									pToFind.sendMessage(response);
									player.sendMessage(response);
								}
								else
								{
									UserCantBeFound(player, args[0]);
								}
							}
							else
							{
								DontHavePerms(player);
							}
						}
					}
					else
					{
						IncorrectCommandUse(player);
					}
				}

				else if (cmd.equalsIgnoreCase("inv"))
				{
					if (length == 1)
					{
						if (player.hasPermission(permInventorySee))
						{
							Player pToFind = Bukkit.getPlayer(args[0]);
							if (pToFind != null)
							{
								// Opens the target's live inventory, so items moved in this view
								// change the target's real inventory.
								player.openInventory(pToFind.getInventory());
							}
							else
								UserCantBeFound(player, args[0]);
						}
						else
							DontHavePerms(player);
					}
				}
				else if (cmd.equalsIgnoreCase("go"))
				{
					if (length == 1)
					{
						String response = Go(player, args[0]);
						player.sendMessage(response);
					}
					else IncorrectCommandUse(player);
				}
				else if (cmd.equalsIgnoreCase("open"))
				{
					if (length == 1)
					{
						// A name not in menus opens nothing and sends no message.
						this.OpenMenuInventory(player, args[0]);
					}
					else IncorrectCommandUse(player);
				}
			}
		}

		else
		// CONSOLE
		{
			// Commands from the console use different argument orders from the player forms, and
			// answers go to the server log.
			if (cmd.equalsIgnoreCase("m") || cmd.equalsIgnoreCase("msg") || cmd.equalsIgnoreCase("message"))
			{
				if (length > 1)
				{
					// Sent under the name Console; the recipient sees the same formatted line that
					// is logged.
					String response = PrivateMessage("Console", args[0], ConbineString(1, args));
					getLogger().info(response);
				}
				else
					getLogger().info(IncorrectCommandUse());
			}

			else if (cmd.equalsIgnoreCase("gamemode") || cmd.equalsIgnoreCase("gm"))
			{
				if (length == 2)
				{
					Player pToFind = Bukkit.getPlayer(args[1]);

					if (pToFind != null)
					{
						String response = SetGamemode(pToFind, args[0]);
						getLogger().info(messagePrefix + ChatColor.GREEN + args[1] + "'s " + response);
						pToFind.sendMessage(messagePrefix + ChatColor.GREEN + "Your " + response);
					}
					else
						getLogger().info(UserCantBeFound(args[1]));
				}
				else
				{
					getLogger().info(IncorrectCommandUse());
				}
			}

			// /TP <PLAYER> <PLAYER>
			else if (cmd.equalsIgnoreCase("tp"))
			{
				if (length == 2)
				{
					Player player = Bukkit.getPlayer(args[0]);
					Player toPlayer = Bukkit.getPlayer(args[1]);

					// Both names are looked up before the check, so when both are missing both are
					// reported.
					if (toPlayer != null && player != null)
					{
						if (serverMode.equals(ServerMode.HUB))
						{
							PlayerProperties pp = playerData.get((player.getName()));
							PlayerProperties tpp = playerData.get((toPlayer.getName()));
							pp.lobby = tpp.lobby;
						}

						player.teleport(toPlayer.getLocation());
						player.sendMessage(messagePrefix + ChatColor.GREEN + "You have been teleported to " + args[1] + ".");
						toPlayer.sendMessage(messagePrefix + ChatColor.GREEN + args[0] + " has been teleported to you.");
					}
					else
					{
						if (player == null) getLogger().info(UserCantBeFound(args[0]));
						if (toPlayer == null) getLogger().info(UserCantBeFound(args[1]));
					}
				}
				else
					getLogger().info(IncorrectCommandUse());
			}

			// SPEED <0-10> <PLAYER>
			else if (cmd.equalsIgnoreCase("speed"))
			{
				// Takes the speed first and the player second, the reverse of the player form of
				// the command.
				if (length == 2)
				{
					Player pToFind = Bukkit.getPlayer(args[1]);
					if (pToFind != null)
					{
						if (isNumeric(args[0]))
						{
							int speed = Integer.parseInt(args[0]);
							String response = SetSpeed(pToFind, speed);
							pToFind.sendMessage(response);
							getLogger().info(response);
						}
						else
							getLogger().info(IsNotNumeric(args[0]));
					}
					else
						getLogger().info(UserCantBeFound(args[1]));
				}
				else
					getLogger().info(IncorrectCommandUse());
			}

			// FLY <PLAYER>
			else if (cmd.equalsIgnoreCase("fly"))
			{
				if (length == 1)
				{
					Player pToFind = Bukkit.getPlayer(args[0]);
					if (pToFind != null)
					{
						// The result goes only to the target; the console gets no confirmation.
						String response = SetFlymode(pToFind);
						pToFind.sendMessage(response);
					}
					else
					{
						getLogger().info(UserCantBeFound(args[0]));
					}
				}
				else
					getLogger().info(IncorrectCommandUse());
			}
			else if (cmd.equalsIgnoreCase("go"))
			{
				if (length == 2)
				{
					Player pToFind = Bukkit.getPlayer(args[1]);
					if (pToFind != null)
					{
						String response = Go(pToFind, args[0]);
						// An empty string means Go succeeded, so a confirmation is logged instead.
						if (response.isEmpty()) response = args[1] + " successfully transported to " + args[0] + "!";
						getLogger().info(response);
					}
					else getLogger().info(UserCantBeFound(args[1]));
				}
				else getLogger().info(IncorrectCommandUse());
			}
		}

		return true;
	}
	/**
	 * Picks a uniformly random index into hubs; with 3 hubs, nextInt(3) gives 0, 1 or 2. A hub
	 * name with no matching place makes Go return its "Can't find" text.
	 */
	void GoToHub(Player player)
	{
		if (hubs.size() == 0)
		{
			player.sendMessage(messagePrefix + ChatColor.RED + "Hub hasn't been set yet!");
		}
		else
		{
			Random r = new Random();
			int index = r.nextInt(hubs.size());
			String placeName = hubs.get(index);
			String response = Go(player, placeName);
			if (!response.isEmpty()) player.sendMessage(response);
		}
	}
	/**
	 * Returns an empty string after teleporting and applying the place's settings, or an error
	 * text when the place is missing or restricted. Holding permAdmin passes the restriction and
	 * keeps the admin's current flight setting.
	 */
	String Go(Player player, String placeName)
	{
		if (places.containsKey(placeName))
		{
			Place p = places.get(placeName);
			if (p.isRestricted)
			{
				if (!player.hasPermission(permAdmin))
				{
					return messagePrefix + ChatColor.RED + "Thsi Location is restricted!";
				}
			}
			//If server mode is set to hub let command set the current hub for player lobby
			if (this.serverMode.equals(ServerMode.HUB))
			{
				// Every successful Go in HUB mode records the place as the player's lobby, hubs
				// included. /lobby and SetFlymode read it later.
				PlayerProperties pp = playerData.get(player.getName());
				pp.lobby = placeName;
			}

			// Remove potion effects
			for (PotionEffect potionEffect : player.getActivePotionEffects())
			{
				player.removePotionEffect(potionEffect.getType());
			}
			/*------------------------------------------
			| GO TO THE LOCATION AND SET SOME STUFF UP |
			|-----------------------------------------*/

			player.teleport(p.location);
			player.setCanPickupItems(p.canPickUpItems);
			//If player has admin permissions ignore the fly property
			if(!player.hasPermission(permAdmin)) player.setAllowFlight(p.canFly);

			// Food is filled to 20 only on arrival; nothing here keeps it there afterwards.
			if (p.dontUpdateHunger)
			{
				player.setFoodLevel(20);
			}
			player.setGameMode(p.gamemode);
			player.setGravity(p.isGravity);
			player.setHealthScale(20);
			player.setInvulnerable(p.invulnerable);
			if (p.sound != null && !p.sound.equals(""))
			{
				// Sound.valueOf throws for a name that is not a Sound constant, which stops the
				// remaining steps of Go.
				player.playSound(p.location, Sound.valueOf(p.sound), 1, 1);
			}
			// The place's speed goes through the same 0 to 10 clamp as /speed; the returned
			// message is discarded.
			SetSpeed(player, p.speed);
			if (p.title != null && !p.title.equals(""))
			{
				// Timings are in ticks: fade in 1, stay 40, fade out 5, so the title stays about
				// two seconds at 20 ticks per second.
				sendTitle(player, p.title, 1, 40, 5);
			}
			if (p.message != null && !p.message.equals(""))
			{
				player.sendMessage(p.message);
			}
			// Clearing comes before the toolbar step, so the toolbar items land in an emptied
			// hotbar.
			if (p.clearInventory)
			{
				player.getInventory().clear();
			}
			//Add toolbar items to player inventory
			if (p.menu != null && !p.menu.isEmpty() && toolBars.containsKey(p.menu))
			{
				ToolBar toolBar = toolBars.get(p.menu);
				Inventory inv = player.getInventory();
				for (int i = 0; i < 9; i++)
				{
					String itemName = toolBar.itemNames.get(i);
					if (!itemName.equals("") && menuItems.containsKey(itemName))
					{
						if (player.hasPermission(permItem + itemName))
						{
							ItemStack item = menuItems.get(itemName).item;
							// The ItemStack comes straight from menuItems without a clone, so
							// giving it a blank display name " " changes the stored item too.
							if (item.getItemMeta().getDisplayName() == null || item.getItemMeta().getDisplayName().equals(""))
							{
								ItemMeta meta = item.getItemMeta();
								meta.setDisplayName(" ");
								item.setItemMeta(meta);
							}
							inv.setItem(i, item);

						}
						else
						{
							ItemStack item = menuItems.get(itemName).noPermsItem;
							if (item != null)
							{
								if (item.getItemMeta().getDisplayName() == null || item.getItemMeta().getDisplayName().equals(""))
								{
									ItemMeta meta = item.getItemMeta();
									meta.setDisplayName(" ");
									item.setItemMeta(meta);
								}
								inv.setItem(i, item);
							}
						}
					}
				}
				return "";
			}
			else
			{
				return "";
			}
		}
		else
		{
			return messagePrefix + ChatColor.RED + "Can't find this Location!";
		}
	}
	private void OpenEditMenu(Player player)
	{
		// The four choices sit in odd slots 1, 3, 5 and 7 of a nine-slot chest. The title Edit
		// Selector names the screen.
		Inventory inv = Bukkit.createInventory(null, 9, "Edit Selector");

		inv.setItem(1, CreateItem("Location", arrayToList(new String[] { ChatColor.WHITE + "Click to select Location" }), Material.EMPTY_MAP));
		inv.setItem(3, CreateItem("ToolBar", arrayToList(new String[] { ChatColor.WHITE + "Click to select ToolBar" }), Material.PAPER));
		inv.setItem(5, CreateItem("Menu", arrayToList(new String[] { ChatColor.WHITE + "Click to select Menu" }), Material.BOOK));
		inv.setItem(7, CreateItem("Item", arrayToList(new String[] { ChatColor.WHITE + "Click to select Item" }), Material.GLOWSTONE_DUST));
		player.openInventory(inv);
	}
	private void OpenRemoveMenu(Player player)
	{

		// Same choices as the edit screen but in even slots 0 to 6, plus hubs in slot 8, under the
		// title Remove Selector.
		Inventory inv = Bukkit.createInventory(null, 9, "Remove Selector");

		inv.setItem(0, CreateItem("Location", arrayToList(new String[] { ChatColor.WHITE + "Click to select Location" }), Material.EMPTY_MAP));
		inv.setItem(2, CreateItem("ToolBar", arrayToList(new String[] { ChatColor.WHITE + "Click to select ToolBar" }), Material.PAPER));
		inv.setItem(4, CreateItem("Menu", arrayToList(new String[] { ChatColor.WHITE + "Click to select Menu" }), Material.BOOK));
		inv.setItem(6, CreateItem("Item", arrayToList(new String[] { ChatColor.WHITE + "Click to select Item" }), Material.GLOWSTONE_DUST));
		inv.setItem(8, CreateItem("HUB", arrayToList(new String[] { ChatColor.WHITE + "Click to select hub" }), Material.MAP));
		player.openInventory(inv);
	}
	/**
	 * Builds a chest the size of menuList, titled with the menu title between two ┃ bars. Each
	 * non-empty slot gets the item or its noPermsItem by permission, as in Go.
	 */
	void OpenMenuInventory(Player player, String name)
	{
		if (menus.containsKey(name))
		{
			Menu menu = menus.get(name);
			int menuSize = menu.menuList.size();
			Inventory inv = Bukkit.createInventory(null, menuSize, new StringBuilder("┃").append(menu.title).append(ChatColor.DARK_GRAY).append("┃").toString());

			for (int i = 0; i < menuSize; i++)
			{
				String itemName = menu.menuList.get(i);
				if (!itemName.isEmpty())
				{
					if (menuItems.containsKey(itemName))
					{
						if (player.hasPermission(permItem + itemName))
						{
							ItemStack item = menuItems.get(itemName).item;
							if (item.getItemMeta().getDisplayName() == null || item.getItemMeta().getDisplayName().equals(""))
							{
								ItemMeta meta = item.getItemMeta();
								meta.setDisplayName(" ");
								item.setItemMeta(meta);
							}

							inv.setItem(i, item);
						}
						else
						{
							ItemStack item = menuItems.get(itemName).noPermsItem;
							if (item != null)
							{
								if (item.getItemMeta().getDisplayName() == null || item.getItemMeta().getDisplayName().equals(""))
								{
									ItemMeta meta = item.getItemMeta();
									meta.setDisplayName(" ");
									item.setItemMeta(meta);
								}
								inv.setItem(i, item);
							}
						}
					}
				}
			}

			player.openInventory(inv);
		}
	}
	public void RemoveHUBList(Player player, int page)
	{
		Inventory inv = Bukkit.createInventory(null, 63, "Remove HUB");
		// ItemNames is the hubs list itself, not a copy, so the sort below reorders hubs in place.
		List<String> ItemNames = hubs;
		Collections.sort(ItemNames);

		// Page p shows entries (p-1)*54 to p*54-1 in slots 0 to 53. With 60 hubs, page 2 shows
		// entries 54 to 59 in slots 0 to 5.
		for (int a = 0; a < 54; a++)
		{
			if (ItemNames.size() > a + ((page - 1) * 54))
			{
				inv.setItem(a, CreateItem(ItemNames.get(a + ((page - 1) * 54)), arrayToList(new String[] { ChatColor.WHITE + "Click to remove item." }), Material.PAPER));
			}
		}

		// Back goes in slot 54 only after page 1; Next goes in slot 62 only while entries remain
		// past this page. The Page head in slot 58 carries the current page number in its lore.
		if (page > 1)
			inv.setItem(54, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
		if (page * 54 < ItemNames.size())
			inv.setItem(62, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
		inv.setItem(58, CreateItem("Page", arrayToList(new String[] { "" + page }), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
		player.openInventory(inv);
	}
	/**
	 * Lists only places that are not hubs yet, sorted by name, using the same 54-per-page layout
	 * and navigation slots as RemoveHUBList.
	 */
	void OpenAddHubMenu(Player player, int page)
	{
		Inventory inv = Bukkit.createInventory(null, 63, "Add HUB");
		List<String> ItemNames = new ArrayList<String>();

		for (Entry<String, Place> p : places.entrySet())
		{
			if (!hubs.contains(p.getKey()))
			{
				ItemNames.add(p.getKey());
			}
		}

		Collections.sort(ItemNames);

		for (int a = 0; a < 54; a++)
		{
			if (ItemNames.size() > a + ((page - 1) * 54))
			{
				inv.setItem(a, CreateItem(ItemNames.get(a + ((page - 1) * 54)), arrayToList(new String[] { ChatColor.WHITE + "Click to add hub." }), Material.PAPER));
			}
		}

		if (page > 1)
			inv.setItem(54, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
		if (page * 54 < ItemNames.size())
			inv.setItem(62, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
		inv.setItem(58, CreateItem("Page", arrayToList(new String[] { "" + page }), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
		player.openInventory(inv);
	}
	/**
	 * Shows stored items cloned, renamed to their key and given an action lore, so this display
	 * does not change them. The Page head's lore holds both the page number and type, which the
	 * add, edit or remove flows use to share this screen.
	 */
	public void EditMenuItems(Player player, int page, String type)
	{

		Inventory inv = Bukkit.createInventory(null, 63, "Select item to edit");
		List<String> ItemNames = new ArrayList<String>();

		for (Entry<String, MenuItem> s : menuItems.entrySet())
		{
			ItemNames.add(s.getKey());
		}
		Collections.sort(ItemNames);
		for (int a = 0; a < 54; a++)
		{
			if (ItemNames.size() > a + ((page - 1) * 54))
			{
				String itemName = ItemNames.get(a + ((page - 1) * 54));
				if (menuItems.containsKey(itemName))
				{
					ItemStack item = menuItems.get(itemName).item.clone();
					ItemMeta meta = item.getItemMeta();
					meta.setDisplayName(ItemNames.get(a + ((page - 1) * 54)));
					meta.setLore(arrayToList(new String[] { ChatColor.WHITE + "Click to " + type + " item." }));
					item.setItemMeta(meta);
					inv.setItem(a, item);
				}
			}
		}

		if (page > 1)
			inv.setItem(54, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
		if (page * 54 < ItemNames.size())
			inv.setItem(62, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
		inv.setItem(58, CreateItem("Page", arrayToList(new String[] { "" + page, type }), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
		player.openInventory(inv);
	}
	/**
	 * Opens a nine-slot settings screen titled with the item name. It shows the item in slot 0,
	 * the no-permission item in slot 1 as a pane, and the exe type, exe name and sound in slots 3,
	 * 5 and 7.
	 */
	public void EditMenuItem(Player player, String name)
	{
		Inventory inv = Bukkit.createInventory(null, 9, new StringBuilder("Item settings ").append(name).toString());

		MenuItem menuItem = menuItems.get(name);
		if (menuItem != null)
		{
			ItemStack item = menuItem.item.clone();

			ItemMeta meta = item.getItemMeta();
			meta.setDisplayName("Edit Item");
			meta.setLore(
					 arrayToList(
					new String[] { ChatColor.RED + "This item can't be set to null and", ChatColor.RED + "will be shown only if", ChatColor.RED + "the player has permissions for it.",
							ChatColor.RED + "Permissions node for this item is:", ChatColor.GOLD + "- " + permItem + name, ChatColor.WHITE + "Click to edit the item." }));
			item.setItemMeta(meta);

			inv.setItem(0, item);
			inv.setItem(1, CreateItem(
					"No Permissions Item",
					arrayToList(
							new String[] { ChatColor.RED + "This item can be set to null and", ChatColor.RED + "will be shown only if the player doesn't",
									ChatColor.RED + "have permissions for this item.", ChatColor.WHITE + "Click to edit the item." }),
							Material.STAINED_GLASS_PANE, 2));
			inv.setItem(3, CreateItem("Executable Type", 
					arrayToList(new String[] { menuItem.exe.toString() }),
					Material.COMMAND));
			inv.setItem(5, CreateItem("Executable Name",  
					arrayToList(new String[] { menuItem.exeName }),
					Material.COMMAND_CHAIN));
			inv.setItem(7, CreateItem("Sound", 
					arrayToList(new String[] { menuItem.sound }), Material.NOTE_BLOCK));

			player.openInventory(inv);
		}
	}
	/**
	 * Shows a 27-slot editor titled Set item plus the name. The cloned item sits in slot 10, and
	 * name, lore, enchanted state and Save sit in slots 12, 14, 16 and 22. The Save lore carries
	 * the item key.
	 */
	public void EditMenuItemsItem(Player player, String name)
	{
		Inventory inv = Bukkit.createInventory(null, 27, new StringBuilder("Set item ").append(name).toString());
		MenuItem menuItem = menuItems.get(name);
		if (menuItem != null)
		{
			ItemStack item = menuItem.item.clone();

			ItemMeta meta = item.getItemMeta();
			String dName = item.getItemMeta().getDisplayName();
			// A missing or empty display name is shown as a single space.
			if (dName != null && !dName.equals(""))
				meta.setDisplayName(dName);
			else
				meta.setDisplayName(" ");

			item.setItemMeta(meta);
			inv.setItem(10, item);
			inv.setItem(12, CreateItem("Name", arrayToList(new String[] { meta.getDisplayName() }), Material.NAME_TAG));
			inv.setItem(14, CreateItem("List", meta.getLore(), Material.PAPER));
			inv.setItem(16, CreateItem("Is Enchanted", 
					arrayToList(new String[] { meta.hasEnchants() + "" }),
					Material.ENCHANTED_BOOK));
			inv.setItem(22, CreateItem("Save", arrayToList(new String[] { name }), Material.REDSTONE_BLOCK));
			player.openInventory(inv);
		}
	}
	/**
	 * Works like EditMenuItemsItem but allows a null noPermsItem. Slot 10 then stays empty, the
	 * Name and List lore are null, and Is Enchanted shows false.
	 */
	public void EditMenuItemsNoPermissionItem(Player player, String name)
	{
		Inventory inv = Bukkit.createInventory(null, 27, new StringBuilder("Set no perms ").append(name).toString());
		MenuItem menuItem = menuItems.get(name);
		if (menuItem != null)
		{
			ItemStack item = menuItem.noPermsItem != null ? menuItem.noPermsItem.clone() : null;
			ItemMeta meta = null;
			if (item != null)
			{
				meta = item.getItemMeta();

				String dName = item.getItemMeta().getDisplayName();
				if (dName != null && !dName.equals(""))
					meta.setDisplayName(dName);
				else
					meta.setDisplayName(" ");
				item.setItemMeta(meta);

			}
			inv.setItem(10, item);
			inv.setItem(12, CreateItem("Name", (meta == null) ? null : arrayToList(new String[] { meta.getDisplayName() }), Material.NAME_TAG));
			inv.setItem(14, CreateItem("List", (meta == null) ? null : meta.getLore(), Material.PAPER));
			inv.setItem(16, CreateItem("Is Enchanted", 
					arrayToList(new String[] { (meta != null ? meta.hasEnchants() : false) + "" }),
					Material.ENCHANTED_BOOK));
			inv.setItem(22, CreateItem("Save", arrayToList(new String[] { name }), Material.REDSTONE_BLOCK));
			player.openInventory(inv);
		}
	}
	/**
	 * Pages through sorted menu names 54 per page, with the same Back, Next and Page slots as the
	 * other selectors; type is kept in the Page lore.
	 */
	public void EditMenus(Player player, int page, String type)
	{
		Inventory inv = Bukkit.createInventory(null, 63, "Select menu to edit");
		List<String> menuNames = new ArrayList<String>();

		for (Entry<String, Menu> p : menus.entrySet())
		{
			menuNames.add(p.getKey());
		}
		Collections.sort(menuNames);

		for (int a = 0; a < 54; a++)
		{
			if (menus.size() > a + ((page - 1) * 54))
			{
				inv.setItem(a, CreateItem(menuNames.get(a + ((page - 1) * 54)), arrayToList(new String[] { ChatColor.WHITE + "Click to " + type + " menu." }), Material.PAPER));
			}
		}

		if (page > 1)
			inv.setItem(54, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
		if (page * 54 < menus.size())
			inv.setItem(62, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
		inv.setItem(58, CreateItem("Page", arrayToList(new String[] { "" + page, type }), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
		player.openInventory(inv);
	}
	/**
	 * Clears the player's own inventory and turns it into a palette. Slots 9 to 35 list all items
	 * 27 per page, and the hotbar holds Back 0, Save 2, Page 4, Title 6 and Next 8. The top chest
	 * shows the menu's current contents, each renamed to its item key.
	 */
	public void EditMenu(Player player, String name, int page)
	{
		player.getInventory().clear();
		Menu menu = menus.get(name);

		Inventory inv = Bukkit.createInventory(null, menu.menuList.size(), new StringBuilder("Edit menu ").append(name).toString());

		for (int a = 0; a < menu.menuList.size(); a++)
		{
			String itemName = menu.menuList.get(a);
			if (!itemName.equals("") && menuItems.containsKey(itemName))
			{
				ItemStack item = menuItems.get(itemName).item.clone();

				ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(itemName);
				item.setItemMeta(meta);
				inv.setItem(a, item);
			}
		}

		List<String> ItemNames = new ArrayList<String>();

		for (Entry<String, MenuItem> s : menuItems.entrySet())
		{
			ItemNames.add(s.getKey());
		}
		Collections.sort(ItemNames);
		// The page lists items (page-1)*27 to page*27-1 in player slots 9 to 35.
		for (int a = 0; a < 27; a++)
		{
			if (ItemNames.size() > a + ((page - 1) * 27))
			{
				String nameN = ItemNames.get(a + ((page - 1) * 27));
				if (menuItems.containsKey(nameN))
				{
					ItemStack item = menuItems.get(nameN).item.clone();
					ItemMeta meta = item.getItemMeta();
					meta.setDisplayName(nameN);
					item.setItemMeta(meta);
					player.getInventory().setItem(a + 9, item);
				}
			}
		}

		if (page > 1)
			player.getInventory().setItem(0, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
		else
			player.getInventory().setItem(0, null);
		// Next appears while items remain: with 30 items, page 1 shows it because 27 < 30, and
		// page 2 clears it because 54 is not less than 30.
		if (page * 27 < menuItems.size())
			player.getInventory().setItem(8, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
		else
			player.getInventory().setItem(8, null);
		player.getInventory().setItem(6, CreateItem("Title", 
				arrayToList(new String[] { menu.title }),
				Material.NAME_TAG));
		// Stained clay with data value 5 gives the Save button its colour variant.
		player.getInventory().setItem(2, CreateItem("Save", null, Material.STAINED_CLAY, 5));
		player.getInventory().setItem(4,
				CreateItem("Page", 
						arrayToList(new String[] { page + "" }),
				"http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));

		player.openInventory(inv);
	}
	public void EditMenuBars(Player player, int page, String type)
	{
		Inventory inv = Bukkit.createInventory(null, 63, "Select toolbar to edit");
		List<String> barNames = new ArrayList<String>();

		for (Entry<String, ToolBar> p : toolBars.entrySet())
		{
			barNames.add(p.getKey());
		}
		Collections.sort(barNames);

		for (int a = 0; a < 54; a++)
		{
			if (toolBars.size() > a + ((page - 1) * 54))
			{
				inv.setItem(a, CreateItem(barNames.get(a + ((page - 1) * 54)), arrayToList(new String[] { ChatColor.WHITE + "Click to " + type + " toolbar." }), Material.PAPER));
			}
		}

		if (page > 1)
			inv.setItem(54, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
		if (page * 54 < toolBars.size())
			inv.setItem(62, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
		inv.setItem(58, CreateItem("Page", arrayToList(new String[] { "" + page, type }), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
		player.openInventory(inv);
	}
	/**
	 * Works the same as EditMenu with a nine-slot chest for the toolbar. The palette has the same
	 * 27-per-page layout but no Title button.
	 */
	public void EditMenuBar(Player player, String name, int page)
	{
		player.getInventory().clear();
		Inventory inv = Bukkit.createInventory(null, 9, new StringBuilder("Edit toolbar ").append(name).toString());
		ToolBar menuBar = toolBars.get(name);
		for (int a = 0; a < 9; a++)
		{
			String itemName = menuBar.itemNames.get(a);
			if (!itemName.equals("") && menuItems.containsKey(itemName))
			{
				ItemStack item = menuItems.get(itemName).item.clone();

				ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(itemName);
				item.setItemMeta(meta);
				inv.setItem(a, item);
			}
		}

		List<String> ItemNames = new ArrayList<String>();

		for (Entry<String, MenuItem> s : menuItems.entrySet())
		{
			ItemNames.add(s.getKey());
		}
		Collections.sort(ItemNames);
		for (int a = 0; a < 27; a++)
		{
			if (ItemNames.size() > a + ((page - 1) * 27))
			{
				String nameN = ItemNames.get(a + ((page - 1) * 27));
				if (menuItems.containsKey(nameN))
				{
					ItemStack item = menuItems.get(nameN).item.clone();
					ItemMeta meta = item.getItemMeta();
					meta.setDisplayName(nameN);
					item.setItemMeta(meta);
					player.getInventory().setItem(a + 9, item);
				}
			}
		}

		if (page > 1)
			player.getInventory().setItem(0, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
		else
			player.getInventory().setItem(0, null);
		if (page * 27 < menuItems.size())
			player.getInventory().setItem(8, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
		else
			player.getInventory().setItem(8, null);
		player.getInventory().setItem(2, CreateItem("Save", null, Material.STAINED_CLAY, 5));
		player.getInventory().setItem(4,
				CreateItem("Page", arrayToList(new String[] { page + "" }), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));

		player.openInventory(inv);
	}
	/**
	 * Pages through sorted place names 54 per page, with type kept in the Page lore so the same
	 * screen serves edit and remove.
	 */
	public void EditPlaces(Player player, int page, String type)
	{
		Inventory inv = Bukkit.createInventory(null, 63, "Select location to edit");
		List<String> placeNames = new ArrayList<String>();

		for (Entry<String, Place> p : places.entrySet())
		{
			placeNames.add(p.getKey());
		}
		Collections.sort(placeNames);

		for (int a = 0; a < 54; a++)
		{
			if (places.size() > a + ((page - 1) * 54))
			{
				inv.setItem(a, CreateItem(placeNames.get(a + ((page - 1) * 54)), arrayToList(new String[] { ChatColor.WHITE + "Click to " + type + " location." }), Material.PAPER));
			}
		}

		if (page > 1)
			inv.setItem(54, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
		if (page * 54 < places.size())
			inv.setItem(62, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
		inv.setItem(58, CreateItem("Page", arrayToList(new String[] { "" + page, type }), "http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
		player.openInventory(inv);
	}
	/**
	 * Opens a 54-slot screen whose lore shows each setting of the place. It includes gamemode,
	 * location, sound, toolbar, the boolean flags, speed, time, weather and the six border values
	 * on dyed ink sacks. The location lore shows the world name, or null when the world is not
	 * loaded.
	 */
	void EditPlace(Player player, String name)
	{
		Place place = places.get(name);
		Inventory inv = Bukkit.createInventory(null, 54, new StringBuilder("Edit location ").append(name).toString());
		inv.setItem(0, CreateItem("Title", arrayToList(new String[] { ChatColor.WHITE + place.title }), Material.PAPER));
		inv.setItem(1, CreateItem("Message", arrayToList(new String[] { ChatColor.WHITE + place.message }), Material.NAME_TAG));
		inv.setItem(3, CreateItem("Gamemode", arrayToList(new String[] { ChatColor.GOLD + place.gamemode.toString() }), Material.MAGMA_CREAM));
		// Coordinates and angles are formatted to two decimals, so x 10.5 shows as 10.50.
		inv.setItem(5,
				CreateItem("Loaction", 
						arrayToList(new String[] { ChatColor.GOLD + (place.location.getWorld() != null ? place.location.getWorld().getName() : null), ChatColor.GOLD + String.format("%.2f", place.location.getX()) + ", " + String.format("%.2f", place.location.getY()) + ", " + String.format("%.2f", place.location.getZ()), ChatColor.GOLD + String.format("%.2f", place.location.getYaw()) + ", " + String.format("%.2f", place.location.getPitch()), ChatColor.WHITE + "Left-click to set", ChatColor.WHITE + "Right-click to teleport to location" }),
				Material.MAP));
		inv.setItem(7, CreateItem("Sound", arrayToList(new String[] { ChatColor.GOLD + place.sound }), Material.GREEN_RECORD));
		inv.setItem(8, CreateItem("Menu", arrayToList(new String[] { ChatColor.GOLD + place.menu }), Material.BOOK));

		inv.setItem(10,
				CreateItem("Can Pick Up Items", 
						arrayToList(new String[] { ChatColor.GOLD + "" + place.canPickUpItems }),
				Material.PUMPKIN_SEEDS));
		inv.setItem(11, CreateItem("Is Gravity",  
				arrayToList(new String[] { ChatColor.GOLD + "" + place.isGravity }), Material.FEATHER));
		inv.setItem(12,
				CreateItem("Clear Inventory", 
						arrayToList(new String[] { ChatColor.GOLD + "" + place.clearInventory }),
				Material.GLASS_BOTTLE));
		inv.setItem(14,
				CreateItem("Invulnerable", 
						arrayToList(new String[] { ChatColor.GOLD + "" + place.invulnerable }),
				Material.NETHER_STAR));
		inv.setItem(15,
				CreateItem("Is Restricted", 
						arrayToList(new String[] { ChatColor.GOLD + "" + place.isRestricted }),
				Material.EMERALD));
		inv.setItem(16,
				CreateItem("Can Fly", 
						arrayToList(new String[] { ChatColor.GOLD + "" + place.canFly }),
				Material.ELYTRA));
		inv.setItem(21,
				CreateItem("Constant Food Level", 
						arrayToList(new String[] { ChatColor.GOLD + "" + place.dontUpdateHunger }),
				Material.RAW_BEEF));
		inv.setItem(23, CreateItem("Speed",  
				arrayToList(new String[] { ChatColor.GOLD + "" + place.speed }),
				Material.SPLASH_POTION));
		inv.setItem(29, CreateItem("Time",  
				arrayToList(new String[] { ChatColor.GOLD + place.time.toString() }), Material.WATCH));
		inv.setItem(40,
				CreateItem("Border",  
				arrayToList(new String[] { ChatColor.GOLD + "" + place.border_enabled }), Material.EGG));
		inv.setItem(33,
				CreateItem("Weather",  
						arrayToList(new String[] { ChatColor.GOLD + place.weather.toString() }),
				Material.WATER_BUCKET));
		inv.setItem(46,  CreateItem("Border +x", 
				arrayToList(new String[] { ChatColor.GOLD + "" + place.border_pos_x, ChatColor.WHITE + "Shift-click to change by 10" }),
				Material.INK_SACK, 1));
		inv.setItem(47,  CreateItem("Border +y", 
				arrayToList(new String[] { ChatColor.GOLD + "" + place.border_pos_y, ChatColor.WHITE + "Shift-click to change by 10" }),
				Material.INK_SACK, 14));
		inv.setItem(48,  CreateItem("Border +z", 
				arrayToList(new String[] { ChatColor.GOLD + "" + place.border_pos_z, ChatColor.WHITE + "Shift-click to change by 10" }),
				Material.INK_SACK, 11));
		inv.setItem(50,  CreateItem("Border -x",  
				arrayToList(new String[] { ChatColor.GOLD + "" + place.border_neg_x, ChatColor.WHITE + "Shift-click to change by 10" }),
				Material.INK_SACK, 10));
		inv.setItem(51,  CreateItem("Border -y", 
				arrayToList(new String[] { ChatColor.GOLD + "" + place.border_neg_y, ChatColor.WHITE + "Shift-click to change by 10" }),
				Material.INK_SACK, 2));
		inv.setItem(52,  CreateItem("Border -z",  
				arrayToList(new String[] { ChatColor.GOLD + "" + place.border_neg_z, ChatColor.WHITE + "Shift-click to change by 10" }),
				Material.INK_SACK, 6));
		player.openInventory(inv);
	}
	/**
	 * Lists every Sound constant, sorted by name, 54 per page, alternating two record materials by
	 * slot. The Page lore carries page, name and type, so the picker knows what to return to.
	 */
	public void SoundLibrary(Player player, int page, String name, String type)
	{

		Inventory inv = Bukkit.createInventory(null, 63, "Select sound effect");
		List<String> soundNames = new ArrayList<String>();

		for (Sound s : Sound.values())
		{
			soundNames.add(s.toString());
		}
		Collections.sort(soundNames);

		for (int a = 0; a < 54; a++)
		{
			if (Sound.values().length > a + ((page - 1) * 54))
			{
				inv.setItem(a,
						CreateItem(
								soundNames.get(a + ((page - 1) * 54)),
										arrayToList(new String[] { ChatColor.WHITE + "Left-click to set", ChatColor.WHITE + "Right-click to listen" }),
								((a % 2 == 0) ? Material.GOLD_RECORD : Material.GREEN_RECORD)));
			}
		}

		if (page > 1)
			inv.setItem(54, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
		if (page * 54 < Sound.values().length)
			inv.setItem(62, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
		inv.setItem(58, CreateItem("Page", 
				arrayToList(new String[] { "" + page, name, type }),
				"http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));
		player.openInventory(inv);
	}
	/**
	 * Lists toolbar names 54 per page for picking a place's toolbar, with the place name kept in
	 * the Page lore.
	 */
	public void MenuBarLibrary(Player player, int page, String name)
	{
		Inventory inv = Bukkit.createInventory(null, 63, "Select toolbar");
		List<String> BarNames = new ArrayList<String>();

		for (Entry<String, ToolBar> s : toolBars.entrySet())
		{
			BarNames.add(s.getKey());
		}
		Collections.sort(BarNames);

		for (int a = 0; a < 54; a++)
		{
			if (BarNames.size() > a + ((page - 1) * 54))
			{
				inv.setItem(a, CreateItem(
						BarNames.get(a + ((page - 1) * 54)),
								arrayToList(new String[] { ChatColor.WHITE + "Click to edit" }),
						((a % 2 == 0) ? Material.REDSTONE : Material.GLOWSTONE_DUST)));
			}
		}

		if (page > 1)
			inv.setItem(54, CreateItem("Back", null, "http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));
		if (page * 54 < BarNames.size())
			inv.setItem(62, CreateItem("Next", null, "http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));
		inv.setItem(58, CreateItem("Page", 
				arrayToList(new String[] { "" + page, name }),
				"http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));

		player.openInventory(inv);
	}
	/**
	 * Deletes data/place/<name>.yml and, if that works, removes the name from the data config's
	 * places list and saves it. The in-memory place is removed even when deletion fails. Hubs
	 * naming it are kept.
	 */
	public void RemovePlace(Player player, String name)
	{
		if (places.containsKey(name))
		{
			File file = new File(this.getDataFolder() + "/data/place/" + name + ".yml");
			if (!file.delete()) player.sendMessage(messagePrefix + "Failed to delete.");
			else
			{
				List<String> placess = loadingAndSaving.config.getStringList("places");
				placess.remove(name);
				loadingAndSaving.config.set("places", placess);
				loadingAndSaving.SaveDataConfig();
			}
			places.remove(name);
			player.sendMessage(messagePrefix + ChatColor.GREEN + name + " has been removed.");
			EditPlaces(player, 1, "remove");
		}
		else
			player.sendMessage(messagePrefix + ChatColor.RED + name + " doesn't exist.");
	}
	/**
	 * Follows the same steps as RemovePlace for data/bars files and the bars list, then reopens
	 * the toolbar list on page 1.
	 */
	public void RemoveMenuBar(Player player, String name)
	{

		if (toolBars.containsKey(name))
		{

			File file = new File(this.getDataFolder() + "/data/bars/" + name + ".yml");

			if (!file.delete()) player.sendMessage(messagePrefix + "Failed to delete.");
			else
			{
				List<String> barNames = loadingAndSaving.config.getStringList("bars");
				barNames.remove(name);
				loadingAndSaving.config.set("bars", barNames);
				loadingAndSaving.SaveDataConfig();
			}
			toolBars.remove(name);
			player.sendMessage(messagePrefix + ChatColor.GREEN + name + " has been removed.");
			EditMenuBars(player, 1, "remove");
		}
		else
			player.sendMessage(messagePrefix + ChatColor.RED + name + " doesn't exist.");
	}
	/**
	 * Follows the same steps for data/menus files and the menus list.
	 */
	public void RemoveMenu(Player player, String name)
	{
		if (menus.containsKey(name))
		{
			File file = new File(this.getDataFolder() + "/data/menus/" + name + ".yml");
			if (!file.delete()) player.sendMessage(messagePrefix + "Failed to delete.");
			else
			{
				List<String> menuNames = loadingAndSaving.config.getStringList("menus");
				menuNames.remove(name);
				loadingAndSaving.config.set("menus", menuNames);
				loadingAndSaving.SaveDataConfig();
			}
			menus.remove(name);
			player.sendMessage(messagePrefix + ChatColor.GREEN + name + " has been removed.");
			EditMenus(player, 1, "remove");
		}
		else
			player.sendMessage(messagePrefix + ChatColor.RED + name + " doesn't exist.");
	}
	public void RemoveMenuItem(Player player, String name)
	{
		if (this.menuItems.containsKey(name))
		{
			File file = new File(this.getDataFolder() + "/data/items/" + name + ".yml");
			if (!file.delete()) player.sendMessage(messagePrefix + "Failed to delete.");
			else
			{
				// This local list shadows the menuItems field, which is why the map is reached
				// through this. around it.
				List<String> menuItems = loadingAndSaving.config.getStringList("items");
				menuItems.remove(name);
				loadingAndSaving.config.set("items", menuItems);
				loadingAndSaving.SaveDataConfig();
			}
			this.menuItems.remove(name);
			player.sendMessage(messagePrefix + ChatColor.GREEN + name + " has been removed.");
			EditMenuItems(player, 1, "remove");
		}
		else
			player.sendMessage(messagePrefix + ChatColor.RED + name + " doesn't exist.");
	}
	public void AddHub(Player player, String name)
	{
		// Closes the inventory first; a name already in hubs is refused, so hubs never holds
		// duplicates through this method.
		player.closeInventory();
		if (this.hubs.contains(name))
		{
			player.sendMessage(messagePrefix + ChatColor.RED + "Hub has already been added to the list.");
		}
		else
		{
			hubs.add(name);
			player.sendMessage(messagePrefix + ChatColor.GREEN + "Hub add to the list.");
		}
	}
	public void RemoveHub(Player player, String name)
	{
		// After a removal the list reopens on page 1.
		player.closeInventory();
		if (this.hubs.contains(name))
		{
			hubs.remove(name);
			player.sendMessage(messagePrefix + ChatColor.GREEN + "Hub removed.");
			this.RemoveHUBList(player, 1);
		}
		else
		{
			player.sendMessage(messagePrefix + ChatColor.RED + "Hub isn't on the list.");
		}
	}

	/**
	 * Used by the repeating task as a counter: nBuffer counts up to buffer, then time is set and
	 * the count restarts.
	 */
	int buffer = 60;
	int nBuffer;
	public void RepitingTask()
	{
		BukkitScheduler scheduler = this.getServer().getScheduler();

		// Runs on the main thread every 20 ticks, about once a second, starting at once. Weather
		// is checked on every run, time only when the counter is full.
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			public void run()
			{
				for (Entry<String, Place> place : places.entrySet())
				{
					// Several places can share one world; the last place in map order decides that
					// world's time and weather for this run.
					World world = place.getValue().location.getWorld();
					// A place whose world was not loaded when it was read has no world to set.
					if (world == null) continue;
					// nBuffer runs from 0 to 59 without setting time, and on the run where it
					// reaches 60 the time is set. That means time is set once every 61 runs, first
					// about 60 seconds after enable.
					if (buffer <= nBuffer && !place.getValue().time.equals(TimeType.IGNORE))
					{
						world.setTime(place.getValue().time.equals(TimeType.DAY) ? 6000 : 18000);
					}
					if (!place.getValue().weather.equals(WeatherType.IGNORE))
					{
						if (place.getValue().weather.equals(WeatherType.CLEAR))
						{
							// The world is only changed when its state differs, so clear places do
							// not keep resetting weather.
							if (world.hasStorm()) world.setStorm(false);
						}
						else if (place.getValue().weather.equals(WeatherType.RAIN))
						{
							if (!world.hasStorm()) world.setStorm(true);
						} // STORM
						else
						{
							if (!world.isThundering())
							{
								world.setThundering(true);
								// Thunder is turned on only when it has stopped, with a duration
								// of 10000 ticks.
								world.setThunderDuration(10000);
							}
							if (!world.hasStorm()) world.setStorm(true);
						}
					}
				}
				if (buffer <= nBuffer) nBuffer = 0;
				else
					nBuffer++;
			}
		}, 0L, 20);

	}
	/**
	 * Changes the passed item in place, storing the item key as its localized name, and returns
	 * that same ItemStack.
	 */
	ItemStack CreateMenuItem(ItemStack item, String ItemIDName)
	{
		ItemMeta meta = item.getItemMeta();

		meta.setLocalizedName(ItemIDName);
		item.setItemMeta(meta);
		return item;
	}
	/**
	 * Returns the formatted line after sending it, or the not-found text when the name matches no
	 * online player. Colour codes in the message body are converted only when colorCodes is on,
	 * but the structure's codes are always converted.
	 */
	String PrivateMessage(String senderName, String playerToSendTo, String message)
	{
		Player player = Bukkit.getPlayer(playerToSendTo);
		if (player != null)
		{
			if (colorCodes)
			{
				message = message.replaceAll("&", "§");
			}
			String complite = getPrivateStructure(senderName, player.getName(), privateMessageStructure) + message;
			player.sendMessage(complite);
			return complite;
		}
		else
		{
			return UserCantBeFound(playerToSendTo);
		}
	}
	void ChangeGameMode(Player player, String gm)
	{
		if (player.hasPermission(permGmMe))
		{
			String response = SetGamemode(player, gm);
			player.sendMessage(messagePrefix + ChatColor.GREEN + "Your " + response);
		}
		else
		{
			DontHavePerms(player);
		}
	}
	void DontHavePerms(Player player)
	{
		player.sendMessage(messagePrefix + ChatColor.RED + "You don't have permissions to execute this command!");
	}
	void IsNotNumeric(Player player, String notNumber)
	{
		player.sendMessage(IsNotNumeric(notNumber));
	}
	String IsNotNumeric(String notNumber)
	{
		return messagePrefix + ChatColor.RED + notNumber + "is not a number!";
	}
	void UserCantBeFound(Player player, String name)
	{
		player.sendMessage(UserCantBeFound(name));
	}
	String UserCantBeFound(String name)
	{
		return messagePrefix + ChatColor.RED + "Unable to find " + name + "!";
	}
	void IncorrectCommandUse(Player player)
	{
		player.sendMessage(IncorrectCommandUse());
	}
	String IncorrectCommandUse()
	{
		return messagePrefix + ChatColor.RED + "Incorrect use of command!";
	}
	String SetGamemode(Player player, String gm)
	{
		// Maps creative, c or 1 to CREATIVE; adventure, a or 2 to ADVENTURE; spectator or 3 to
		// SPECTATOR. Anything else, including s, 0 or an unknown word, gives SURVIVAL.
		GameMode gamemode = (gm.equalsIgnoreCase("CREATIVE") || gm.equalsIgnoreCase("c") || gm.equals("1")) ? GameMode.CREATIVE
				: ((gm.equalsIgnoreCase("ADVENTURE") || gm.equalsIgnoreCase("a") || gm.equals("2")) ? GameMode.ADVENTURE : ((gm.equalsIgnoreCase("SPECTATOR") || gm.equals("3")) ? GameMode.SPECTATOR : GameMode.SURVIVAL));
		player.setGameMode(gamemode);
		return new StringBuilder().append("gamemode has been set to ")
				.append(gamemode.equals(GameMode.CREATIVE) ? "CREATIVE" : ((gamemode.equals(GameMode.ADVENTURE)) ? "ADVENTURE" : ((gamemode.equals(GameMode.SPECTATOR)) ? "SPECTATOR" : "SURVIVAL"))).toString();
	}
	String SetSpeed(Player player, int s)
	{
		// Turns 0 to 10 into Bukkit's speed range: 0 or less gives 0, 10 or more gives 1, and
		// otherwise (s+1)/10, so 1 gives 0.2, 4 gives 0.5 and 9 gives 1.0. The reported number is
		// clamped the same way.
		float speed = s <= 0 ? 0f : ((s >= 10) ? 1f : ((s + 1) / 10f));
		player.setFlySpeed(speed);
		player.setWalkSpeed(speed);

		return messagePrefix + ChatColor.WHITE + "Speed set to " + ChatColor.GOLD + (s <= 0 ? 0 : ((s >= 10) ? 10 : s)) + ChatColor.WHITE + ".";
	}
	String SetFlymode(Player player)
	{
		// Players without a playerData entry, or with no recorded lobby or one whose place was
		// removed, simply toggle flight.
		if(playerData.containsKey(player.getName()))
		{
			PlayerProperties pp = playerData.get(player.getName());
			if(pp.lobby != null && !pp.lobby.isEmpty() && places.containsKey(pp.lobby))
			{
				Place place = places.get(pp.lobby);
				// Flight is refused only when the lobby place disallows it and the player is in
				// that place's world. Then flight is forced off rather than toggled.
				if (!place.canFly && place.location.getWorld().equals(player.getWorld()))
				{
					player.setAllowFlight(false);
					return messagePrefix + ChatColor.RED + "You can't fly here!";
				}

			}
		}
		// Otherwise flight flips to the opposite of its current state.
		boolean enableFly = !player.getAllowFlight();
		player.setAllowFlight(enableFly);
		return messagePrefix + ChatColor.WHITE + "Flight " + (enableFly ? ChatColor.GREEN + "enabled" : ChatColor.RED + "disabled") + ChatColor.WHITE + ".";
	}
	public void sendTitle(Player player, String title, int fadeIn, int stay, int fadeOut)
	{
		// Builds a TITLE packet from the JSON text {"text":title}, with the given fade timings in
		// ticks. It is sent through the CraftPlayer handle, so it relies on the server classes for
		// v1_12_R1.
		PacketPlayOutTitle titlePacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + title + "\"}"), fadeIn, stay, fadeOut);
		((CraftPlayer)player).getHandle().playerConnection.sendPacket(titlePacket);
	}
	// Checks for permission plug in
	private boolean setupPermissions()
	{
		// Leaves permission null when no provider is registered; the boolean result tells the
		// caller which case happened.
		RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
		if (permissionProvider != null)
		{
			permission = permissionProvider.getProvider();
		}
		if (permission != null)
		{
			return true;
		}
		return false;
	}
	// Checks for chat plug in
	private boolean setupChat()
	{
		// Same lookup for Vault's chat service; getStructure relies on chat being null when none
		// exists.
		RegisteredServiceProvider<Chat> chatProvider = getServer().getServicesManager().getRegistration(Chat.class);
		if (chatProvider != null)
		{
			chat = chatProvider.getProvider();
		}
		if (chat != null)
		{
			return true;
		}
		return false;
	}
	// PRIVATE MESSSAGES
	public String getPrivateStructure(String sender, String receiver, String structure)
	{
		// <sender> - SENDER NAME
		// <receiver> - RECEIVER NAME
		String message = structure.replaceAll("<sender>", sender);
		// Placeholders are filled before & becomes §, so colour codes in the names are converted
		// too. replaceAll treats its patterns as regular expressions.
		message = message.replaceAll("<receiver>", receiver);
		message = message.replaceAll("&", "§");
		return message;
	}
	// STRUCTURE CREATOR
	public String getStructure(Player player, String structure)
	{
		// <name> - NAME
		// <sufix> - SUFFIX
		// <prefix> - PREFIX
		String message = structure.replaceAll("<name>", player.getName());
		// Without a chat provider, <sufix> and <prefix> stay in the text unchanged.
		if (chat != null)
		{
			message = message.replace("<sufix>", chat.getPlayerSuffix(player));
			message = message.replace("<prefix>", chat.getPlayerPrefix(player));
		}
		message = message.replaceAll("&", "§");
		return message;
	}
	// HELPERS
	private String ConbineString(int startFrom, String[] array)
	{
		// Joins the words from startFrom on with single spaces; ["Bob","hi","there"] from 1 gives
		// "hi there". The caller must make sure startFrom is a valid index.
		String s = array[startFrom];
		for (int x = startFrom + 1; x < array.length; x++)
			s += " " + array[x];
		return s;
	}
	public boolean isNumeric(String str)
	{
		try
		{
			// Accepts whatever parseInt accepts, so +5 and -3 pass, while 5.0, an empty string or
			// values beyond int range fail.
			Integer.parseInt(str);
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}
	/**
	 * With an empty name the display name becomes a bold space and the given lore is dropped.
	 * Attributes and potion effects are hidden in both cases.
	 */
	public ItemStack CreateItem(String name, List<String> loreList,
			Material material)
	{
		ItemStack item = new ItemStack(material, 1);
		ItemMeta meta = item.getItemMeta();
		if (!name.equalsIgnoreCase(""))
		{
			meta.setDisplayName(name);
			meta.setLore(loreList);
		}
		else
		{
			meta.setDisplayName(ChatColor.BOLD + " ");
		}
		// Hides the attributes and potion effects in the tooltip
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
		item.setItemMeta(meta);
		return item;
	}
	public ItemStack CreateItem(String name, List<String> loreList,
			Material material, int data)
	{
		// The data byte picks a coloured variant, such as clay 5 for Save or the ink sack dyes on
		// EditPlace's border buttons.
		ItemStack item = new ItemStack(material, 1, (byte)data);
		ItemMeta meta = item.getItemMeta();
		if (!name.equalsIgnoreCase(""))
		{
			meta.setDisplayName(name);
			meta.setLore(loreList);
		}
		else
		{
			meta.setDisplayName(ChatColor.BOLD + " ");
		}
		// Hides the attributes and potion effects in the tooltip
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
		item.setItemMeta(meta);
		return item;
	}

	public ItemStack CreateItem(String name, List<String> loreList,
			String url)
	{
		// Skull data value 3 is the player-head variant; an empty url returns the head without any
		// name, lore or texture.
		ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
		if(url.isEmpty()) return head;
		SkullMeta headMeta = (SkullMeta) head.getItemMeta();
		GameProfile profile = new GameProfile(UUID.randomUUID(), null);
		// The textures property holds a Base64 JSON document that names the skin url, stored on a
		// profile with a random UUID.
		profile.getProperties().put("textures", new Property("textures", Base64Coder.encodeString("{textures:{SKIN:{url:\"" + url + "\"}}}")));
		Field profileField = null;
		try
		{
			// SkullMeta has no public setter for a profile here, so reflection writes its declared
			// profile field. If the field is missing, the stack trace is printed and the head
			// keeps its default skin.
			profileField = headMeta.getClass().getDeclaredField("profile");
			profileField.setAccessible(true);
			profileField.set(headMeta, profile);
		}
		catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e)
		{
			e.printStackTrace();
		}
		if (!name.equalsIgnoreCase(""))
		{
			headMeta.setDisplayName(name);
			headMeta.setLore(loreList);
		}
		else
		{
			headMeta.setDisplayName(ChatColor.BOLD + " ");
		}
		// Hides the attributes and potion effects in the tooltip
		headMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		headMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
		head.setItemMeta(headMeta);
		return head;
	}
	/**
	 * Copies the array into a new ArrayList, so callers get a list they can change, for example as
	 * lore.
	 */
	List<String> arrayToList(String[] array)
	{
		List<String> newList = new ArrayList<String>();
		for(String s : array)
		{
			newList.add(s);
		}
		return newList;
	}

}

/*
 * Runs the plugin. On enable it registers the chat and join listener, loads the config into
 * package-visible fields that the listener reads directly, and hooks Vault's Chat service for
 * player prefixes and suffixes. It handles the /m, /msg and /message private-message command for
 * players and the console, and fills placeholders in message templates. The rest are shared
 * helpers for gamemode, speed, item and head creation.
 */
package eu.lannotix.alandioda.spigot.CM;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

public class main extends JavaPlugin {
	
	/**
	 * Players need this node to send private messages; the console path never checks it.
	 */
	String permPrivateMessage = "ChatManager.message.private";

	Configuration config;
	boolean costumeChatEnabled;
    boolean colorCodes;
    boolean privateJoinAndLeaveMessages;
    String chatStructure;
    String privateMessageStructure;

    boolean costumeJoinMessageEnabled;
    boolean costumeLeftMessageEnabled;
    String joinMessageStructure;
    String leaveMessageStructure;

    String messagePrefix;

    public Chat chat;
    /**
     * LoadConfig replaces this list with the configured world names. The listener treats each
     * listed world as its own isolated chat group.
     */
    List<String> privateChatWorlds = new ArrayList<String>();

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(new listener(this), this);
		// Reloading before getConfig and turning on copyDefaults lets keys missing from config.yml
		// fall back to the bundled defaults. saveDefaultConfig only writes the file when it is
		// absent. LoadConfig must come after these steps so the fields see those defaults.
		reloadConfig();
		config = getConfig();
		config.options().copyDefaults(true);
		saveDefaultConfig();
		LoadConfig(config);
		// If no Vault Chat provider is registered, chat stays null and getStructure leaves the
		// prefix and suffix placeholders unreplaced.
		setupChat();
	}

	private void LoadConfig(Configuration conf) {
		costumeChatEnabled = conf.getBoolean("costume_chat_style_enabled");
		chatStructure = conf.getString("minecraft_chat");
		colorCodes = conf.getBoolean("colorcodes_enabled");

		costumeJoinMessageEnabled = conf.getBoolean("discord_joined_message_enabled");
		costumeLeftMessageEnabled = conf.getBoolean("discord_left_message_enabled");
		joinMessageStructure = conf.getString("joined_message");
		leaveMessageStructure = conf.getString("leave_message");
		privateChatWorlds = conf.getStringList("private_world_chats");
		privateJoinAndLeaveMessages = conf.getBoolean("show_join_leave_messages_in_private_worlds");
		// This key must resolve to a string, because replaceAll is called on the result.
		messagePrefix = conf.getString("message_prefix").replaceAll("&", "§");
		privateMessageStructure = conf.getString("private_message_chat");
	}
	
	//Commands
	@Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		 
		// Define the variables length and cmd
		int length = args.length;
		// Matches the registered command name rather than the typed label.
		String cmd = command.getName();
		// If the command sender is a player
		
		if (sender instanceof Player) {
			// Set the player that is being used
			final Player player = (Player) sender;
		/************************************************
		 * 				Private message				 	*
		 ************************************************/
			if (cmd.equalsIgnoreCase("m") || cmd.equalsIgnoreCase("msg") || cmd.equalsIgnoreCase("message")) {
				if (player.hasPermission(permPrivateMessage)) {
					// A target plus at least one word is needed. For example, "/msg Steve hi"
					// gives args ["Steve","hi"].
					if (length > 1) {
						// Exact, case-sensitive match against the sender's own name.
						if (player.getName().equals(args[0])) {
							player.sendMessage(messagePrefix+ChatColor.RED+"You can't message yourself!");
						} else {
							final Player pToFind = Bukkit.getPlayer(args[0]);
							if (pToFind != null) {
								// PrivateMessage already delivers the message to the receiver
								String response = PrivateMessage(player.getName(), args[0], ConbineString(1, args));
								// The sender is echoed the same formatted line the receiver got.
								player.sendMessage(response);
							} else
								UserCantBeFound(player, args[0]);
						}
					} else
						IncorrectCommandUse(player);
				} else 
					DontHavePerms(player);				
			}
			
		} else {
			// The console gets no self-check and no online check here. If the target is offline,
			// PrivateMessage returns the not-found text, and that text is logged.
			if (cmd.equalsIgnoreCase("m") || cmd.equalsIgnoreCase("msg") || cmd.equalsIgnoreCase("message")) {
				if (length > 1) {

					String response = PrivateMessage("Console", args[0], ConbineString(1, args));
					getLogger().info(response);
				} else {
					getLogger().info(IncorrectCommandUse());
				}
			}
		}		
		// Always return true so the help command not displayed
		return true;
	}
	
	
	/**
	 * Looks the target up itself and returns either the delivered text or the not-found text, so
	 * callers can echo the result either way.
	 */
	String PrivateMessage(String senderName, String playerToSendTo, String message) {
		Player player = Bukkit.getPlayer(playerToSendTo);
		if (player != null) {
			if(colorCodes) 
				message = message.replaceAll("&", "§");
			
			// The template always has '&' translated, but the body only when colorCodes is set.
			// For example, "&7<sender> -> <receiver>: " with Console and Steve becomes "§7Console
			// -> Steve: " followed by the message.
			String complite = getPrivateStructure(senderName, player.getName(), privateMessageStructure) + message;
			player.sendMessage(complite);
			return complite;
		} else {
			return UserCantBeFound(playerToSendTo);
		}
	}
	
	void DontHavePerms(Player player) {
		player.sendMessage(messagePrefix+ChatColor.RED+"You don't have permissions to execute this command!");
	}
	
	void IsNotNumeric(Player player, String notNumber) {
		player.sendMessage(IsNotNumeric(notNumber));
	}

	String IsNotNumeric(String notNumber) {
		return messagePrefix+ChatColor.RED+notNumber+"is not a number!";
	}	

	void UserCantBeFound(Player player, String name) {
		player.sendMessage(UserCantBeFound(name));
	} 
	
	String UserCantBeFound(String name) {
		return messagePrefix+ChatColor.RED+"Unable to find "+name+"!";
	} 

	void IncorrectCommandUse(Player player) {
		player.sendMessage(IncorrectCommandUse());
	}
	
	String IncorrectCommandUse() {
		return messagePrefix+ChatColor.RED+"Incorrect use of command!";
	}
	
	String SetGamemode(Player player ,String gm) {
		// Unmatched input falls back to SURVIVAL, including "0", "s" or a typo. Spectator is only
		// chosen by "SPECTATOR" or "3".
		GameMode gamemode = gm.equalsIgnoreCase("CREATIVE") || gm.equalsIgnoreCase("c") || gm.equalsIgnoreCase("1") ? 
				GameMode.CREATIVE:
					gm.equalsIgnoreCase("ADVENTURE") || gm.equalsIgnoreCase("a") || gm.equalsIgnoreCase("2") ? 
							GameMode.ADVENTURE:
								gm.equalsIgnoreCase("SPECTATOR") || gm.equalsIgnoreCase("3")? 
										GameMode.SPECTATOR:
												GameMode.SURVIVAL;
												
		player.setGameMode(gamemode);
		return "gamemode has been set to "+(gamemode.equals(GameMode.CREATIVE) ? "CREATIVE":
			gamemode.equals(GameMode.ADVENTURE) ? "ADVENTURE":
				gamemode.equals(GameMode.SPECTATOR) ? "SPECTATOR":"SURVIVAL");
				
	}
	
	String SetSpeed(Player player ,int speedValue) {
		// Clamps to 0..10 and maps n to (n+1)/10. For example, 4 gives 0.5 and 9 gives 1.0, the
		// same as 10 or more. Walk and fly speed get the same value.
		float speed = speedValue <= 0 ?
				0:speedValue >= 10 ? 
						1:((speedValue+1)/10f);
							
		player.setFlySpeed(speed);
		player.setWalkSpeed(speed);
		
		// Shows the clamped integer, not the float speed.
		return messagePrefix+ChatColor.WHITE+"Speed set to "+ChatColor.GOLD+
				(speedValue <= 0 ?
					0:speedValue >= 10 ? 
							10:speedValue)+
					ChatColor.WHITE+".";
	}
	
	/**
	 * Returns whether a provider was found; onEnable ignores the result.
	 */
	private boolean setupChat() {
        RegisteredServiceProvider<Chat> chatProvider = getServer().getServicesManager().getRegistration(Chat.class);
        if (chatProvider != null)
            chat = chatProvider.getProvider();
        return (chat != null);
    }
	
	public String getPrivateStructure(String sender, String receiver, String structure) {
		String message = structure.replaceAll("<sender>", sender);
		message = message.replaceAll("<receiver>", receiver);
		message = message.replaceAll("&", "§");
		return message;
	}
	
	/**
	 * Names are substituted first and '&' is translated last, so '&' codes inside Vault prefixes
	 * and suffixes also become colors.
	 */
	public String getStructure(Player player, String structure) {
		String message = structure.replaceAll("<name>", player.getName());
		if (chat != null) {
			message = message.replace("<sufix>", chat.getPlayerSuffix(player));
			message = message.replace("<prefix>", chat.getPlayerPrefix(player));
		}
		message = message.replaceAll("&", "§");
		return message;
	}
	
	/**
	 * Joins the elements from startFrom onward with single spaces. For example,
	 * ["Steve","hello","there"] from 1 gives "hello there". An element must exist at startFrom,
	 * which the length > 1 checks ensure.
	 */
	private String ConbineString(int startFrom, String[] array) {
		String s = array[startFrom];
		for(int x = startFrom+1; x < array.length; x++) {
			s = s+" "+array[x];
		}
		return s;
	}
	
	/**
	 * Accepts only text that parses as an int, so "1.5" and values beyond int range return false.
	 */
	public boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } 	catch (NumberFormatException nfe) {
            return false;
        }
    }
	
	/**
	 * An empty name sets a bold blank display name and drops the lore. Attribute and potion
	 * tooltips are hidden either way.
	 */
	public ItemStack CreateItem(String name, List<String> loreList, Material material) {
		ItemStack item = new ItemStack(material, 1);
		ItemMeta meta = item.getItemMeta();
		if(!name.equalsIgnoreCase("")) {
			meta.setDisplayName(name);
			meta.setLore(loreList);
		} else {
			meta.setDisplayName(ChatColor.BOLD+" ");
		}
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
		item.setItemMeta(meta);
		return item;
	}
	
	public ItemStack CreateItem(String name, List<String> loreList, Material material, int data) {
		// The variant value is narrowed to a byte and passed as the item's data.
		ItemStack item = new ItemStack(material, 1, (byte)data);
		ItemMeta meta = item.getItemMeta();
		if(!name.equalsIgnoreCase("")) {
			meta.setDisplayName(name);
			meta.setLore(loreList);
		} else {
			meta.setDisplayName(ChatColor.BOLD+" ");
		}
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
		item.setItemMeta(meta);
		return item;
	}
	
	public ItemStack CreateItem(String name, List<String> loreList, String url) {
		// Damage value 3 on the legacy skull item is the player head. An empty url returns it
		// bare, without name or lore.
		ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
		if(url.isEmpty())
			return head;
		SkullMeta headMeta = (SkullMeta) head.getItemMeta();
		// The skin is carried as a "textures" property whose value is Base64 JSON pointing at the
		// url. It is stored in the meta's private profile field by reflection. If the field is
		// missing or inaccessible, the stack trace is printed and the head keeps its default skin,
		// but name and lore are still applied.
		GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        profile.getProperties().put("textures", new Property("textures", Base64Coder.encodeString("{textures:{SKIN:{url:\"" + url + "\"}}}")));
        try {
            Field profileField = headMeta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(headMeta, profile);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException error) {
            error.printStackTrace();
        }
        
        if(!name.equalsIgnoreCase("")) {
			headMeta.setDisplayName(name);
			headMeta.setLore(loreList);
		} else {
			headMeta.setDisplayName(ChatColor.BOLD+" ");
		}
        
        headMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		headMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        head.setItemMeta(headMeta);
		return head;
	}
	
	/**
	 * Copies into a new, resizable ArrayList in array order.
	 */
	List<String> arrayToList(String[] array) {
		List<String> newList = new ArrayList<String>();
		for (String s: array) {
			newList.add(s);
		}
		return newList;
	}
	
	public enum TimeType {
		DAY, NIGHT, IGNORE;
	}
	
	public enum WeatherType {
        CLEAR, RAIN, STORM, IGNORE;
	}
	
	public enum ServerMode {
		NONE, HUB, LOBBY;
	}
	
	public enum ExecutionType {
		COMMAND, NONE;
	}
}

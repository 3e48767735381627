/*
 * Static fields holding the loaded settings, read by BotSaves and VanishListener without any
 * instance being passed around.
 */
package eu.lannotix.alandioda.DCWM.spigot;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Saves {
	public static boolean showPlayersOnline;
	public static boolean discordJoinedMessageEnabled;
	public static boolean discordLeftMessageEnabled;
	public static boolean useMinecraftNicknames;
	public static boolean useDiscordNicknames;
	public static boolean canUseColorCodes;
	public static boolean useBuilder;
	public static boolean showRawText;
	public static boolean areSeparateServer;
	public static boolean separateServerCount;
	public static boolean isBungeeCord;
	public static boolean isUsingVanish;
	public static boolean bungeeDeathMessageEnabled;
	public static boolean debug;
	/**
	 * inGameChatStyle is a template whose & becomes § and whose <name> and <message> placeholders
	 * BotSaves fills in.
	 */
	public static String inGameChatStyle;
	public static String discordChatStyle;
	public static String joinDiscordStyle;
	public static String leaveDiscordStyle;
	public static String botPlayingText;
	public static String deathMessage;
	public static Color color;
	/**
	 * These are boxed ids; BotSaves compares textChannelID with a channel's long id, which unboxes
	 * it.
	 */
	public static Long guildID;
	public static Long textChannelID;
	/**
	 * The word and prefix lists start empty rather than null, so they can be read before any
	 * settings are loaded.
	 */
	public static List<String> bannedWords = new ArrayList<>();
	public static List<String> bannedPrefixes = new ArrayList<>();
	public static List<String> bannedFWords = new ArrayList<>();
	public static List<String> bannedFPrefixes = new ArrayList<>();
}

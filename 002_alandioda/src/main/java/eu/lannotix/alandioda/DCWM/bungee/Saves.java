/*
 * Static fields hold settings shared across the whole process with no instance or locking; each
 * starts at its Java default (false or null) until other code assigns it.
 */
package eu.lannotix.alandioda.DCWM.bungee;

import java.awt.Color;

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
    public static boolean onlyBungeecord;
    public static String inGameChatStyle;
    public static String discordChatStyle;
    public static String joinDiscordStyle;
    public static String leaveDiscordStyle;
    public static String botPlayingText;
    public static String separateServerCountText;
    /**
     * Stays null until assigned, so reading it first needs a null check.
     */
    public static Color color;
    /**
     * These IDs are boxed Long, so unset they are null rather than zero, and unboxing them before
     * assignment throws NullPointerException.
     */
    public static Long guildID;
    public static Long textChannelID;
}

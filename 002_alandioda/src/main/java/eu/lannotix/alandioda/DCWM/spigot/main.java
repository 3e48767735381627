/*
 * Loads Bukkit's config.yml into the static Saves fields, starts the bot through BotSaves, opens
 * the outgoing BungeeCord channel, and registers itself as listener, plus VanishListener when
 * configured. Joins, quits and uncancelled chat are sent to BotSaves.SendEventMessageToDiscord
 * with the player. The player count is refreshed here only when isBungeeCord is off; the proxy
 * plugin updates it on its own logins and disconnects. sendToBungeeCord writes the tag and name
 * pair that the proxy's onPluginMessage reads. /dcwm reload hands over to BotSaves.Reload.
 */
package eu.lannotix.alandioda.DCWM.spigot;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

import eu.lannotix.alandioda.emoji.Emoji;

/** Spigot side of DCWM: bridges the game chat, joins and leaves with one Discord text channel. */
public class main extends JavaPlugin implements Listener {
	public boolean isEnabled, isSetUp;
	public Emoji emojis;
	public FileConfiguration config;
	BotSaves botSaves;

	@Override
	public void onEnable() {
		// LoadFile must precede LoadConfig, which reads the config field it sets.
		LoadFile();
		LoadConfig(config);
		emojis = new Emoji();
		isEnabled = true;
		botSaves = new BotSaves(this, config);
		botSaves.StartBot();
		// Bukkit rejects sendPluginMessage on a channel not registered as outgoing, so this must
		// precede any vanish message.
		getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		getServer().getPluginManager().registerEvents(this, this);
		// Read once at enable, so VanishListener exists only if the flag was on then.
		if (Saves.isUsingVanish)
			getServer().getPluginManager().registerEvents(new VanishListener(this), this);
	}

	void LoadFile() {
		// saveDefaultConfig writes the bundled file only when none exists; reloadConfig then reads
		// the file on disk.
		saveDefaultConfig();
		reloadConfig();
		config = getConfig();
	}

	void LoadConfig(FileConfiguration config) {
		Saves.debug = config.getBoolean("debug");
		Saves.useDiscordNicknames = config.getBoolean("useDiscordNicknames");
		Saves.showRawText = config.getBoolean("showRawText");
		Saves.canUseColorCodes = config.getBoolean("canUseColorCodes");
		Saves.inGameChatStyle = config.getString("inGameChatStyle");
		Saves.useBuilder = config.getBoolean("useBuilder");
		Saves.color = Color.decode(config.getString("color"));
		Saves.guildID = config.getLong("guildID");
		Saves.textChannelID = config.getLong("textChannelID");
		Saves.isBungeeCord = config.getBoolean("isBungeeCord");
		Saves.showPlayersOnline = config.getBoolean("showPlayersOnline");
		Saves.botPlayingText = config.getString("botPlayingText");
		Saves.isUsingVanish = config.getBoolean("isUsingVanish");
		Saves.discordJoinedMessageEnabled = config.getBoolean("discordJoinedMessageEnabled");
		Saves.discordLeftMessageEnabled = config.getBoolean("discordLeftMessageEnabled");
		Saves.joinDiscordStyle = config.getString("joinDiscordStyle");
		Saves.leaveDiscordStyle = config.getString("leaveDiscordStyle");
		Saves.discordChatStyle = config.getString("discordChatStyle");
	}

	/** Sends TAG and NAME as a plugin message through the player's connection to the BungeeCord proxy. */
	void sendToBungeeCord(Player player, String tag, String name) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Writing to a byte array cannot really fail, so the checked exception is wrapped.
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			// Order matters: the proxy reads the tag first, then the name.
			out.writeUTF(tag);
			out.writeUTF(name);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Sent over this player's connection, so an online player is needed.
		player.sendPluginMessage(this, "BungeeCord", bytes.toByteArray());
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Returning false makes Bukkit show the command's usage. Extra arguments, another word or
		// no dcwm.reload permission all take this path.
		if (args.length != 1 || !args[0].equalsIgnoreCase("reload") || !sender.hasPermission("dcwm.reload"))
			return false;
		botSaves.Reload();
		return true;
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		if (Saves.discordJoinedMessageEnabled)
			botSaves.SendEventMessageToDiscord(e.getPlayer(), Saves.joinDiscordStyle);
		// Behind a proxy the count is left to the proxy plugin.
		if (!Saves.isBungeeCord)
			botSaves.UpdatePlayerCount();
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		if (Saves.discordLeftMessageEnabled)
			botSaves.SendEventMessageToDiscord(e.getPlayer(), Saves.leaveDiscordStyle);
		if (!Saves.isBungeeCord)
			botSaves.UpdatePlayerCount();
	}

	/**
	 * ignoreCancelled skips chat another plug-in has already cancelled.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onChat(AsyncPlayerChatEvent e) {
		// AsyncPlayerChatEvent can fire off the main thread, so this call may run on a chat
		// thread.
		botSaves.SendEventMessageToDiscord(e.getPlayer(), Saves.discordChatStyle.replace("<message>", e.getMessage()));
	}
}

/*
 * Loads config.yml into the static Saves fields, starts the Discord bot through BotSaves, and
 * registers both reload commands and itself as listener. Proxy logins, disconnects and uncancelled
 * non-command chat are formatted with the join, leave and chat styles and passed to
 * BotSaves.SendEventMessageToDiscord. Logins and disconnects also refresh the player count. A
 * backend's DiscordVanish or DiscordUnVanish plugin message posts that player's leave or join text
 * instead. Saves is shared state, so LoadConfig has to run before BotSaves is built and before any
 * handler reads a style.
 */
package eu.lannotix.alandioda.DCWM.bungee;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

import eu.lannotix.alandioda.emoji.Emoji;

/**
 * BungeeCord side of DCWM: bridges the network's chat, joins and leaves (and the servers' vanish messages) with one
 * Discord text channel; /dcwm reload (console) reads config.yml again.
 */
public class main extends Plugin implements Listener {
	/**
	 * isEnabled turns true only after the config and the emoji table exist.
	 */
	public boolean isEnabled, isSetUp;
	public Emoji emojis;
	/**
	 * Reassigned by every LoadConfig; BotSaves gets the object present at enable time.
	 */
	Configuration config;
	BotSaves botSaves;

	@Override
	public void onEnable() {
		// Must come first: BotSaves and every handler read the Saves fields filled here.
		LoadConfig();
		emojis = new Emoji();
		isEnabled = true;
		botSaves = new BotSaves(this, config);
		botSaves.StartBot();
		getProxy().getPluginManager().registerCommand(this, new DCWMCommand(this));
		getProxy().getPluginManager().registerCommand(this, new DiscordChatWithMinecraftCommand(this));
		getProxy().getPluginManager().registerListener(this, this);
	}

	/** Also resolves the guild and channel again and refreshes the count, when the bot runs. */
	void Reload() {
		LoadConfig();
		// With no bot running, a reload refreshes only the Saves fields.
		if (botSaves.bot != null) {
			botSaves.UpdateStatus();
			botSaves.UpdatePlayerCount();
		}
		getLogger().info("Reloaded.");
	}

	void LoadConfig() {
		File file = new File(getDataFolder(), "config.yml");
		try {
			// The bundled default is copied only on first run, so an edited file is never
			// overwritten.
			if (!file.exists()) {
				getDataFolder().mkdirs();
				try (InputStream in = getResourceAsStream("config.yml")) {
					Files.copy(in, file.toPath());
				}
			}
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			Saves.showPlayersOnline = config.getBoolean("showPlayersOnline");
			Saves.discordJoinedMessageEnabled = config.getBoolean("discordJoinedMessageEnabled");
			Saves.discordLeftMessageEnabled = config.getBoolean("discordLeftMessageEnabled");
			Saves.useMinecraftNicknames = config.getBoolean("useMinecraftNicknames");
			Saves.useDiscordNicknames = config.getBoolean("useDiscordNicknames");
			Saves.canUseColorCodes = config.getBoolean("canUseColorCodes");
			Saves.useBuilder = config.getBoolean("useBuilder");
			Saves.showRawText = config.getBoolean("showRawText");
			Saves.areSeparateServer = config.getBoolean("areSeparateServer");
			Saves.separateServerCount = config.getBoolean("separateServerCount");
			Saves.onlyBungeecord = config.getBoolean("onlyBungeecord");
			Saves.inGameChatStyle = config.getString("inGameChatStyle");
			Saves.discordChatStyle = config.getString("discordChatStyle");
			Saves.joinDiscordStyle = config.getString("joinDiscordStyle");
			Saves.leaveDiscordStyle = config.getString("leaveDiscordStyle");
			Saves.botPlayingText = config.getString("botPlayingText");
			Saves.separateServerCountText = config.getString("separateServerCountText");
			// Color.decode reads a hex string such as #7289da, the colour the embeds show.
			Saves.color = Color.decode(config.getString("color"));
			Saves.guildID = config.getLong("guildID");
			Saves.textChannelID = config.getLong("textChannelID");
		} catch (IOException e) {
			// Only IOException is caught and logged; config and the Saves fields keep their
			// previous values.
			getLogger().severe("Cannot read " + file + ": " + e);
		}
	}

	@EventHandler
	public void onJoin(PostLoginEvent e) {
		if (Saves.discordJoinedMessageEnabled)
			botSaves.SendEventMessageToDiscord(e.getPlayer().getName(), Saves.joinDiscordStyle);
		// Runs even when the join text is off, so the presence count follows every login.
		botSaves.UpdatePlayerCount();
	}

	@EventHandler
	public void onQuit(PlayerDisconnectEvent e) {
		if (Saves.discordLeftMessageEnabled)
			botSaves.SendEventMessageToDiscord(e.getPlayer().getName(), Saves.leaveDiscordStyle);
		botSaves.UpdatePlayerCount();
	}

	@EventHandler
	public void onChat(ChatEvent e) {
		// Commands (text starting with "/") and chat cancelled earlier are skipped. The replace is
		// literal, so a "$" in the message passes unchanged. For example, the style "<player>:
		// <message>" with "hi" gives "<player>: hi" before BotSaves sees it.
		if (!e.isCancelled() && !e.isCommand())
			botSaves.SendEventMessageToDiscord(((ProxiedPlayer) e.getSender()).getName(),
					Saves.discordChatStyle.replace("<message>", e.getMessage()));
	}

	/** A server's "DiscordVanish NAME" / "DiscordUnVanish NAME" (spigot.VanishListener) posts NAME's leave / join text. */
	@EventHandler
	public void onPluginMessage(PluginMessageEvent e) throws IOException {
		// Only the BungeeCord channel carries the payload that spigot main.sendToBungeeCord
		// writes.
		if (!e.getTag().equals("BungeeCord"))
			return;
		// The payload is two writeUTF strings, tag then name, each a two-byte length followed by
		// modified UTF-8.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(e.getData()));
		String tag = in.readUTF();
		// The name is read only when the matching flag is on; any other tag is ignored, and a
		// short payload throws out of the handler.
		if (tag.equals("DiscordVanish") && Saves.discordLeftMessageEnabled)
			botSaves.SendEventMessageToDiscord(in.readUTF(), Saves.leaveDiscordStyle);
		else if (tag.equals("DiscordUnVanish") && Saves.discordJoinedMessageEnabled)
			botSaves.SendEventMessageToDiscord(in.readUTF(), Saves.joinDiscordStyle);
	}
}

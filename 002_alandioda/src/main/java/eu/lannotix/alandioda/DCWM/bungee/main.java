package eu.lannotix.alandioda.DCWM.bungee;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/** BungeeCord side of DCWM: reads its config.yml into Saves; /dcwm reload (console) reads it again. */
public class main extends Plugin {

	@Override
	public void onEnable() {
		LoadConfig();
		getProxy().getPluginManager().registerCommand(this, new Reload1(this));
		getProxy().getPluginManager().registerCommand(this, new Reload2(this));
	}

	void Reload() {
		LoadConfig();
		getLogger().info("Reloaded.");
	}

	void LoadConfig() {
		File file = new File(getDataFolder(), "config.yml");
		try {
			if (!file.exists()) {
				getDataFolder().mkdirs();
				try (InputStream in = getResourceAsStream("config.yml")) {
					Files.copy(in, file.toPath());
				}
			}
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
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
			Saves.color = Color.decode(config.getString("color"));
			Saves.guildID = config.getLong("guildID");
			Saves.textChannelID = config.getLong("textChannelID");
		} catch (IOException e) {
			getLogger().severe("Cannot read " + file + ": " + e);
		}
	}
}

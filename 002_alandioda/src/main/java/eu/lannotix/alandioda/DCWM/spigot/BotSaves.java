/*
 * Bridges a Discord bot and the Minecraft server. StartBot logs the bot in and registers a
 * listener that relays posts in the configured channel to every online player. A delayed
 * UpdateStatus then resolves the guild and channel and sets main's isEnabled and isSetUp flags.
 * Those flags gate both directions, the relay and posts to Discord, and settings come from the
 * static Saves fields.
 */
package eu.lannotix.alandioda.DCWM.spigot;

import com.tjplaysnow.discord.object.Bot;
import com.tjplaysnow.discord.object.ThreadSpigot;

import net.dv8tion.jda.core.EmbedBuilder;
import net.dv8tion.jda.core.entities.Game;
import net.dv8tion.jda.core.entities.Guild;
import net.dv8tion.jda.core.entities.TextChannel;
import net.dv8tion.jda.core.events.message.MessageReceivedEvent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;

public class BotSaves {
	 
	public Bot bot;
	public String TOKEN = "none";
	public final String PREFIX = "!";
	public Guild guild;
	public TextChannel textChannel;
	public TextChannel commandChannel;
	public Game.GameType gameType;
	main m;
	public BotSaves(main m, Configuration conf){
		this.m = m;
		TOKEN = conf.getString("TOKEN");
		// valueOf needs an exact enum constant name, case included; any other text throws, and no
		// object is built.
		gameType = Game.GameType.valueOf(conf.getString("bot_status"));
	}
	void StartBot(){
		// The literal "none" marks an unset token; the plugin is then disabled and no bot is
		// created.
		if (!( TOKEN.equals("none"))) {
			bot = new Bot(TOKEN, PREFIX);
			bot.setBotThread(new ThreadSpigot(m));
			bot.addEvent((event) -> {
				if (event instanceof MessageReceivedEvent) {
					MessageReceivedEvent e = (MessageReceivedEvent)event;
					// Bot authors are skipped, so posts this bot makes are never relayed back into
					// the game.
					if(m.isEnabled && m.isSetUp && !e.getAuthor().isBot()) {
							if(textChannel != null && guild != null) {
								if(e.getChannel().getIdLong() == Saves.textChannelID) {
									
									String nickname = guild.getMember(e.getAuthor()).getNickname();
									String name;
									if(Saves.useDiscordNicknames && nickname != null && !nickname.isEmpty()) {
										name = nickname;
									} else {
										name = e.getAuthor().getName();
									}
									if(Saves.debug)
										m.getLogger().info("Message sent: " + System.currentTimeMillis());
									if(Saves.showRawText) {
										String text = e.getMessage().getContentDisplay();
										SendMessageToMinecraft(name, m.emojis.getEmojiFromText(text));
									} else {
										SendMessageToMinecraft(name, e.getMessage().getContentDisplay());
									}
									
								} 
								
							} else {
								m.getLogger().info("Error: text channel or guild is not defined!");
							}
					}
				} 
				
				return false;
			});
			
			// UpdateStatus runs on the main thread 160 ticks later, about eight seconds at 20
			// ticks per second; guild and textChannel stay null until it has run.
			org.bukkit.Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(m, new Runnable() {
				
				@Override
				public void run() {
					UpdateStatus();
					
				}
			}, 160);
			// This runs before the delayed status check, so it only sets the presence if isEnabled
			// was already true.
			UpdatePlayerCount();
		} else {
			m.isEnabled = false;
			m.getLogger().info("Please specify the bot's token.");
		}
	}
	
	
	
	void SendMessageToMinecraft(String name, String message) {
		if(Saves.debug)
			m.getLogger().info("TestMessage: " + name + ": " + message);
		// Removing the section sign stops Discord text from carrying Minecraft formatting codes.
		if(!Saves.canUseColorCodes) {
			message = message.replaceAll(String.valueOf('\u00A7'), "");
		}
		// With style "&7<name>: <message>", name Ann and message hi, this yields "§7Ann: hi"; the
		// name goes in first, so "<name>" typed in a message stays literal.
		String toSend = Saves.inGameChatStyle.replaceAll("&", "\u00A7");
		toSend = toSend.replace("<name>", name);
		toSend = toSend.replace("<message>", message);
		for(Player p : Bukkit.getOnlinePlayers())
			p.sendMessage(toSend);
	}
	
	/**
	 * Repeats the guild and channel lookup after rereading config; on BungeeCord, UpdateStatus
	 * does nothing and the player count is skipped.
	 */
	public void Reload() {
		m.LoadFile();
		m.LoadConfig(m.config);
		UpdateStatus();
		if(!Saves.isBungeeCord)
			UpdatePlayerCount();
		m.getLogger().info("Reloaded.");
	}
	
	void SendEventMessageToDiscord(Player player, String structure) {
		// UpdateStatus leaves isEnabled true only when it found textChannel, which the sends below
		// rely on.
		if(m.isEnabled && m.isSetUp ) {
			String toSend = structure.replaceAll("<name>", player.getName());
			if(Saves.useBuilder) {
				EmbedBuilder builder = new EmbedBuilder();
				builder.setTitle(toSend).setColor(Saves.color);
				// Queued like plain text, so the server thread does not wait for the send.
				textChannel.sendMessage(builder.build()).queue();
			} else {
				textChannel.sendMessage(toSend).queue();
			}
		}
	}
	private void UpdateStatus() {
		if(!Saves.isBungeeCord) {
			m.isEnabled = true;
			// isSetUp is false while the lookups run, so the listener ignores Discord input; it
			// ends true whatever the outcome, and isEnabled records success.
			m.isSetUp = false;
			if(Saves.debug)
				m.getLogger().info("Is enabled: " + m.isEnabled + ", Is SetUp: " + m.isSetUp);
			guild = bot.getBot().getGuildById(Saves.guildID);
			if(Saves.debug) {
				m.getLogger().info("Guilds: ");
				for(Guild g : bot.getBot().getGuilds())
					m.getLogger().info(g.getName() + " <-> " + g.getIdLong());
			}
			
			if(guild != null) {
				textChannel = guild.getTextChannelById(Saves.textChannelID);
				if(textChannel == null) {
					m.isEnabled = false;
					m.getLogger().info("The text channel ID is not set up properly!");
				} 
			} else {
				m.isEnabled = false;
				m.getLogger().info("The guild ID is not set up properly!");
			}
			
			
			
			if(m.isEnabled)
				m.getLogger().info("Everything set up correctly!");
			m.isSetUp = true;
		}
		
	}
	
	void UpdatePlayerCount() {
		if(m.isEnabled) {
			if(gameType == null)
				gameType = Game.GameType.DEFAULT;
			if(Saves.showPlayersOnline) {
				org.bukkit.Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(m, new Runnable() {
					
					@Override
					public void run() {
						// The count is taken when the task runs two ticks later, not when this
						// method is called.
						int size = Bukkit.getOnlinePlayers().size();
						if(Saves.botPlayingText != null && !Saves.botPlayingText.equals("")) {
							String botText = Saves.botPlayingText.replaceAll("<number>", "" + size);
							bot.getBot().getPresence().setGame(Game.of(gameType, botText));
						} else {
							// For example, 1 gives "1 player on the server." and 3 gives "3
							// players on the server."
							String botText = size + (size == 1 ? " player" : " players") + " on the server.";
							bot.getBot().getPresence().setGame(Game.of(gameType, botText));
						}
						
					}
				}, 2);
			}
		}
		
	}
}

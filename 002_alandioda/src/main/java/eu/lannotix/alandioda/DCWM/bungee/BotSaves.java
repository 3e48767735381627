package eu.lannotix.alandioda.DCWM.bungee;

import java.util.concurrent.TimeUnit;

import com.tjplaysnow.discord.object.Bot;
import com.tjplaysnow.discord.object.ThreadBungee;

import net.dv8tion.jda.core.EmbedBuilder;
import net.dv8tion.jda.core.entities.Game;
import net.dv8tion.jda.core.entities.Guild;
import net.dv8tion.jda.core.entities.TextChannel;
import net.dv8tion.jda.core.events.message.MessageReceivedEvent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.Configuration;

/**
 * The proxy's Discord connection, as spigot.BotSaves is one server's: guild and textChannel stay null until
 * UpdateStatus runs.
 */
public class BotSaves {
    public Bot bot;
    public String TOKEN;
    public final String PREFIX = "!";
    public Guild guild;
    public TextChannel textChannel;
    public Game.GameType gameType;
    main m;

    public BotSaves(main m, Configuration conf) {
        this.m = m;
        TOKEN = conf.getString("TOKEN");
        gameType = Game.GameType.valueOf(conf.getString("bot_status"));
    }

    void StartBot() {
        if (TOKEN.equals("none")) {
            m.isEnabled = false;
            m.getLogger().info("Please specify the bot's token.");
            return;
        }
        bot = new Bot(TOKEN, PREFIX);
        bot.setBotThread(new ThreadBungee(m));
        bot.addEvent(event -> {
            if (event instanceof MessageReceivedEvent) {
                MessageReceivedEvent e = (MessageReceivedEvent) event;
                // Bot accounts are dropped, so the bot's own posts are not echoed back into the game.
                if (m.isEnabled && m.isSetUp && !e.getAuthor().isBot() && e.getChannel().getIdLong() == Saves.textChannelID) {
                    String nickname = guild.getMember(e.getAuthor()).getNickname();
                    String name = Saves.useDiscordNicknames && nickname != null && !nickname.isEmpty() ? nickname : e.getAuthor().getName();
                    String text = e.getMessage().getContentDisplay();
                    SendMessageToMinecraft(name, Saves.showRawText ? m.emojis.getEmojiFromText(text) : text);
                }
            }
            return false;
        });
        // 8 seconds, the 160 ticks of the Spigot side.
        m.getProxy().getScheduler().schedule(m, this::UpdateStatus, 8, TimeUnit.SECONDS);
        UpdatePlayerCount();
    }

    void SendMessageToMinecraft(String name, String message) {
        if (!Saves.canUseColorCodes)
            message = message.replace("\u00A7", "");
        // & codes become § before the name and message go in, so an & typed in Discord stays literal.
        String toSend = Saves.inGameChatStyle.replace("&", "\u00A7").replace("<name>", name).replace("<message>", message);
        for (ProxiedPlayer p : m.getProxy().getPlayers())
            p.sendMessage(toSend);
    }

    void SendEventMessageToDiscord(String name, String structure) {
        if (m.isEnabled && m.isSetUp) {
            String toSend = structure.replace("<name>", name);
            if (Saves.useBuilder)
                textChannel.sendMessage(new EmbedBuilder().setTitle(toSend).setColor(Saves.color).build()).queue();
            else
                textChannel.sendMessage(toSend).queue();
        }
    }

    /** isSetUp stays false while the guild and channel are resolved; it ends true, with isEnabled false on failure. */
    void UpdateStatus() {
        m.isEnabled = true;
        m.isSetUp = false;
        guild = bot.getBot().getGuildById(Saves.guildID);
        if (guild != null) {
            textChannel = guild.getTextChannelById(Saves.textChannelID);
            if (textChannel == null) {
                m.isEnabled = false;
                m.getLogger().info("The text channel ID is not set up properly!");
            }
        } else {
            m.isEnabled = false;
            m.getLogger().info("The guild ID is not set up properly!");
        }
        if (m.isEnabled)
            m.getLogger().info("Everything set up correctly!");
        m.isSetUp = true;
    }

    void UpdatePlayerCount() {
        if (m.isEnabled && Saves.showPlayersOnline) {
            // Counts the network 100 ms (the Spigot side's 2 ticks) later, once a leaving player is gone.
            m.getProxy().getScheduler().schedule(m, () -> {
                int size = m.getProxy().getPlayers().size();
                String botText = Saves.botPlayingText != null && !Saves.botPlayingText.isEmpty()
                        ? Saves.botPlayingText.replace("<number>", "" + size)
                        : size + (size == 1 ? " player" : " players") + " on the server.";
                bot.getBot().getPresence().setGame(Game.of(gameType, botText));
            }, 100, TimeUnit.MILLISECONDS);
        }
    }
}

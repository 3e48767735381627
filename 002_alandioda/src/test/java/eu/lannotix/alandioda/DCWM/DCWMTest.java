/*
 * Runs the plug-in end to end on a scripted CraftServer or BungeeCord, driven by text lines such
 * as join, chat, tick or "discord say", and checks their output lists. Each test writes a
 * config.yml derived from the built default into a temp folder. It then packs target/classes into
 * a jar and enables the plug-in from it. start, setUp and proxy build on one another to reach
 * guild 100 with channel 200 and the bot set up after 160 ticks. The tests cover the missing
 * token, the set-up check, Discord-to-game messages with emoji names, embeds, presence text,
 * reload and vanish traffic through the proxy.
 */
package eu.lannotix.alandioda.DCWM;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.md_5.bungee.BungeeCord;

/** The servers load the plug-in from a jar (see the pom), so the tests pack target/classes into one first. */
class DCWMTest {
	/**
	 * JUnit gives each test a new folder, so configs and jars never leak between tests.
	 */
	@TempDir
	File dir;
	CraftServer server;
	BungeeCord proxy;

	/** Packs target/classes into DIR/jars/DCWM.jar. */
	File jar() throws IOException {
		// Relative path: tests must run from the module folder after compilation.
		Path classes = Path.of("target/classes");
		File jar = new File(dir, "jars/DCWM.jar");
		jar.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)); var files = Files.walk(classes)) {
			// The cast turns the stream's iterator into an Iterable for the for-each loop.
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// Jar entry names need "/" even where the file separator is "\".
				out.putNextEntry(new JarEntry(classes.relativize(f).toString().replace(File.separatorChar, '/')));
				Files.copy(f, out);
			}
		}
		return jar;
	}

	/** The default config.yml with the lines given ("key: value") in place of the default's, in DATA/config.yml. */
	void config(String data, String... lines) throws IOException {
		String text = Files.readString(Path.of("target/classes/config.yml"));
		for (String line : lines)
			text = text.replaceAll("(?m)^" + line.split(":")[0] + ":.*$", line);
		new File(dir, data).mkdirs();
		Files.writeString(new File(dir, data + "/config.yml").toPath(), text);
	}

	/** A Spigot server with the plug-in, its config given as in config(...), and the stand-in Discord's guild 100. */
	void start(String... lines) throws IOException {
		// Written before enable, so the plug-in's saveDefaultConfig finds and keeps it.
		config("plugins/DCWM", lines);
		server = new CraftServer(dir);
		server.line("discord guild 100 Lannotix");
		// The test's loader is the parent, so the plug-in shares the server API classes.
		server.enable(new URLClassLoader(new URL[] { jar().toURI().toURL() }, getClass().getClassLoader()));
	}

	/** Started with a token, the channel 200 created and the 160 ticks run. */
	void setUp(String... lines) throws IOException {
		// Appends the token after the caller's lines, so setUp("useBuilder: true") writes both
		// lines.
		String[] all = java.util.Arrays.copyOf(lines, lines.length + 1);
		all[lines.length] = "TOKEN: abc";
		start(all);
		// Created before tick 160 so the set-up check finds the channel.
		server.line("discord channel 100 200 general");
		server.line("tick 160");
		server.line("join Bob");
	}

	/** The proxy with the plug-in, its config given as in config(...), guild 100 with channel 200, 8 s passed, Bob and
	 * Amy on the network. */
	void proxy(String... lines) throws IOException {
		config("plugins/DCWM", lines);
		// Called only to write jars/DCWM.jar, the folder the proxy loads plug-ins from.
		jar();
		proxy = new BungeeCord(dir);
		proxy.line("discord guild 100 Lannotix");
		// Unlike setUp, the channel already exists at enable time.
		proxy.line("discord channel 100 200 general");
		proxy.enable(new File(dir, "jars"));
		proxy.line("tick 160");
		proxy.line("join Bob");
		proxy.line("join Amy");
	}

	boolean printed(String prefix) {
		return server.output.stream().anyMatch(l -> l.startsWith(prefix));
	}

	@Test
	void withoutTokenAsksForItAndSendsNothing() throws IOException {
		start();
		server.line("discord channel 100 200 general");
		server.line("tick 160");
		server.line("join Bob");
		server.line("Bob chat hi");
		server.line("discord say 200 alice hello");
		// Without a token nothing reaches Discord, and "[Bob] §9", the in-game prefix for Discord
		// text, never appears.
		assertTrue(server.output.contains("[log DCWM] Please specify the bot's token."));
		assertFalse(printed("[discord"));
		assertFalse(printed("[Bob] §9"));
	}

	@Test
	void setsUpAfter160TicksOrNamesTheWrongId() throws IOException {
		start("TOKEN: abc");
		// The check runs on exactly the 160th tick: 159 print nothing, and one more prints the
		// result.
		server.line("tick 159");
		assertFalse(printed("[log DCWM] The"));
		server.line("tick");
		assertTrue(server.output.contains("[log DCWM] The text channel ID is not set up properly!"));
		server.line("discord channel 100 200 general");
		// Reload looks up the channel again and now finds it.
		server.line("console /dcwm reload");
		assertTrue(server.output.contains("[log DCWM] Everything set up correctly!"));
	}

	@Test
	void discordMessagesReachThePlayers() throws IOException {
		setUp();
		// The expected line shows the nickname after the slash, the emoji turned into its name and
		// the § code removed.
		server.line("discord say 200 alice/Ally hi \uD83D\uDE04 \u00A7cred");
		server.line("discord say 200 bob hello");
		// Bot messages and messages from other channels are not relayed.
		server.line("discord bot 200 hook beep");
		server.line("discord channel 100 201 other");
		server.line("discord say 201 alice elsewhere");
		assertTrue(server.output.contains("[Bob] §9[Discord] §fAlly: hi :smile: cred"));
		assertTrue(server.output.contains("[Bob] §9[Discord] §fbob: hello"));
		assertFalse(printed("[Bob] §9[Discord] §fhook"));
		assertFalse(printed("[Bob] §9[Discord] §fAlly: elsewhere"));
	}

	@Test
	void keycapsAndFlagsKeepTheirEmojiNames() throws IOException {
		setUp();
		server.line("discord say 200 alice *\u20E3 \uD83C\uDDEB\uD83C\uDDF7");
		assertTrue(server.output.contains("[Bob] §9[Discord] §falice: :keycap_asterisk: :fr:"));
	}

	@Test
	void joinChatAndLeaveReachDiscordAsEmbeds() throws IOException {
		setUp("useBuilder: true");
		server.line("Bob chat hi all");
		server.line("quit Bob");
		assertTrue(server.output.contains("[discord #general] embed \"Bob joined the server.\" #7289da"));
		assertTrue(server.output.contains("[discord #general] embed \"Bob: hi all\" #7289da"));
		assertTrue(server.output.contains("[discord #general] embed \"Bob left the server.\" #7289da"));
	}

	@Test
	void presenceShowsTheOnlineCount() throws IOException {
		setUp();
		server.line("tick 2");
		assertEquals("[discord presence] DEFAULT 1 online", server.output.get(server.output.size() - 1));
		// The token must be repeated because config() rebuilds the file from the default.
		config("plugins/DCWM", "TOKEN: abc", "botPlayingText: ''");
		server.line("console /dcwm reload");
		server.line("tick 2");
		// An empty botPlayingText gives the longer "player on the server." text.
		assertEquals("[discord presence] DEFAULT 1 player on the server.", server.output.get(server.output.size() - 1));
	}

	@Test
	void reloadReadsTheConfigAndTheGuildAgain() throws IOException {
		setUp();
		config("plugins/DCWM", "TOKEN: abc", "guildID: 999");
		// The long alias reloads just like /dcwm.
		server.line("console /discordchatwithminecraft reload");
		assertTrue(server.output.contains("[log DCWM] The guild ID is not set up properly!"));
		assertEquals("[log DCWM] Reloaded.", server.output.get(server.output.size() - 1));
	}

	@Test
	void vanishAndUnvanishGoToTheProxy() throws IOException {
		// Vanish messages go out only when both flags are on.
		setUp("isUsingVanish: true", "isBungeeCord: true");
		server.line("vanish Bob");
		server.line("unvanish Bob");
		assertTrue(server.output.contains("[Bob plugin message BungeeCord] DiscordVanish Bob"));
		assertTrue(server.output.contains("[Bob plugin message BungeeCord] DiscordUnVanish Bob"));
	}

	@Test
	void bungeeWithoutTokenBridgesNothingAndReloadsFromTheConsoleOnly() throws Exception {
		proxy();
		config("plugins/DCWM", "botPlayingText: 'x <number>'");
		proxy.line("Bob chat hi");
		proxy.line("discord say 200 alice hello");
		// A player's command and "reload now" are ignored, so the text still has its default until
		// the two valid reloads.
		proxy.line("Bob /dcwm reload");
		proxy.line("console /dcwm reload now");
		// Looked up through the plug-in's class loader, so the Saves it filled is the one read.
		Class<?> saves = proxy.getPluginManager().getPlugin("DCWM").getClass().getClassLoader()
				.loadClass("eu.lannotix.alandioda.DCWM.bungee.Saves");
		assertEquals("<number> online", saves.getField("botPlayingText").get(null));
		proxy.line("console /dcwm reload");
		// "RELOAD" counts too, as the argument check ignores case; the proxy side makes two
		// reloads in all.
		proxy.line("console /discordchatwithminecraft RELOAD");
		assertEquals(2, proxy.output.stream().filter("[log] [DCWM] Reloaded."::equals).count());
		assertEquals("x <number>", saves.getField("botPlayingText").get(null));
		assertTrue(proxy.output.contains("[log] [DCWM] Please specify the bot's token."));
		assertFalse(proxy.output.stream().anyMatch(l -> l.startsWith("[discord") || l.startsWith("[Bob]")));
	}

	@Test
	void bungeeBridgesDiscordAndTheNetwork() throws IOException {
		proxy("TOKEN: abc", "useBuilder: true");
		proxy.line("discord say 200 alice/Ally hi \uD83D\uDE04");
		proxy.line("discord bot 200 hook beep");
		proxy.line("Bob chat hello");
		// A command, so it neither reaches Discord nor reloads from a player.
		proxy.line("Bob /dcwm reload");
		proxy.line("tick 2");
		proxy.line("quit Amy");
		proxy.line("tick 2");
		assertTrue(proxy.output.containsAll(List.of("[Bob] §9[Discord] §fAlly: hi :smile:",
				"[Amy] §9[Discord] §fAlly: hi :smile:", "[discord #general] embed \"Amy joined the server.\" #7289da",
				"[discord #general] embed \"Bob: hello\" #7289da", "[discord presence] DEFAULT 2 online",
				"[discord #general] embed \"Amy left the server.\" #7289da")));
		assertFalse(proxy.output.stream().anyMatch(l -> l.contains("hook") || l.contains("/dcwm")));
		// Amy's quit drops the presence from 2 to 1.
		assertEquals("[discord presence] DEFAULT 1 online", proxy.output.get(proxy.output.size() - 1));
	}

	@Test
	void bungeeReloadResolvesTheChannelAgainAndVanishPostsLeaveAndJoin() throws IOException {
		// Channel 201 is missing at set-up and created only afterwards.
		proxy("TOKEN: abc", "textChannelID: 201");
		assertTrue(proxy.output.contains("[log] [DCWM] The text channel ID is not set up properly!"));
		proxy.line("discord channel 100 201 staff");
		proxy.line("console /dcwm reload");
		// With useBuilder off, the vanish leave and join texts are posted as plain text in #staff.
		proxy.line("Bob plugin message BungeeCord DiscordVanish Bob");
		proxy.line("Bob plugin message BungeeCord DiscordUnVanish Bob");
		proxy.line("tick 2");
		assertEquals(List.of("[log] [DCWM] Everything set up correctly!", "[log] [DCWM] Reloaded.",
				"[discord #staff] Bob left the server.", "[discord #staff] Bob joined the server.",
				"[discord presence] DEFAULT 2 online"), proxy.output.subList(proxy.output.size() - 5, proxy.output.size()));
	}
}

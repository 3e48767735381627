/*
 * Runs ChatManager on a scripted CraftServer with a world "private". Servers reuse one temp
 * folder, so config edits carry over between runs. start enables the plug-in, replays set-up lines
 * and clears the output, so assertions see only what follows. edit stops the server and rewrites
 * its saved config.yml. The tests cover chat resent per world group with prefix and suffix, the
 * plain format when the custom style is off, a "$" in a prefix, chat cancelled earlier, join, quit
 * and kick texts with a private world, and /msg with its aliases.
 */
package eu.lannotix.alandioda.spigot.CM;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatManagerTest {
	@TempDir
	File dir;
	CraftServer server;

	/** Replaces text in the saved config.yml of the stopped server. */
	void edit(String from, String to) throws IOException {
		// The server is stopped first so its config.yml is saved before it is edited.
		server.stop();
		Path config = dir.toPath().resolve("plugins/ChatManager/config.yml");
		Files.writeString(config, Files.readString(config).replace(from, to));
	}

	/** A server on the folder with the world "private" and ChatManager, after the lines. */
	void start(String... lines) {
		server = new CraftServer(dir);
		// Created before enable so the plug-in knows the world.
		server.line("world private");
		server.enable(getClass().getClassLoader());
		for (String line : lines)
			server.line(line);
		// Set-up output is dropped so each assertion lists only the tested lines.
		server.output.clear();
	}

	@Test
	void chatIsResentToTheSameChatGroup() throws IOException {
		start("prefix Bob &c[Admin] ", "suffix Bob !", "join Bob", "join Amy", "Amy goto private 0 64 0", "join Cy",
				"world nether", "Cy goto nether 1 2 3");
		server.line("Bob chat &chi all");
		server.line("Amy chat alone");
		// Bob (default world) reaches Cy in the nether but not Amy in "private"; Amy's line
		// reaches only herself. & codes become § codes.
		assertEquals(List.of("[Bob] §c[Admin] §7Bob!§8: §f§chi all", "[Cy] §c[Admin] §7Bob!§8: §f§chi all",
				"[Amy] §7Amy§8: §falone"), server.output);

		edit("costume_chat_style_enabled: true", "costume_chat_style_enabled: false");
		start("join Bob");
		server.line("Bob chat &chi");
		// With the custom style off, the default "<Bob>" format stays and & codes stay
		// untranslated.
		assertEquals(List.of("[Bob] <Bob> &chi"), server.output);
	}

	@Test
	void prefixWithADollarSign() {
		start("prefix Bob &a$ ", "join Bob");
		server.line("Bob chat hi");
		// The "$" in the prefix comes out unchanged.
		assertEquals(List.of("[Bob] §a$ §7Bob§8: §fhi"), server.output);
	}

	@Test
	void chatCancelledEarlierIsNotResent() {
		start("join Bob", "join Amy");
		// Another plug-in mutes Bob: its handler (NORMAL priority) runs before ChatManager's (HIGH).
		server.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void mute(AsyncPlayerChatEvent e) {
				e.setCancelled(e.getPlayer().getName().equals("Bob"));
			}
		}, server.getPlugins().get(0));
		server.line("Bob chat hi");
		server.line("Amy chat hello");
		// Bob's cancelled line is not resent; Amy's reaches both players.
		assertEquals(List.of("[Bob] §7Amy§8: §fhello", "[Amy] §7Amy§8: §fhello"), server.output);
	}

	@Test
	void joinQuitAndKickMessages() throws IOException {
		start("join Amy", "Amy goto private 0 64 0");
		for (String line : List.of("join Bob", "quit Bob", "join Bob", "kick Bob"))
			server.line(line);
		// Bob is still online while his quit is handled; a kick is followed by a quit, which shows the text once.
		assertEquals(List.of("[Bob] §a+ §7Bob", "[Bob] §c- §7Bob", "[Bob] §a+ §7Bob", "[Bob] §c- §7Bob"), server.output);

		edit("show_join_leave_messages_in_private_worlds: false", "show_join_leave_messages_in_private_worlds: true");
		start("join Amy", "Amy goto private 0 64 0");
		server.line("join Bob");
		server.line("kick Bob");
		// With the flag on, Amy sees Bob's join and kick, and the kick's "-" appears once.
		assertEquals(List.of("[Amy] §a+ §7Bob", "[Bob] §a+ §7Bob", "[Amy] §c- §7Bob"), server.output);
	}

	@Test
	void privateMessages() {
		start("join Bob", "join Amy", "perm Amy ChatManager.message.private");
		for (String line : List.of("Amy /msg bob hello &aBob", "Amy /m Amy hi", "Amy /message Zed hi", "Amy /m Bob",
				"Bob /m Amy hi", "console /m Bob from console", "console /m Zed hi"))
			server.line(line);
		// "bob" matches any case, and & codes are translated. Each error reaches only the sender,
		// and the console is allowed, with its message also logged.
		assertEquals(List.of("[Bob] §7Amy §8-> §7Bob§8: §fhello §aBob", "[Amy] §7Amy §8-> §7Bob§8: §fhello §aBob",
				"[Amy] §8[§bChat§8] §cYou can't message yourself!", "[Amy] §8[§bChat§8] §cUnable to find Zed!",
				"[Amy] §8[§bChat§8] §cIncorrect use of command!",
				"[Bob] §8[§bChat§8] §cYou don't have permissions to execute this command!",
				"[Bob] §7Console §8-> §7Bob§8: §ffrom console", "[log ChatManager] §7Console §8-> §7Bob§8: §ffrom console",
				"[log ChatManager] §8[§bChat§8] §cUnable to find Zed!"), server.output);
	}
}

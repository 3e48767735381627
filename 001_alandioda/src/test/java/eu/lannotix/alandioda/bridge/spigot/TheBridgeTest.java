/*
 * JUnit 5 tests that drive the whole plug-in through a scripted CraftServer. Each string given to
 * server.line is a join, a command, a menu click, a movement or a run of ticks. The assertions
 * read the server's output log, the world's blocks, player state and the YAML files under the
 * temporary directory. start makes a fresh server and plug-in, arena builds a standard game
 * through the creation menus, and play, score and win take two players through a match. The two
 * MySQL tests need a database on localhost.
 */
package eu.lannotix.alandioda.bridge.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eu.lannotix.alandioda.bridge.spigot.game.Game;
import eu.lannotix.alandioda.bridge.spigot.saving.Saves;
import eu.lannotix.alandioda.spigot.bridge.NMS.NMSv_1_12_R1;

class TheBridgeTest {
	/**
	 * JUnit gives each test a new empty directory. A second start within one test reuses it, so
	 * files written before are read again.
	 */
	@TempDir
	File dir;
	CraftServer server;
	TheBridge bridge;

	@BeforeEach
	void start() {
		server = new CraftServer(dir);
		// The plug-in keeps these lists in statics; a server loads the class afresh on each start.
		Saves.teamColors.clear();
		Saves.inventoryBar.clear();
		Saves.inventoryRItems.clear();
		// The plug-in is loaded through the test's own class loader, and the result is cast to the
		// main class.
		bridge = (TheBridge) server.enable(getClass().getClassLoader());
	}

	void lines(String... lines) {
		for (String l : lines)
			server.line(l);
	}

	boolean said(String text) {
		// Matches a substring in any line printed so far in the test, not only in lines printed
		// since the last action.
		return server.output.stream().anyMatch(l -> l.contains(text));
	}

	/**
	 * Ann (op) sets up a game of two (slot 1) or four (slot 3) teams with the default kit: centre 0 64 0, spawn 10,
	 * edge 6, respawn 12, pit 14 (x), bridge 3 deep.
	 */
	void arena(int teamsSlot, int maxPlayers) {
		lines("join Ann op", "Ann /tb create arena", "Ann click " + teamsSlot, "Ann click 10 right", "Ann click 12 right",
				"Ann click 12 right", "Ann click 32 right", "Ann click 32 right");
		// Adds one right click on slot 28 for each player per team beyond the first. For example,
		// arena(1, 2) clicks it once, and countdownJoinerGetsTheLobbyBoard then sees 2/4.
		for (int i = 1; i < maxPlayers; i++)
			server.line("Ann click 28 right");
		// The centre goes first: editSettingsAndToolsSaveTheGameFile shows that a spawn set before
		// the centre is refused. Slot 0 is then used on no block, and slot 34 of the menu it opens
		// is clicked.
		lines("Ann close", "Ann hold 8", "Ann use 0 64 0", "Ann hold 2", "Ann use 10 64 0", "Ann hold 3", "Ann use 6 64 0",
				"Ann hold 4", "Ann use 12 64 0", "Ann hold 5", "Ann use 14 64 0", "Ann hold 0", "Ann use", "Ann click 34");
	}

	Game game() {
		// Null when no game named arena exists.
		return bridge.gamesList.get("arena");
	}

	int team(String player) {
		// Throws NullPointerException if the player is not in the game.
		return game().teamPlayers.get(player).teamNumber;
	}

	/** Bob and Cid join the solo arena; the game starts at once. */
	void play() {
		player("Bob");
		player("Cid");
		// Two teams of one are full once Cid joins. The 100 ticks run past the start, so the
		// callers begin in the Playing state.
		lines("Bob /tb join arena", "Cid /tb join arena", "tick 100");
	}

	void player(String name) {
		server.line("join " + name);
	}

	/** The player walks into the other team's pit. */
	void score(String player) {
		// The pit lies at x 14 on one side, mirrored to -14 for the other team. y 61 is the
		// centre's 64 less the 3-deep bridge, so team 0 walks into the pit at -14.
		server.line(player + " goto " + (team(player) == 0 ? -14 : 14) + " 61 0");
	}

	/** Three goals, a new round between them; the game ends with the last. */
	void win(String player) {
		for (int i = 0; i < 3; i++) {
			// Each new round gets 140 ticks before the next goal. No ticks follow the third goal,
			// so the caller finds the game still ending.
			if (i > 0)
				server.line("tick 140");
			score(player);
		}
	}

	@Test
	void enablePicksTheAdapterAndWritesTheDefaultBar() {
		// The server is a 1.12 R1 build, so enabling picks the matching adapter.
		assertTrue(bridge.nms instanceof NMSv_1_12_R1);
		YamlConfiguration data = YamlConfiguration.loadConfiguration(new File(dir, "plugins/TheBridge/data.yml"));
		assertEquals(Material.IRON_SWORD, data.getItemStack("Inventory.Bar.Item0").getType());
		// The default bar has a sword in slot 0 and 64 blocks in slot 3.
		assertEquals(64, data.getItemStack("Inventory.Bar.Item3").getAmount());
	}

	@Test
	void stopSavesTheGamesAndTheNextStartLoadsThem() {
		arena(1, 1);
		server.line("stop");
		// Stopping writes the game to disk, and the new start must load it from the same
		// directory.
		start();
		assertEquals(2, game().teams.size());
		assertEquals(14, game().pit.getBlockX());
		player("Bob");
		lines("Bob /tb join arena");
		// The game is only read back from the file, yet joining rebuilds its blocks. These three
		// checks look at the +x edge, at -6 two blocks lower, and at the centre.
		assertEquals(Material.RED_TERRACOTTA, server.getWorld("world").getType(6, 64, 0));
		assertEquals(Material.BLUE_TERRACOTTA, server.getWorld("world").getType(-6, 62, 0));
		assertEquals(Material.WHITE_TERRACOTTA, server.getWorld("world").getType(0, 64, 0));
	}

	@Test
	void helpAndCommandErrors() {
		lines("join Ann op", "Ann /tb help", "Ann /bridge create arena", "Ann /tb create arena", "Ann /tb edit nope",
				"Ann /tb delete nope", "Ann /tb fly", "join Eve");
		int printed = server.output.size();
		server.line("Eve /tb create x");
		// Eve is not an op, so her command prints nothing and the output size stays the same.
		assertEquals(printed, server.output.size());
		assertTrue(said("[Ann] §e/tb create <name>"));
		assertTrue(said("[Ann] §cGame already exists!"));
		// edit nope and delete nope both give this line, hence a count of 2.
		assertEquals(2, server.output.stream().filter(l -> l.equals("[Ann] §cGame doesn't exist!")).count());
		assertTrue(said("[Ann] §cIncorrect use of the command, see /tb help"));
		assertFalse(bridge.gamesList.containsKey("x"));
	}

	@Test
	void closingTheTeamSizeMenuWithoutTeamsDeletesTheGame() {
		lines("join Ann op", "Ann /tb create arena", "Ann close");
		assertTrue(said("[Ann] §eGame deleted!"));
		assertFalse(bridge.gamesList.containsKey("arena"));
		assertFalse(bridge.editMode.containsKey("Ann"));
	}

	@Test
	void editSettingsAndToolsSaveTheGameFile() {
		arena(3, 1);
		lines("Ann /tb edit arena", "Ann click 30 right", "Ann click 34");
		// Slot 3 chose four teams, and the edit keeps them.
		assertEquals(4, game().teams.size());
		YamlConfiguration file = YamlConfiguration.loadConfiguration(new File(dir, "plugins/TheBridge/data/games/arena.yml"));
		assertEquals("POS_X", file.getString("game.direction"));
		assertEquals(6, file.getInt("game.bridge.border"));
		assertEquals(3, file.getInt("game.bridge.size.y"));
		assertEquals(1, file.getInt("game.border"));
		assertEquals(1, file.getInt("game.teams.team2"));
		// team4 holds -1, which means no colour is set yet.
		assertEquals(-1, file.getInt("game.teams.team4"));
		lines("Ann /tb create b", "Ann click 1");
		assertTrue(said("\"§51. team\" | §fNot setUp yet"));
		lines("Ann close", "Ann hold 2", "Ann use 5 64 0");
		assertTrue(said("[Ann] §cPlease set the center before you set the spawn."));
		// After refusing the spawn, the plug-in moves the held slot to 8, the slot arena uses for
		// the centre.
		assertEquals(8, server.getPlayer("Ann").getInventory().getHeldItemSlot());
	}

	// The game's players leave it and its editor is out of edit mode, so the settings tool does nothing.
	@Test
	void deleteRemovesTheGame() {
		arena(1, 1);
		player("Bob");
		lines("Bob /tb join arena", "Ann /tb edit arena", "Ann close", "Ann /tb delete arena", "Ann hold 0", "Ann use");
		assertTrue(said("[Ann] §eGame deleted!"));
		assertFalse(bridge.gamesList.containsKey("arena"));
		assertFalse(bridge.playersInGames.containsKey("Bob"));
		// No line in the log may contain an error marker.
		assertFalse(said("[error]"));
	}

	@Test
	void inventoryBarEditorSavesTheBar() {
		lines("join Ann op", "Ann pickup WHITE_TERRACOTTA 64", "Ann /tb set inventory bar", "Ann click 45", "Ann click 3",
				"Ann click 45", "Ann click 13");
		assertTrue(said("[Ann] §aInventory bar set!"));
		assertEquals(Material.WHITE_TERRACOTTA, Saves.inventoryBar.get(3).getType());
		// Saving the bar closes the editor.
		assertNull(server.getPlayer("Ann").getOpenInventory());
	}

	@Test
	void playMenuJoinsTheBestGameOrSaysNoneAvailable() {
		arena(1, 1);
		player("Bob");
		lines("Bob /tb play", "Bob click 12");
		assertTrue(said("[Bob] §cNo games available"));
		lines("Bob /tb play", "Bob click 10");
		assertEquals("arena", bridge.playersInGames.get("Bob"));
		lines("Bob /tb play", "Bob /tb join arena");
		// Both the play menu and the join command answer this way for a player already in a game,
		// hence 2.
		assertEquals(2, server.output.stream().filter(l -> l.equals("[Bob] §cYou are already in a game")).count());
	}

	@Test
	void joinAndLeaveAnswerWhenNotPossible() {
		arena(1, 1);
		player("Bob");
		// The first leave comes before any join, so only its answer is expected. The second leave
		// removes Bob from the game.
		lines("Bob /tb leave", "Bob /tb join nope", "Bob /tb join arena", "Bob /tb leave");
		assertTrue(said("[Bob] §cYou are not in a game"));
		assertTrue(said("[Bob] §cGame couldn't be found"));
		assertTrue(said("[Bob] §aBob joined the game"));
		assertFalse(bridge.playersInGames.containsKey("Bob"));
	}

	// A goal does not count as a fall too (bridge 1 deep: the pit lies below the fall line); a full lobby starts at
	// once, with no countdown title after the start.
	@Test
	void wholeGameWithTwoPlayers() {
		arena(1, 1);
		// Two plain clicks on slot 32 undo arena's two right clicks there, which leaves the bridge
		// 1 deep, as the comment above says.
		lines("Ann /tb edit arena", "Ann click 32", "Ann click 32", "Ann click 34");
		player("Bob");
		lines("Bob /tb join arena", "Bob board");
		assertTrue(said("[Bob board] §6The Bridge | §4 | Waiting: §3§f1/2 | §c"));
		assertEquals("§cLeave", server.getPlayer("Bob").getInventory().getItem(8).getItemMeta().getDisplayName());
		player("Cid");
		lines("Cid /tb join arena", "tick 100");
		// The countdown title never appears, because a full lobby starts at once.
		assertFalse(said("§ein 10 s"));
		assertTrue(said("[Cid title] §cFight!"));
		Player bob = server.getPlayer("Bob");
		int team = team("Bob");
		// Team 0 gets red terracotta and team 1 blue.
		assertEquals(team == 0 ? Material.RED_TERRACOTTA : Material.BLUE_TERRACOTTA, bob.getInventory().getItem(3).getType());
		assertEquals(Material.LEATHER_HELMET, bob.getInventory().getHelmet().getType());
		server.line("Bob board");
		assertTrue(said("Kills: §3§f0 | "));
		win("Bob");
		assertTrue(said("[Cid title] " + (team == 0 ? "§cRed" : "§9Blue") + " §6wins!"));
		// The score is always written red first, so a blue win reads 0 - 3.
		assertTrue(said("[Cid subtitle] " + (team == 0 ? "§c3§f - §90" : "§c0§f - §93")));
		assertTrue(said("spawned FIREWORK"));
		assertEquals(TheBridge.GameState.Ending, game().state);
		server.line("tick 100");
		// 100 ticks after the end, the game is waiting again, every player has left, and the
		// armour is gone.
		assertEquals(TheBridge.GameState.Waiting, game().state);
		assertTrue(bridge.playersInGames.isEmpty());
		assertNull(bob.getInventory().getHelmet());
		// The goals were scored in a pit below the fall line, yet none of them counted as a fall.
		assertFalse(said("fell into the void"));
	}

	@Test
	void pvpOnlyBetweenTeamsAndNoFallDamageWhilePlaying() {
		arena(1, 1);
		player("Bob");
		player("Cid");
		lines("Bob /tb join arena", "Cid /tb join arena", "Cid hurt 5 by Bob");
		// A hit before the start is cancelled.
		assertEquals(20, server.getPlayer("Cid").getHealth());
		lines("tick 100", "Cid hurt 5 by Bob", "Cid hurt 5 fall");
		// After the start, Bob's hit costs 5 health, from 20 to 15, and the fall damage costs
		// nothing.
		assertEquals(15, server.getPlayer("Cid").getHealth());
	}

	// The default kit holds terracotta, so it builds.
	@Test
	void buildAndBreakOnlyTerracottaInsideTheBorder() {
		arena(1, 1);
		play();
		World world = server.getWorld("world");
		// Places inside the border at 1 64 1 and outside it at 20 64 0. Then breaks the bridge
		// block at 3 64 0 and the white centre block.
		lines("Bob hold 3", "Bob place 1 64 1", "Bob place 20 64 0", "Bob break 3 64 0", "Bob break 0 64 0");
		assertEquals(team("Bob") == 0 ? Material.RED_TERRACOTTA : Material.BLUE_TERRACOTTA, world.getType(1, 64, 1));
		// The kit stack is still at 64 after a placement.
		assertEquals(64, server.getPlayer("Bob").getInventory().getItem(3).getAmount());
		assertEquals(Material.AIR, world.getType(20, 64, 0));
		assertEquals(Material.AIR, world.getType(3, 64, 0));
		assertEquals(Material.AIR, world.getType(0, 64, 0));
	}

	// A lethal hit stays cancelled and is an in-game death, with Fall_damage on too; killed_msg gets its colours.
	@Test
	void lethalHitIsAnInGameDeath() {
		arena(1, 1);
		play();
		// The first hit is survivable; the second, of 30, would be lethal.
		lines("Cid hurt 2 by Bob", "Cid hurt 30 by Bob");
		assertTrue(said("§7was killed by "));
		assertEquals(1, game().teamPlayers.get("Bob").kills);
		// Cid's health is back to full, so the death was handled in the game, not by the server.
		assertEquals(20, server.getPlayer("Cid").getHealth());
		// Set on the saves object directly, with no reload.
		bridge.saves.fallDamageEnabled = true;
		server.line("Bob hurt 30");
		assertTrue(said("Bob §7died"));
		assertEquals(20, server.getPlayer("Bob").getHealth());
	}

	@Test
	void voidFallCreditsTheRecentHitter() {
		arena(1, 1);
		play();
		// Cid drops to y 50 after Bob's hit and is counted as Bob's kill. Bob then falls alone to
		// 40, which is a plain void death.
		lines("Cid hurt 2 by Bob", "Cid goto 0 50 0", "Bob goto 0 40 0");
		assertTrue(said("§7was knocked into the void by "));
		assertTrue(said("Bob §7fell into the void"));
		assertEquals(1, game().teamPlayers.get("Bob").kills);
		// The respawn puts Cid one block above the y 64 set points.
		assertEquals(65, server.getPlayer("Cid").getLocation().getY());
	}

	@Test
	void leavingMidGameResetsTheGame() {
		arena(1, 1);
		play();
		server.line("Cid /tb leave");
		// With one player per team, one leaving empties a team and resets the game.
		assertTrue(said("[Bob title] §cAll players of a team left"));
		assertEquals(TheBridge.GameState.Waiting, game().state);
		assertTrue(bridge.playersInGames.isEmpty());
	}

	// A spectator who leaves, or whose game ends, is no longer in spectator mode.
	@Test
	void lateJoinerWatchesAsSpectator() {
		arena(1, 1);
		play();
		player("Dan");
		player("Eve");
		lines("Dan /tb join arena");
		// The game is already running, so Dan joins as a spectator and the players get no join
		// message.
		assertTrue(game().teamPlayers.get("Dan").isSpectator);
		assertEquals(GameMode.SPECTATOR, server.getPlayer("Dan").getGameMode());
		assertFalse(said("[Bob] §aDan joined the game"));
		lines("Dan /tb leave", "Eve /tb join arena");
		// Leaving puts Dan back into survival.
		assertEquals(GameMode.SURVIVAL, server.getPlayer("Dan").getGameMode());
		win("Bob");
		server.line("tick 100");
		// Eve also joined as a spectator, and the end of the game puts her back into survival.
		assertEquals(GameMode.SURVIVAL, server.getPlayer("Eve").getGameMode());
	}

	// A joiner during the countdown gets the lobby board; no countdown title follows the start.
	@Test
	void countdownJoinerGetsTheLobbyBoard() {
		arena(1, 2);
		for (String name : new String[] { "Bob", "Cid", "Dan", "Eve" })
			player(name);
		// Three joins start the countdown. Two players leave, 20 ticks pass, and Eve joins, so the
		// board shows 2/4.
		lines("Bob /tb join arena", "Cid /tb join arena", "Dan /tb join arena", "Bob /tb leave", "Cid /tb leave", "tick 20",
				"Eve /tb join arena", "Dan board");
		assertTrue(said("[Dan board] §6The Bridge | §4 | Waiting: §3§f2/4 | §c"));
		server.line("tick 300");
		assertEquals(TheBridge.GameState.Playing, game().state);
		// The countdown goes down to 1 s, and the start replaces the 0 s title.
		assertTrue(said("[Eve subtitle] §ein 1 s"));
		assertFalse(said("§ein 0 s"));
	}

	@Test
	void dropPickupAndHungerBlockedInAGame() {
		arena(1, 1);
		play();
		lines("Bob drop", "Bob pickup ARROW 5", "tick 600");
		Player bob = server.getPlayer("Bob");
		// The drop was cancelled, so the sword is still in slot 0.
		assertEquals(Material.IRON_SWORD, bob.getInventory().getItem(0).getType());
		// The arrows were not picked up, so slot 8 still holds the single leave item.
		assertEquals(1, bob.getInventory().getItem(8).getAmount());
		// Hunger is held at 20 over 600 ticks.
		assertEquals(20, bob.getFoodLevel());
	}

	@Test
	void teleportToAnotherWorldLeavesTheGame() {
		arena(1, 1);
		play();
		// Creates a world named nether, then moves Bob there.
		lines("world nether", "Bob goto nether 0 64 0");
		assertFalse(bridge.playersInGames.containsKey("Bob"));
		assertTrue(said("[Cid] §cBob left the game"));
	}

	@Test
	void statsAccumulateInThePlayerFile() {
		arena(1, 1);
		play();
		lines("Cid hurt 2 by Bob", "Cid goto 0 50 0");
		// Cid's void fall before the goals is Bob's one kill.
		win("Bob");
		lines("tick 100", "Bob /tb join arena", "Cid /tb join arena", "tick 100");
		win("Bob");
		YamlConfiguration stats = YamlConfiguration.loadConfiguration(new File(dir, "plugins/TheBridge/data/player/data.yml"));
		String uuid = server.getPlayer("Bob").getUniqueId().toString();
		assertEquals(2, stats.getInt(uuid + ".wins"));
		// Three goals in each of the two games make 6.
		assertEquals(6, stats.getInt(uuid + ".scores"));
		assertEquals(1, stats.getInt(uuid + ".kills"));
	}

	// No team wins when the clock runs out, so EndGame takes no winner's colour for the fireworks.
	@Test
	void clockRunningOutEndsAndResetsTheGame() {
		arena(1, 1);
		play();
		// 36000 ticks are 30 minutes at 20 ticks a second, enough to run the clock out with no
		// goal scored.
		server.line("tick 36000");
		assertEquals(TheBridge.GameState.Ending, game().state);
		server.line("tick 100");
		assertEquals(TheBridge.GameState.Waiting, game().state);
		assertFalse(said("[error]"));
	}

	// Two players left of one team do not count as enough.
	@Test
	void twoPlayersOfOneTeamLeftResetTheGame() {
		arena(1, 2);
		for (String name : new String[] { "Bob", "Cid", "Dan" })
			player(name);
		lines("Bob /tb join arena", "Cid /tb join arena", "Dan /tb join arena", "tick 300");
		assertEquals(TheBridge.GameState.Playing, game().state);
		// Three players fill one team with two and leave the other with one, so team index 1 is
		// taken to be the smaller team.
		String alone = game().teams.get(1).gamePlayers.get(0);
		server.line(alone + " /tb leave");
		// Two players are left, but both are in one team, and the game resets.
		assertEquals(TheBridge.GameState.Waiting, game().state);
	}

	// The stats of every player are saved, though the connection runs one statement at a time by default.
	@Test
	void mysqlGetsEveryPlayersRowInsertedThenUpdated() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/thebridge", "thebridge", "thebridge")) {
			// Dropping the table makes the plug-in create it again, so the first save inserts rows
			// rather than updating them.
			c.createStatement().execute("DROP TABLE IF EXISTS TheBridge_UserData");
			saveToMysql(3306);
			arena(1, 1);
			play();
			win("Bob");
			assertEquals(1, wins(c, "Bob"));
			// The loser gets a row too, with 0 wins.
			assertEquals(0, wins(c, "Cid"));
			lines("tick 100", "Bob /tb join arena", "Cid /tb join arena", "tick 100");
			win("Bob");
			// The second game updates the existing row, from 1 to 2.
			assertEquals(2, wins(c, "Bob"));
		}
	}

	// With the database out of reach, the stats are not saved but the game still resets.
	@Test
	void mysqlOutOfReachStillResetsTheGame() throws Exception {
		// Nothing listens on port 1, so every connection fails.
		saveToMysql(1);
		arena(1, 1);
		play();
		win("Bob");
		server.line("tick 100");
		assertTrue(said("MySql saveing failed!"));
		assertEquals(TheBridge.GameState.Waiting, game().state);
	}

	/** Restarts with the stats saved to MySQL on localhost at the port. */
	void saveToMysql(int port) throws Exception {
		// Stopping first means the config written by the first start exists and is read again by
		// the next start.
		server.line("stop");
		File config = new File(dir, "plugins/TheBridge/config.yml");
		// String.replace changes every match, so each Enabled: false line in the config becomes
		// true.
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("Save_Locally: true", "Save_Locally: false")
				.replace("Enabled: false", "Enabled: true").replace("Port: 3306", "Port: " + port));
		start();
	}

	int wins(Connection c, String player) throws SQLException {
		ResultSet r = c.createStatement().executeQuery("SELECT Wins FROM TheBridge_UserData WHERE UUID = '"
				+ server.getPlayer(player).getUniqueId() + "'");
		// -1 when the player has no row.
		return r.next() ? r.getInt(1) : -1;
	}
}

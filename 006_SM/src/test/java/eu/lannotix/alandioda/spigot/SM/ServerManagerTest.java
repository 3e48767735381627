/*
 * Tests the ServerManager plug-in end to end. start optionally writes config.yml, builds a server
 * on the temporary directory and keeps the enabled plug-in as sm, so tests can read and change its
 * places, menuItems, toolBars and menus maps directly. Script lines join players, move them, run
 * commands, click slots, chat, advance ticks and stop. "stop" writes the data files, and a later
 * start on the same directory loads them again. The helpers count exact output lines, find
 * substrings and join lore with "|" for short comparisons.
 */
package eu.lannotix.alandioda.spigot.SM;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerManagerTest {
	/**
	 * The plug-in's prefix in colour codes. It leads most replies, but not help or chat lines.
	 */
	static final String P = "\u00A78[\u00A76SM\u00A78] ";
	@TempDir
	File dir;
	CraftServer server;
	main sm;

	/** Starts the server with ServerManager; a mode other than null is written to config.yml first. */
	void start(String mode) throws IOException {
		// The directory is empty at first, so the parent folders are made before writing. With
		// mode null no file is written here, and a config written beforehand by the test stays in
		// place.
		File config = new File(dir, "plugins/ServerManager/config.yml");
		config.getParentFile().mkdirs();
		if (mode != null)
			Files.writeString(config.toPath(), "server_mode: " + mode + "\n");
		server = new CraftServer(dir);
		// A second call in the same test replaces both server and sm, so earlier references to
		// them are stale.
		sm = (main) server.enable(getClass().getClassLoader());
	}

	/** HUB mode with the admin Bob, places a (at 30 64 30, the hub) and b (at 100 64 100). */
	void hub() throws IOException {
		start("HUB");
		// Clicking slot 0 of the "Add HUB" menu picks the first place added, a at x 30; the lobby
		// tests rely on that x.
		lines("join Bob op", "Bob goto 30 64 30", "Bob /sm add location a", "Bob goto 100 64 100", "Bob /sm add location b", "Bob /sm add hub",
				"Bob click 0");
	}

	void lines(String... lines) {
		for (String l : lines)
			server.line(l);
	}

	/**
	 * Compares whole lines, so a repeated line counts once per time it was sent.
	 */
	long count(String line) {
		return server.output.stream().filter(line::equals).count();
	}

	/**
	 * Matches any part of any line, including prefixes such as "[Bob] ".
	 */
	boolean saw(String part) {
		return server.output.stream().anyMatch(l -> l.contains(part));
	}

	Player p(String name) {
		return server.getPlayer(name);
	}

	/**
	 * Throws if the slot is empty; joining with "|" turns several lore lines into one comparable
	 * string.
	 */
	String lore(String player, int slot) {
		return String.join("|", p(player).getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getLore());
	}

	/**
	 * Null for an empty slot, so callers can assert empty slots through it.
	 */
	String name(ItemStack item) {
		return item == null ? null : item.getItemMeta().getDisplayName();
	}

	@Test
	void stopSavesAndTheNextStartLoadsItAll() throws IOException {
		start(null);
		lines("join Bob op", "world nether", "Bob goto nether 0 64 0", "Bob /sm add location spawn", "Bob /sm add item star",
				"Bob /sm add bar tools", "Bob /sm add menu main 1", "Bob /sm add hub", "Bob click 0", "Bob /sm edit", "Bob click 1",
				"Bob click 0", "Bob click 16", "stop");
		assertTrue(new File(dir, "plugins/ServerManager/data/items/star.yml").exists());
		start(null);
		// Each "already set!" reply below proves that the entry was loaded from disk rather than
		// created again.
		lines("join Bob op", "Bob /sm add location spawn", "Bob /sm add item star", "Bob /sm add bar tools",
				"Bob /sm add menu main 1", "Bob /sm edit", "Bob click 1", "Bob click 0");
		assertEquals("\u00A76true", lore("Bob", 16));
		// The location's lore starts with its world, nether, so the world also survived the
		// restart.
		assertTrue(lore("Bob", 5).startsWith("\u00A76nether|"));
		for (String s : new String[] { "Location \u00A7cspawn", "Item \u00A7cstar", "ToolBar \u00A7ctools", "Menu \u00A7cmain" })
			assertTrue(saw(P + "\u00A7f" + s + "\u00A7f already set!"), s);
		// Slot 8 of the remove selector lists hubs; its first entry is spawn, so the hub was saved
		// and loaded too.
		lines("Bob /sm remove", "Bob click 8");
		assertEquals("spawn", name(p("Bob").getOpenInventory().getTopInventory().getItem(0)));
	}

	@Test
	void smCommandsNeedAdminAndCheckTheirArguments() throws IOException {
		start(null);
		// The steps check, in order: a non-op is refused; "x" is refused as a row count; 7 is
		// outside 1 to 6; 6 is accepted once and then refused as a duplicate; and the three menus
		// open.
		lines("join Eve", "Eve /sm help", "join Bob op", "Bob /sm help", "Bob /sm add x", "Bob /sm add menu m x",
				"Bob /sm add menu m 7", "Bob /sm add menu m 6", "Bob /sm add menu m 6", "Bob /sm edit", "Bob /sm remove",
				"Bob /sm add hub");
		assertTrue(saw("[Eve] " + P + "\u00A7cYou don't have permissions to execute this command!"));
		assertTrue(saw("[Bob] \u00A7cServer Manager Help"));
		assertTrue(saw("[Bob] " + P + "\u00A7cIncorrect use of command!"));
		assertTrue(saw("[Bob] " + P + "\u00A7cxis not a number!"));
		assertTrue(saw("[Bob] " + P + "\u00A7cNumber of rows can only be between 1 and 6!"));
		assertTrue(saw("[Bob] " + P + "\u00A7fMenu \u00A7am\u00A7f successfully added!"));
		assertTrue(saw("[Bob] " + P + "\u00A7fMenu \u00A7cm\u00A7f already set!"));
		for (String title : new String[] { "Edit Selector", "Remove Selector", "Add HUB" })
			assertTrue(saw("[Bob] opened \"" + title + "\""), title);
	}

	@Test
	void locationEditorButtons() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add location spawn", "Bob /sm add bar tools", "Bob /sm edit", "Bob click 1",
				"Bob click 0", "Bob click 3", "Bob click 16", "Bob click 21", "Bob click 23", "Bob click 29",
				"Bob click 33", "Bob click 40", "Bob click 46 shift", "Bob click 50 right", "Bob click 50 shift-right",
				"Bob goto 3 64 4", "Bob click 5", "Bob goto 0 64 0", "Bob click 5 right", "Bob click 7", "Bob click 0", "Bob click 8",
				"Bob click 0", "Bob click 0", "Bob chat &aHi", "Bob click 1", "Bob chat Welcome");
		// Chat input has its & codes turned into § codes and gets a leading §f.
		assertTrue(saw("[Bob] New Title: \u00A7f\u00A7aHi"));
		assertEquals("\u00A7f\u00A7f\u00A7aHi", lore("Bob", 0));
		assertEquals("\u00A7f\u00A7fWelcome", lore("Bob", 1));
		// A line from the server's chat thread is taken on the server's thread, at the next tick.
		server.line("Bob click 1");
		// The event is called with the async flag set and no tick in between, so the stored
		// message still shows the old text until "tick" runs the hand-over.
		server.getPluginManager().callEvent(new AsyncPlayerChatEvent(true, p("Bob"), "Hello", new HashSet<>()));
		assertEquals("\u00A7fWelcome", sm.places.get("spawn").message);
		server.line("tick");
		assertEquals("\u00A7fHello", sm.places.get("spawn").message);
		// One click on slot 3 moves the game mode to SURVIVAL.
		assertEquals("\u00A76SURVIVAL", lore("Bob", 3));
		assertTrue(lore("Bob", 5).contains("3.00, 64.00, 4.00"));
		assertEquals(3, p("Bob").getLocation().getX());
		assertEquals("\u00A76BLOCK_NOTE_BLOCK_PLING", lore("Bob", 7));
		assertEquals("\u00A76tools", lore("Bob", 8));
		// Slots 16, 21, 23, 29, 33 and 40 show their values after one click each.
		assertEquals("\u00A76true|\u00A76false|\u00A762|\u00A76DAY|\u00A76CLEAR|\u00A76true", lore("Bob", 16) + "|"
				+ lore("Bob", 21) + "|" + lore("Bob", 23) + "|" + lore("Bob", 29) + "|" + lore("Bob", 33) + "|" + lore("Bob", 40));
		// One shift-click on 46 gives 10. A right-click and a shift-right-click on 50 give -11.
		assertTrue(lore("Bob", 46).startsWith("\u00A7610|"));
		assertTrue(lore("Bob", 50).startsWith("\u00A76-11|"));
	}

	@Test
	void itemEditorsSetTheItemAndTheNoPermissionItem() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add item star", "Bob /sm edit", "Bob click 7", "Bob click 0", "Bob click 3",
				"Bob click 5", "Bob chat fly", "Bob click 7", "Bob click 0", "Bob click 0");
		assertEquals("Set item star", p("Bob").getOpenInventory().getTitle());
		// Clicking slot 10 takes whatever item is on the cursor as the new item.
		p("Bob").setItemOnCursor(new ItemStack(Material.EMERALD));
		// "/NL" splits the lore into lines. Only the first line gets the §f prefix, as the list
		// asserted below shows.
		lines("Bob click 10", "Bob click 12", "Bob chat &bStar", "Bob click 0", "Bob click 14", "Bob chat one/NLtwo",
				"Bob click 0", "Bob click 16", "Bob click 22", "Bob click 1");
		p("Bob").setItemOnCursor(new ItemStack(Material.PAPER));
		// A second pass through the same buttons sets the item shown to players without
		// permission.
		lines("Bob click 10", "Bob click 12", "Bob chat Locked", "Bob click 22");
		MenuItem star = sm.menuItems.get("star");
		assertEquals(main.ExecutionType.COMMAND, star.exe);
		assertEquals("fly", star.exeName);
		assertEquals("BLOCK_NOTE_BLOCK_PLING", star.sound);
		assertEquals(Material.EMERALD, star.item.getType());
		assertEquals("\u00A7f\u00A7bStar", name(star.item));
		assertEquals(List.of("\u00A7fone", "two"), star.item.getItemMeta().getLore());
		assertTrue(star.item.getItemMeta().hasEnchants());
		assertEquals(Material.PAPER, star.noPermsItem.getType());
		assertEquals("\u00A7fLocked", name(star.noPermsItem));
		assertEquals("Item settings star", p("Bob").getOpenInventory().getTitle());
	}

	@Test
	void menuEditorPutsItemsAndTakesTheTitleByChat() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add item star", "Bob /sm add menu main 1", "Bob /sm edit", "Bob click 5",
				"Bob click 0", "Bob click 9", "Bob click 4", "Bob click 42", "Bob chat &eShop", "Bob click 38",
				"Bob /open main");
		assertEquals("star", sm.menus.get("main").menuList.get(4));
		// The title is framed by ┃ characters with §8 before the closing one. A new item shows as
		// IRON_INGOT.
		assertTrue(saw("[Bob] opened \"\u2503\u00A7eShop\u00A78\u2503\" (9 slots)\n  4: IRON_INGOT"));
	}

	@Test
	void toolbarEditorPutsItems() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add item star", "Bob /sm add bar tools", "Bob /sm edit", "Bob click 3",
				"Bob click 0", "Bob click 9", "Bob click 2", "Bob click 38");
		// A toolbar always has nine names, with "" for an empty slot; star went to index 2.
		assertEquals(List.of("", "", "star", "", "", "", "", "", ""), sm.toolBars.get("tools").itemNames);
		// Saving with slot 38 closes the editor, so no inventory is open.
		assertNull(p("Bob").getOpenInventory());
	}

	@Test
	void hubListsAndRemoveListsDeleteEntriesAndFiles() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add location spawn", "Bob /sm add item star", "Bob /sm add bar tools",
				"Bob /sm add menu main 1", "Bob /sm add hub", "Bob click 0", "stop");
		start(null);
		// After the restart the hub is in the hub list (slot 8) and is removed by its slot 0.
		lines("join Bob op", "Bob /sm remove", "Bob click 8", "Bob click 0");
		assertTrue(saw("[Bob] " + P + "\u00A7aHub removed."));
		// Buttons 0, 2, 4 and 6 list places, items, bars and menus; the next click on slot 0
		// removes the first entry.
		for (int button : new int[] { 0, 2, 4, 6 })
			lines("Bob /sm remove", "Bob click " + button, "Bob click 0");
		for (String f : new String[] { "place/spawn", "items/star", "bars/tools", "menus/main" })
			assertFalse(new File(dir, "plugins/ServerManager/data/" + f + ".yml").exists(), f);
		assertTrue(saw("[Bob] " + P + "\u00A7aspawn has been removed."));
		String data = Files.readString(new File(dir, "plugins/ServerManager/data.yml").toPath());
		// After removal, data.yml keeps each key but as an empty list.
		assertTrue(data.startsWith("places: []\nitems: []\nbars: []\nmenus: []\n"), data);
	}

	@Test
	void goAppliesThePlaceAndRefusesRestrictedOnes() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add location spawn", "Bob /sm add item star", "Bob /sm add bar tools", "join Eve",
				"Eve goto 5 64 5");
		Place p = sm.places.get("spawn");
		// A restricted place refuses /go; the fields are then changed directly to test everything
		// /go applies.
		p.isRestricted = true;
		lines("Eve /go spawn");
		assertTrue(saw("[Eve] " + P + "\u00A7cThsi Location is restricted!"));
		p.isRestricted = false;
		p.gamemode = GameMode.CREATIVE;
		p.canFly = p.invulnerable = p.clearInventory = true;
		p.isGravity = false;
		p.speed = 5;
		p.title = "\u00A7fHi";
		p.message = "\u00A7fWelcome";
		p.sound = "UI_BUTTON_CLICK";
		p.menu = "tools";
		sm.toolBars.get("tools").itemNames.set(1, "star");
		sm.menuItems.get("star").noPermsItem = new ItemStack(Material.PAPER);
		p("Eve").getInventory().setItem(5, new ItemStack(Material.EMERALD));
		// The console form takes the player name last and teleports Bob as well.
		lines("Eve /go spawn", "Eve info", "console /go spawn Bob");
		// Speed 5 gives walk and fly speeds of 0.6, and the player is placed at the place's
		// location 0.5 64.0 0.5.
		assertTrue(saw("[Eve] CREATIVE, health 20.0 (scale 20.0), food 20, saturation 5.0, flight true, walk 0.6, fly 0.6, "
				+ "invulnerable true, gravity false, effects [], at world 0.5 64.0 0.5"));
		assertTrue(saw("[Eve title] \u00A7fHi") && saw("[Eve] \u00A7fWelcome") && saw("[Eve sound] UI_BUTTON_CLICK"));
		// clearInventory emptied slot 5. Eve lacks ServerManager.item.star, so toolbar slot 1
		// holds the no-permission PAPER, while the op gets the real item.
		assertNull(p("Eve").getInventory().getItem(5));
		assertEquals(Material.PAPER, p("Eve").getInventory().getItem(1).getType());
		assertEquals(Material.IRON_INGOT, p("Bob").getInventory().getItem(1).getType());
		assertTrue(saw("[log ServerManager] Bob successfully transported to spawn!"));
	}

	@Test
	void menuAndToolbarItemsRunTheirCommand() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add item star", "Bob /sm add menu main 1", "join Eve",
				"perm Eve ServerManager.item.star", "perm Eve ServerManager.fly.me");
		MenuItem star = sm.menuItems.get("star");
		star.exe = main.ExecutionType.COMMAND;
		star.exeName = "fly";
		star.sound = "NOTE_PLING";
		sm.menus.get("main").menuList.set(0, "star");
		// Clicking the menu slot runs /fly as the player, which turns flight on and plays the
		// item's sound.
		lines("Eve /open main", "Eve click 0");
		assertTrue(saw("[Eve] " + P + "\u00A7fFlight \u00A7aenabled\u00A7f."));
		assertTrue(saw("[Eve sound] NOTE_PLING"));
		p("Eve").getInventory().setItem(0, star.item.clone());
		// Using the same item from the hotbar runs /fly again, so flight ends up off.
		lines("Eve close", "Eve use");
		assertFalse(p("Eve").getAllowFlight());
	}

	@Test
	void playerCommandsForSelfAndOthersWithTheirPermissions() throws IOException {
		start(null);
		lines("join Bob", "join Eve", "Bob /gm c", "perm Bob ServerManager.gm.me", "Bob /gm c", "Bob /gm 2 Eve");
		// /gm c is refused without gm.me. After gm.me is granted, /gm 2 Eve is still refused
		// without gm.other, so the refusal appears twice.
		assertEquals(2, count("[Bob] " + P + "\u00A7cYou don't have permissions to execute this command!"));
		lines("perm Bob ServerManager.gm.other", "Bob /gm 2 Eve", "perm Bob ServerManager.tp", "perm Bob ServerManager.tphere",
				"Eve goto 10 64 10", "Bob /tp Eve", "Bob goto 20 64 20", "Bob /tphere Eve", "perm Bob ServerManager.spped.me",
				"perm Bob ServerManager.spped.other", "Bob /speed 5", "Bob /speed Eve 10", "perm Bob ServerManager.fly.me",
				"perm Bob ServerManager.fly.other", "Bob /fly", "Bob /fly Eve", "perm Bob ServerManager.inv.see", "Bob /inv Eve");
		assertEquals(GameMode.CREATIVE, p("Bob").getGameMode());
		// /gm 2 sets ADVENTURE.
		assertEquals(GameMode.ADVENTURE, p("Eve").getGameMode());
		assertTrue(saw("[Bob] " + P + "\u00A7aTeleporting to Eve."));
		// /tphere moves Eve to Bob's x of 20.
		assertEquals(20, p("Eve").getLocation().getX());
		// /speed 5 sets the sender's walk speed to 0.6. /speed Eve 10 leaves Eve's fly speed at 1.
		assertEquals(0.6f, p("Bob").getWalkSpeed());
		assertEquals(1f, p("Eve").getFlySpeed());
		assertTrue(p("Bob").getAllowFlight() && p("Eve").getAllowFlight());
		// /inv opens the target's own inventory object, not a copy.
		assertEquals(p("Eve").getInventory(), p("Bob").getOpenInventory().getTopInventory());
	}

	@Test
	void consoleFormsNameThePlayers() throws IOException {
		start(null);
		// The console forms name the target last ("/gm 1 Eve", "/speed 3 Eve") or both players
		// ("/tp Eve Bob").
		lines("join Bob", "join Eve", "console /gm 1 Eve", "console /tp Eve Bob", "Bob goto 7 64 7", "console /speed 3 Eve",
				"console /fly Eve", "console /m Eve hello");
		assertEquals(GameMode.CREATIVE, p("Eve").getGameMode());
		assertTrue(saw("[Eve] " + P + "\u00A7aYou have been teleported to Bob."));
		// Speed 3 gives a walk speed of 0.4.
		assertEquals(0.4f, p("Eve").getWalkSpeed());
		assertTrue(p("Eve").getAllowFlight());
		assertTrue(saw("[Eve] \u00A77Console \u00A78-> \u00A77Eve\u00A78: \u00A7fhello"));
		assertTrue(saw("[log ServerManager] \u00A77Console \u00A78-> \u00A77Eve\u00A78: \u00A7fhello"));
	}

	@Test
	void lobbyAndHubInHubAndLobbyMode() throws IOException {
		hub();
		// /lobby returns to the last place reached by /go (b, x 100), and /hub goes to the hub (a,
		// x 30).
		lines("Bob /go b", "Bob goto 50 64 50", "Bob /lobby");
		assertEquals(100, p("Bob").getLocation().getX());
		lines("Bob /hub");
		assertEquals(30, p("Bob").getLocation().getX());
		lines("stop");
		// In LOBBY mode, joining and /lobby both lead to the hub.
		start("LOBBY");
		lines("join Eve");
		assertEquals(30, p("Eve").getLocation().getX());
		lines("Eve goto 50 64 50", "Eve /lobby");
		assertEquals(30, p("Eve").getLocation().getX());
	}

	@Test
	void chatIsFormattedAndPrivateWorldsChatAmongThemselves() throws IOException {
		start(null);
		// Ann is alone in the private world. Bob's chat does not reach her, and her own line is
		// written only once.
		lines("world private", "join Bob", "join Eve", "join Ann", "Ann goto private 0 64 0", "Bob chat &ahi", "Ann chat psst");
		assertTrue(saw("[Eve] \u00A77Bob\u00A78: \u00A7f\u00A7ahi"));
		assertFalse(saw("[Ann] \u00A77Bob"));
		assertEquals(1, server.output.stream().filter(l -> l.contains("psst")).count());
	}

	// A Vault prefix with $ goes into the chat as it is, and the line is not lost.
	@Test
	void chatPrefixWithADollarSign() throws IOException {
		File config = new File(dir, "plugins/ServerManager/config.yml");
		config.getParentFile().mkdirs();
		// The format has <prefix> and <name> placeholders, and & codes are translated.
		Files.writeString(config.toPath(), "minecraft_chat: \"<prefix>&7<name>&8: &f\"\n");
		start(null);
		lines("prefix Bob &6[$] ", "join Bob", "Bob chat hi");
		assertTrue(saw("[Bob] \u00A76[$] \u00A77Bob\u00A78: \u00A7fhi"));
	}

	@Test
	void hubModeRestoresTheLobbyOnJoinAndShowsTheFirstJoinTitleOnce() throws IOException {
		hub();
		// "tick 61" lets the join title appear. Quitting writes the player's last place (b) to
		// data/player/data.yml.
		lines("join Eve", "tick 61", "Eve /go b", "quit Eve");
		assertTrue(Files.readString(new File(dir, "plugins/ServerManager/data/player/data.yml").toPath())
				.contains("lobby: b"));
		lines("join Eve", "tick 61", "stop");
		// The second join before the restart does not repeat the first-join title.
		assertEquals(1, count("[Eve title] \u00A76Welcome Eve"));
		start("HUB");
		lines("join Eve", "tick 61");
		// After the restart the saved lobby b (x 100) is restored on join, and no title is shown.
		assertEquals(100, p("Eve").getLocation().getX());
		assertEquals(0, count("[Eve title] \u00A76Welcome Eve"));
		// A kick saves the lobby the same way a quit does.
		lines("Eve /go a", "kick Eve");
		assertTrue(Files.readString(new File(dir, "plugins/ServerManager/data/player/data.yml").toPath())
				.contains("lobby: a"));
	}

	@Test
	void joinAndLeaveMessagesSkipPrivateWorlds() throws IOException {
		start(null);
		// Ann is in the private world, so she sees neither Eve's join line nor any leave line.
		// Vanilla join and leave lines are replaced.
		lines("world private", "join Ann", "Ann goto private 0 64 0", "join Bob", "join Eve", "quit Eve", "kick Bob");
		assertTrue(saw("[Bob] \u00A7a+ \u00A77Eve") && saw("[Bob] \u00A7c- \u00A77Eve"));
		assertFalse(saw("[Ann] \u00A7a+ \u00A77Eve") || saw("[Ann] \u00A7c-"));
		assertTrue(saw("[Eve] \u00A7a+ \u00A77Eve"));
		assertFalse(saw("joined the game") || saw("left the game"));
		// The kicked player sees their own leave line exactly once.
		assertEquals(1, count("[Bob] \u00A7c- \u00A77Bob"));
	}

	@Test
	void hubWorldKeepsFoodHealsReturnsFromTheVoidAndKeepsTheBorder() throws IOException {
		hub();
		Place a = sm.places.get("a");
		a.border_enabled = true;
		a.border_pos_x = a.border_pos_z = 40;
		a.border_neg_x = a.border_neg_z = 20;
		a.border_pos_y = 200;
		a.border_neg_y = -64;
		// The border here spans x 20 to 40. A move to x 50 is pushed back to 39, one block inside
		// the bound.
		lines("join Eve", "tick 605", "Eve hurt 5", "Eve hurt 5", "Eve goto 50 64 30");
		assertEquals(20, p("Eve").getFoodLevel());
		// After 605 ticks in the hub world the food level stays at 20 with saturation 1.
		assertEquals(1f, p("Eve").getSaturation());
		assertEquals(15, p("Eve").getHealth());
		assertEquals(39, p("Eve").getLocation().getX());
		lines("Eve goto 30 -5 30");
		// Falling below the world, to y -5, returns the player to y 64.
		assertEquals(64, p("Eve").getLocation().getY());
		// ServerManager.ignore.bounds lets the player stay outside the border at x 50.
		lines("perm Eve ServerManager.ignore.bounds", "Eve goto 50 64 30");
		assertEquals(50, p("Eve").getLocation().getX());
	}

	@Test
	void menuItemsCannotBeMovedByNonAdmins() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add item star", "join Eve", "perm Eve ServerManager.inv.see");
		p("Eve").getInventory().setItem(0, sm.menuItems.get("star").item.clone());
		// A non-admin clicking a menu item in an inventory view leaves it in place; the op's click
		// takes it.
		lines("Eve /inv Eve", "Eve click 0");
		assertNotNull(p("Eve").getInventory().getItem(0));
		lines("Bob /inv Eve", "Bob click 0");
		assertNull(p("Eve").getInventory().getItem(0));
	}

	@Test
	void repeatingTaskEnforcesWeatherEverySecondAndTimeOnceAMinute() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add location spawn");
		sm.places.get("spawn").weather = main.WeatherType.STORM;
		sm.places.get("spawn").time = main.TimeType.NIGHT;
		World world = server.getWorld("world");
		// After 1200 ticks the storm and thunder are set already, but the time is not yet.
		lines("tick 1200");
		assertTrue(world.hasStorm() && world.isThundering());
		assertTrue(world.getTime() < 17000, "" + world.getTime());
		// One more tick applies NIGHT as time 18000.
		lines("tick 1");
		assertEquals(18000, world.getTime(), 1);
	}

	@Test
	void privateMessageReachesTheReceiverOnce() throws IOException {
		start(null);
		lines("join Bob", "join Eve", "perm Bob ServerManager.message.private", "Bob /m Eve hi there");
		// The private message appears exactly once for the receiver and once for the sender.
		assertEquals(1, count("[Eve] \u00A77Bob \u00A78-> \u00A77Eve\u00A78: \u00A7fhi there"));
		assertEquals(1, count("[Bob] \u00A77Bob \u00A78-> \u00A77Eve\u00A78: \u00A7fhi there"));
	}

	@Test
	void editorsPageThePaletteInThePlayersInventory() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add menu main 1", "Bob /sm add bar tools");
		// Adds 28 items, i10 to i37.
		for (int i = 10; i < 38; i++)
			lines("Bob /sm add item i" + i);
		Player bob = p("Bob");
		for (int editor : new int[] { 5, 3 }) {
			// Slot 44 turns the palette to page 2. There i37 sits alone in slot 9, so a page holds
			// 27 items, i10 to i36. The player's slot 4 shows the page number, and no Next button
			// appears in slot 8 on the last page.
			lines("Bob /sm edit", "Bob click " + editor, "Bob click 0", "Bob click 44");
			assertEquals("i37", name(bob.getInventory().getItem(9)));
			assertNull(bob.getInventory().getItem(10));
			assertEquals(List.of("2"), bob.getInventory().getItem(4).getItemMeta().getLore());
			assertNull(bob.getInventory().getItem(8));
			assertNull(bob.getOpenInventory().getTopInventory().getItem(0));
			// Slot 36 returns to page 1, and slot 38 closes the editor before the next one is
			// tried.
			lines("Bob click 36");
			assertEquals("i10", name(bob.getInventory().getItem(9)));
			assertEquals(List.of("1"), bob.getInventory().getItem(4).getItemMeta().getLore());
			lines("Bob click 38");
		}
		assertFalse(saw("[error]"));
	}

	@Test
	void editorsShowNextWhenTheItemsFillMoreThanOnePage() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add menu main 1");
		for (int i = 10; i < 38; i++)
			lines("Bob /sm add item i" + i);
		lines("Bob /sm edit", "Bob click 5", "Bob click 0");
		// With 28 items, page 1 shows Next in slot 8.
		assertEquals("Next", name(p("Bob").getInventory().getItem(8)));
	}

	@Test
	void savingTheMainItemFromAnEmptySlotKeepsTheNoPermissionItem() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add item star");
		sm.menuItems.get("star").noPermsItem = new ItemStack(Material.PAPER);
		// Clicking slot 10 with an empty cursor and then saving with 22 must not clear the
		// no-permission item.
		lines("Bob /sm edit", "Bob click 7", "Bob click 0", "Bob click 0", "Bob click 10", "Bob click 22");
		assertNotNull(sm.menuItems.get("star").noPermsItem);
	}

	@Test
	void oldLoreShowsTheLore() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add item star", "Bob /sm edit", "Bob click 7", "Bob click 0", "Bob click 0",
				"Bob click 14", "Bob chat one/NLtwo", "Bob click 0", "Bob click 14");
		// Old lore is printed with & codes and the "/NL" lines as a list.
		assertTrue(saw("[Bob] Old Lore: [&fone, two]"));
	}

	@Test
	void borderWithSwappedBoundsPushesBackInside() throws IOException {
		hub();
		Place a = sm.places.get("a");
		a.border_enabled = true;
		a.border_pos_x = a.border_pos_z = 20;
		// With positive and negative bounds swapped, the player is still pushed back to x 39.
		a.border_neg_x = a.border_neg_z = 40;
		a.border_pos_y = -64;
		a.border_neg_y = 200;
		lines("join Eve", "Eve goto 50 64 30");
		assertEquals(39, p("Eve").getLocation().getX());
	}

	@Test
	void aPlaceWhoseWorldIsNotLoadedKeepsItsWorldAndEverythingElseIsSaved() throws IOException {
		start(null);
		lines("world nether", "join Bob op", "Bob goto nether 0 64 0", "Bob /sm add location far", "Bob /sm edit", "Bob click 1",
				"Bob click 0", "Bob click 33", "stop");
		// Removing the nether world's file keeps that world from loading on the next start.
		Files.delete(new File(dir, "nether/world.yml").toPath());
		start(null);
		// The place far must still open in the editor and save with "world: nether", while the new
		// item saves normally.
		lines("join Bob op", "Bob /sm add item star", "tick 20", "Bob /sm edit", "Bob click 1", "Bob click 0", "stop");
		assertTrue(saw("[Bob] opened \"Edit location far\""));
		assertTrue(new File(dir, "plugins/ServerManager/data/items/star.yml").exists());
		assertTrue(Files.readString(new File(dir, "plugins/ServerManager/data.yml").toPath()).contains("- star"));
		assertTrue(Files.readString(new File(dir, "plugins/ServerManager/data/place/far.yml").toPath()).contains("world: nether"));
		assertFalse(saw("[error]"));
	}

	@Test
	void goToAPlaceWhoseToolbarWasRemoved() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add location spawn", "Bob /sm add bar tools", "Bob /sm edit", "Bob click 1", "Bob click 0",
				"Bob click 8", "Bob click 0", "Bob /sm remove", "Bob click 2", "Bob click 0", "join Eve", "console /go spawn Eve");
		assertTrue(saw("[log ServerManager] Eve successfully transported to spawn!"));
	}

	@Test
	void lobbyRulesAndCommandsWithNoLobbyYetOrARemovedOne() throws IOException {
		hub();
		// With no lobby yet, /lobby leads to the hub at x 30.
		lines("Bob /lobby");
		assertEquals(30, p("Bob").getLocation().getX());
		// Removing the hub before the fly, move, hurt and tick steps must cause no error line.
		lines("join Eve", "perm Eve ServerManager.fly.me", "Bob /sm remove", "Bob click 0", "Bob click 0", "Eve /fly",
				"Eve goto 31 64 31", "Eve hurt 5", "tick 605");
		assertTrue(saw("[Eve] " + P + "\u00A7fFlight \u00A7aenabled\u00A7f."));
		assertFalse(saw("[error]"));
	}

	@Test
	void aCommandItemWithNoCommandYetStillPlaysItsSound() throws IOException {
		start(null);
		lines("join Bob op", "Bob /sm add item star", "Bob /sm add menu main 1", "Bob /sm edit", "Bob click 7", "Bob click 0",
				"Bob click 3", "Bob click 7", "Bob click 0", "Bob /sm edit", "Bob click 5", "Bob click 0", "Bob click 9",
				"Bob click 4", "Bob click 38", "join Eve", "perm Eve ServerManager.item.star", "Eve /open main", "Eve click 4");
		assertTrue(saw("[Eve sound] BLOCK_NOTE_BLOCK_PLING"));
	}
}

/*
 * Runs WeatherManager on a scripted CraftServer with an extra world "nether", using a new server
 * in a new temp folder for each test. Checks the enable log, the paged /wm world menu, the usage
 * text for arguments or a missing permission, and the edit menu's time and weather cycles. Also
 * checks that stop saves per-world settings, which the next start reapplies while keeping entries
 * for worlds that are not loaded.
 */
package eu.lannotix.alandioda.WeatherManager.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WeatherManagerTest {
	@TempDir
	File dir;
	CraftServer server;

	@BeforeEach
	void start() {
		server = new CraftServer(dir);
		// Created before enable so the plug-in sees the world from the start.
		server.line("world nether");
		server.enable(getClass().getClassLoader());
	}

	@Test
	void enablesWithTheCurrentVersion() {
		assertTrue(server.output.contains("[log WeatherManager] Using current version!"));
	}

	@Test
	void wmListsTheWorldsSortedAndPages() {
		// 60 more worlds make 62 names sorted as nether, w100 to w159, world.
		for (int i = 0; i < 60; i++)
			server.line("world w" + (100 + i));
		server.line("join Bob");
		server.line("perm Bob WeatherManager.admin");
		server.line("Bob /wm");
		Player bob = server.getPlayer("Bob");
		assertEquals("Select a world", bob.getOpenInventory().getTitle());
		assertEquals("nether", bob.getOpenInventory().getTopInventory().getItem(0).getItemMeta().getDisplayName());
		// Slot 58's lore holds the page number; slot 62 turns forward and slot 54 back.
		assertEquals("1", bob.getOpenInventory().getTopInventory().getItem(58).getItemMeta().getLore().get(0));
		server.line("Bob click 62");
		assertEquals("2", bob.getOpenInventory().getTopInventory().getItem(58).getItemMeta().getLore().get(0));
		// With 54 per page, world (index 61) lands in slot 61 − 54 = 7 of page 2.
		assertEquals("world", bob.getOpenInventory().getTopInventory().getItem(7).getItemMeta().getDisplayName());
		server.line("Bob click 54");
		assertEquals("1", bob.getOpenInventory().getTopInventory().getItem(58).getItemMeta().getLore().get(0));
	}

	@Test
	void wmWithArgumentsOrWithoutPermissionShowsTheUsage() {
		server.line("join Eve");
		server.line("Eve /wm");
		server.line("join Bob op");
		server.line("Bob /weathermanager now");
		assertTrue(server.output.contains("[Eve] Usage: /wm (needs WeatherManager.admin)"));
		assertTrue(server.output.contains("[Bob] Usage: /weathermanager (needs WeatherManager.admin)"));
		assertEquals(null, server.getPlayer("Eve").getOpenInventory());
	}

	@Test
	void editCyclesTimeAndWeather() {
		World nether = server.getWorld("nether");
		server.line("join Bob op");
		server.line("Bob /wm");
		server.line("Bob click 0");
		Player bob = server.getPlayer("Bob");
		assertEquals("\u00A78Edit: nether", bob.getOpenInventory().getTitle());
		// Slot 3 cycles day (6000, cycle off), night (18000), then back to the daylight cycle.
		server.line("Bob click 3");
		assertEquals(6000, nether.getTime());
		assertEquals("false", nether.getGameRuleValue("doDaylightCycle"));
		server.line("Bob click 3");
		assertEquals(18000, nether.getTime());
		server.line("Bob click 3");
		assertEquals("true", nether.getGameRuleValue("doDaylightCycle"));

		// Slot 5 cycles clear, rain and thunder, each with the weather cycle off, then turns the
		// cycle back on.
		server.line("Bob click 5");
		assertFalse(nether.hasStorm());
		assertEquals("false", nether.getGameRuleValue("doWeatherCycle"));
		server.line("Bob click 5");
		assertTrue(nether.hasStorm());
		assertFalse(nether.isThundering());
		server.line("Bob click 5");
		// Thunder is checked only after 10001 ticks have run.
		server.line("tick 10001");
		assertTrue(nether.isThundering());
		server.line("Bob click 5");
		assertEquals("true", nether.getGameRuleValue("doWeatherCycle"));
		server.line("Bob click 5");
		assertFalse(nether.isThundering());
		// From a manually set thunder, the next click gives rain.
		nether.setThundering(true);
		server.line("Bob click 5");
		assertTrue(nether.hasStorm());
		assertFalse(nether.isThundering());
	}

	@Test
	void stopSavesAndTheNextStartAppliesAndKeepsUnloadedWorlds() throws Exception {
		server.line("join Bob op");
		server.line("Bob /wm");
		server.line("Bob click 0");
		// Two clicks each leave time NIGHT and weather RAIN for nether.
		server.line("Bob click 3");
		server.line("Bob click 3");
		server.line("Bob click 5");
		server.line("Bob click 5");
		server.line("stop");
		File config = new File(dir, "plugins/WeatherManager/config.yml");
		// Adds a world "gone" that is not loaded, to test that saving keeps it.
		String text = Files.readString(config.toPath()) + "  gone:\n    time: DAY\n    weather: CLEAR\n";
		assertTrue(text.contains("nether:\n    time: NIGHT\n    weather: RAIN"), text);
		// Changed to DAY so the second start must apply the edited file.
		Files.writeString(config.toPath(), text.replace("time: NIGHT", "time: DAY"));

		CraftServer second = new CraftServer(dir);
		second.enable(getClass().getClassLoader());
		// 6000 shows DAY applied, and the storm comes from RAIN.
		assertEquals(6000, second.getWorld("nether").getTime());
		assertTrue(second.getWorld("nether").hasStorm());
		second.line("stop");
		// The entry for the unloaded world survives the second stop.
		assertTrue(Files.readString(config.toPath()).contains("gone:\n    time: DAY"));
	}
}

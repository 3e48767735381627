/*
 * Tests the SCFD plug-in end to end. Each test feeds script lines such as "join", "perm", "Bob /c"
 * and "Bob click N" to server.line, then checks the open inventory, the player's own inventory or
 * the lines recorded in server.output. Setup enables the plug-in, joins one player and grants
 * SCFD.developer, so every test starts with a player who may open the selector. The selector's
 * buttons at slots 9, 11, 13, 15 and 17 open the sounds, items, entities, potions and enchantments
 * collections, in that order.
 */
package eu.lannotix.alandioda.spigot.SCFD;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SCFDTest {
	/**
	 * A fresh directory for each test, so no server files carry over between tests.
	 */
	@TempDir
	File dir;
	CraftServer server;
	Player bob;

	/**
	 * The player must join before "perm" and getPlayer, so that the player exists when the
	 * permission is set and when it is looked up.
	 */
	@BeforeEach
	void start() {
		server = new CraftServer(dir);
		server.enable(getClass().getClassLoader());
		server.line("join Bob");
		server.line("perm Bob SCFD.developer");
		bob = server.getPlayer("Bob");
	}

	/**
	 * The top inventory is the plug-in's menu, as opposed to the player's own inventory.
	 */
	Inventory top() {
		return bob.getOpenInventory().getTopInventory();
	}

	/**
	 * Throws if the slot is empty, so callers only pass slots the menu fills.
	 */
	String name(int slot) {
		return top().getItem(slot).getItemMeta().getDisplayName();
	}

	@Test
	void cOpensTheSelectorOnlyWithThePermission() {
		// The three aliases must open the same selector; closing first makes each alias open it
		// from no menu.
		for (String c : new String[] { "c", "col", "collections" }) {
			server.line("Bob close");
			server.line("Bob /" + c);
			assertEquals("Collection Selector", bob.getOpenInventory().getTitle());
			assertEquals("Sounds Items Entitys Potions Enchantments",
					String.join(" ", name(9), name(11), name(13), name(15), name(17)));
		}
		// A player without SCFD.developer gets the red refusal line instead of a menu.
		server.line("join Eve");
		server.line("Eve /c");
		assertTrue(server.output.contains("[Eve] \u00A7cYou don't have permissions to execute this command!"));
	}

	@Test
	void collectionsPageBothWaysAndReturnToTheSelector() {
		server.line("Bob /c");
		server.line("Bob click 11");
		assertEquals("Items Collection", bob.getOpenInventory().getTitle());
		assertEquals("AIR ARROW BANNER", String.join(" ", name(0), name(1), name(2)));
		// Slot 58 carries the page number as the first lore line, and clicking it goes back to the
		// selector.
		assertEquals("1", top().getItem(58).getItemMeta().getLore().get(0));
		server.line("Bob click 62");
		assertEquals("2", top().getItem(58).getItemMeta().getLore().get(0));
		// Page 1 shows materials 0 to 53, so slot 0 of page 2 holds Material.values()[54]: each
		// page holds 54 materials.
		assertEquals(Material.values()[54].name(), name(0));
		// Slot 54 pages back and slot 62 pages forward.
		server.line("Bob click 54");
		assertEquals("1", top().getItem(58).getItemMeta().getLore().get(0));
		server.line("Bob click 58");
		assertEquals("Collection Selector", bob.getOpenInventory().getTitle());
	}

	@Test
	void soundClickPlaysTheSound() {
		server.line("Bob /c");
		server.line("Bob click 9");
		server.line("Bob click 0");
		assertTrue(server.output.contains("[Bob sound] BLOCK_NOTE_BLOCK_PLING"));
	}

	@Test
	void itemClickGivesTheItemAndAirIsAGreyPane() {
		server.line("Bob /c");
		server.line("Bob click 11");
		// AIR has no item to show, so slot 0 holds a stained glass pane with durability 8 instead.
		assertEquals(Material.STAINED_GLASS_PANE, top().getItem(0).getType());
		assertEquals(8, top().getItem(0).getDurability());
		server.line("Bob click 1");
		// The given arrow is named after its material, and its lore holds its index in the list,
		// which is 1 for ARROW.
		assertEquals("ARROW x1 \"ARROW\" | \u00A76ID: 1", bob.getInventory().getItem(0).describe());
	}

	@Test
	void entityClickSpawnsOrRefuses() {
		server.line("Bob /c");
		server.line("Bob click 13");
		// Slots 8, 7 and 6 give one spawn of ZOMBIE at 0.5 64.0 0.5 and refusals for PLAYER and
		// PAINTING.
		server.line("Bob click 8");
		server.line("Bob click 7");
		server.line("Bob click 6");
		assertTrue(server.output.contains("[world] spawned ZOMBIE at 0.5 64.0 0.5"));
		assertTrue(server.output.contains("[Bob] \u00A7cPLAYER is't spawnable."));
		assertTrue(server.output.contains("[Bob] \u00A7cPAINTING is't spawnable."));
	}

	@Test
	void enchantmentClickGivesABookAtLevelOne() {
		server.line("Bob /c");
		server.line("Bob click 17");
		server.line("Bob click 0");
		assertEquals(Material.ENCHANTED_BOOK, bob.getInventory().getItem(0).getType());
		assertEquals(1, bob.getInventory().getItem(0).getEnchantments().get(Enchantment.DAMAGE_ALL));
	}

	@Test
	void potionClickReplacesTheEffectsAndGivesThePotion() {
		server.line("Bob /c");
		server.line("Bob click 15");
		// SPEED (slot 2) is clicked first and FAST_DIGGING (slot 0) second. Afterwards only
		// FAST_DIGGING 600 1 is active, so each click replaces the earlier effect, and the two
		// potions fill inventory slots 0 and 1 in click order.
		assertEquals("FAST_DIGGING SLOW SPEED", String.join(" ", name(0), name(1), name(2)));
		server.line("Bob click 2");
		server.line("Bob click 0");
		server.line("Bob info");
		assertTrue(server.output.get(server.output.size() - 1).contains(", effects [FAST_DIGGING 600 1], "));
		assertEquals("SPEED", bob.getInventory().getItem(0).getItemMeta().getDisplayName());
		assertEquals(Material.POTION, bob.getInventory().getItem(1).getType());
	}

	@Test
	void clicksAreCancelledInEveryMenu() {
		// In each menu, clicking slot 0 must leave the cursor empty and the item in place, which
		// shows that the click was cancelled.
		for (int button : new int[] { 9, 11, 13, 15, 17 }) {
			server.line("Bob /c");
			server.line("Bob click " + button);
			server.line("Bob click 0");
			assertEquals(Material.AIR, bob.getItemOnCursor().getType());
			assertTrue(top().getItem(0) != null);
		}
	}
}

// Stand-in for the running Minecraft server (the real server is not available; see README.md). Its package names
// the server version (v1_12_R1), as on a real server. main() enables the plug-in jars given and reads console
// lines from standard input; README.md lists the lines.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import net.milkbowl.vault.chat.Chat;

public class CraftServer extends Server {
	private final Set<String> knownPlayers = new HashSet<>();
	/** Who played here before, one name a line, kept in the server's folder. */
	private final Path knownFile = new File(folder, "players.txt").toPath();
	/** What the console lines {@code prefix NAME TEXT} and {@code suffix NAME TEXT} set, by player name. */
	private final Map<String, String> prefixes = new HashMap<>(), suffixes = new HashMap<>();
	private boolean running = true;

	/** Reads who played here before; as on a server running Vault with a chat plug-in, a Chat provider is there. */
	public CraftServer(File folder) {
		super(folder);
		try {
			if (Files.exists(knownFile))
				knownPlayers.addAll(Files.readAllLines(knownFile));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		getServicesManager().register(Chat.class, new Chat() {
			@Override
			public String getPlayerPrefix(Player player) {
				return prefixes.getOrDefault(player.getName(), "");
			}

			@Override
			public String getPlayerSuffix(Player player) {
				return suffixes.getOrDefault(player.getName(), "");
			}
		});
	}

	public static void main(String[] args) throws IOException {
		CraftServer server = new CraftServer(new File("."));
		server.echo = true;
		for (String jar : args)
			server.enable(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, CraftServer.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (server.running && (line = in.readLine()) != null)
			server.line(line);
		server.stop();
	}

	/** Loads the plug-in whose plugin.yml the class loader holds and enables it. */
	public JavaPlugin enable(ClassLoader loader) {
		try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
			PluginDescriptionFile description = new PluginDescriptionFile(yml);
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
			plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
			plugins.add(plugin);
			print("[server] Enabling " + description.getName() + " v" + description.getVersion());
			plugin.setEnabled(true);
			return plugin;
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot load the plug-in", e);
		}
	}

	/** Disables every plug-in, the last enabled first, then saves the worlds and who played. */
	public void stop() {
		if (!running)
			return;
		running = false;
		for (int i = plugins.size() - 1; i >= 0; i--)
			getPluginManager().disablePlugin(plugins.get(i));
		try {
			for (World world : getWorlds())
				world.save(new File(folder, world.getName()));
			Files.write(knownFile, knownPlayers);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		print("[server] Stopped");
	}

	public CraftPlayer join(String name, boolean op) {
		// A new player starts at the spawn of the world named "world", and so does a returning one
		// here, unlike the server, which puts a returning player back where they logged off;
		// hasPlayedBefore is true once the name is already in players.txt.
		CraftPlayer p = new CraftPlayer(name, getWorld("world").getSpawnLocation(), !knownPlayers.add(name));
		p.setOp(op);
		players.put(name, p);
		PlayerJoinEvent e = new PlayerJoinEvent(p, "\u00A7e" + name + " joined the game");
		getPluginManager().callEvent(e);
		if (e.getJoinMessage() != null && !e.getJoinMessage().isEmpty())
			broadcastMessage(e.getJoinMessage());
		return p;
	}

	public void quit(Player p, String message) {
		p.closeInventory();
		PlayerQuitEvent e = new PlayerQuitEvent(p, message);
		getPluginManager().callEvent(e);
		players.remove(p.getName());
		if (e.getQuitMessage() != null && !e.getQuitMessage().isEmpty())
			broadcastMessage(e.getQuitMessage());
	}

	/** One console line; README.md lists them. */
	public void line(String line) {
		String[] w = line.trim().split(" +");
		if (w[0].isEmpty() || w[0].startsWith("#"))
			return;
		Player p = players.get(w[0]);
		try {
			switch (w[0]) {
			case "world" -> createWorld(w[1]);
			case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
			case "perm" -> ((Player) getPlayer(w[1])).addPermission(w[2]);
			// the text is the rest of the line after one space, trailing spaces kept
			case "prefix", "suffix" -> (w[0].equals("prefix") ? prefixes : suffixes).put(w[1],
					line.replaceFirst("^\\s*\\S+\\s+\\S+ ?", ""));
			case "quit" -> quit(players.get(w[1]), "\u00A7e" + w[1] + " left the game");
			case "kick" -> {
				Player k = players.get(w[1]);
				PlayerKickEvent e = new PlayerKickEvent(k, "Kicked", "\u00A7e" + w[1] + " left the game");
				getPluginManager().callEvent(e);
				if (!e.isCancelled())
					quit(k, e.getLeaveMessage());
			}
			case "console" -> dispatchCommand(getConsoleSender(), line.trim().substring(8).trim().substring(1));
			case "tick" -> {
				for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--)
					tick();
			}
			case "state" -> print(getWorld(w[1]).describe());
			case "block" -> print("[" + w[1] + "] " + w[2] + " " + w[3] + " " + w[4] + ": "
					+ getWorld(w[1]).getType(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
			case "stop" -> stop();
			case "discord" -> discord.line(w, line);
			case "unvanish" -> getPluginManager().callEvent(new de.myzelyam.api.vanish.PlayerShowEvent(players.get(w[1])));
			case "vanish" -> getPluginManager().callEvent(new de.myzelyam.api.vanish.PlayerHideEvent(players.get(w[1])));
			default -> {
				if (p == null)
					print("[server] Unknown line: " + line);
				else
					playerLine(p, w, line.trim().substring(w[0].length()).trim());
			}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			print("[error] " + line + ": " + e);
		}
	}

	private void playerLine(Player p, String[] w, String rest) {
		if (rest.startsWith("/")) {
			p.chat(rest);
			return;
		}
		switch (w[1]) {
		case "chat" -> p.chat(rest.substring(4).trim());
		case "click" -> click(p, Integer.parseInt(w[2]), w.length > 3 ? w[3] : "left");
		case "close" -> p.closeInventory();
		case "show" -> {
			InventoryView v = p.getOpenInventory();
			print(v == null ? "[" + p.getName() + "] nothing open"
					: "[" + p.getName() + "] open \"" + v.getTitle() + "\" (" + v.getTopInventory().getSize() + " slots)"
							+ v.getTopInventory().describe());
		}
		case "inv" -> print("[" + p.getName() + "] inventory, holding " + p.getInventory().getHeldItemSlot()
				+ p.getInventory().describe());
		// No PlayerItemHeldEvent fires here, unlike the server, which fires it when a player
		// changes the held slot.
		case "hold" -> p.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
		case "info" -> print(p.describe());
		case "goto" -> {
			int n = w.length - 3;
			World world = n > 2 ? getWorld(w[2]) : p.getWorld();
			Location to = new Location(world, Double.parseDouble(w[n]), Double.parseDouble(w[n + 1]),
					Double.parseDouble(w[n + 2]), p.getLocation().getYaw(), p.getLocation().getPitch());
			if (world != p.getWorld())
				p.teleport(to);
			else {
				PlayerMoveEvent e = new PlayerMoveEvent(p, p.getLocation(), to);
				p.setLocation(to); // as on the server, the player is there while the event runs
				getPluginManager().callEvent(e);
				if (e.isCancelled())
					p.setLocation(e.getFrom());
				else if (p.getLocation().equals(to)) // not teleported by a handler
					p.setLocation(e.getTo());
			}
		}
		case "use" -> {
			boolean left = w[w.length - 1].equals("left");
			Block block = w.length >= 5 ? p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]),
					Integer.parseInt(w[4])) : null;
			Action action = block == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR)
					: (left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK);
			ItemStack hand = p.getInventory().getItem(p.getInventory().getHeldItemSlot());
			getPluginManager().callEvent(new PlayerInteractEvent(p, action, hand, block));
		}
		case "hurt" -> {
			double amount = Double.parseDouble(w[2]);
			Player by = w.length > 4 ? players.get(w[4]) : null;
			DamageCause cause = w[w.length - 1].equals("fall") ? DamageCause.FALL : DamageCause.CUSTOM;
			EntityDamageEvent e = by == null ? new EntityDamageEvent(p, cause, amount)
					: new EntityDamageByEntityEvent(by, p, DamageCause.ENTITY_ATTACK, amount);
			getPluginManager().callEvent(e);
			if (!e.isCancelled() && by != null)
				p.setKiller(by);
			if (!e.isCancelled())
				p.setHealth(Math.max(0, p.getHealth() - e.getFinalDamage()));
		}
		case "place" -> {
			Block block = p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			ItemStack hand = p.getInventory().getItemInMainHand();
			Material was = block.getType();
			block.setType(hand.getType());
			BlockPlaceEvent e = new BlockPlaceEvent(block, p, hand);
			getPluginManager().callEvent(e);
			// The held item is used up in every game mode here, whereas on the server a creative
			// player keeps it.
			if (e.isCancelled())
				block.setType(was);
			else if (hand.getAmount() > 1)
				hand.setAmount(hand.getAmount() - 1);
			else if (p.getInventory().getItemInMainHand() == hand)
				p.getInventory().setItemInMainHand(null);
		}
		case "break" -> {
			Block block = p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			BlockBreakEvent e = new BlockBreakEvent(block, p);
			getPluginManager().callEvent(e);
			// The block turns to air with no drops here, whereas the server drops the block's
			// items for a survival player.
			if (!e.isCancelled())
				block.setType(Material.AIR);
		}
		case "drop" -> {
			PlayerDropItemEvent e = new PlayerDropItemEvent(p, new Item(p.getLocation(), p.getInventory().getItemInMainHand()));
			getPluginManager().callEvent(e);
			// The whole held stack leaves the hand here, and the dropped Item is never put in a
			// world; the server's drop key throws one item, which then lies in the world.
			if (!e.isCancelled())
				p.getInventory().setItemInMainHand(null);
		}
		case "pickup" -> {
			Item item = new Item(p.getLocation(), new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
			EntityPickupItemEvent e = new EntityPickupItemEvent(p, item);
			getPluginManager().callEvent(e);
			if (!e.isCancelled())
				p.getInventory().addItem(item.getItemStack());
		}
		case "board" -> print("[" + p.getName() + " board] " + String.join(" | ", p.getScoreboard().describe()));
		default -> print("[server] Unknown line: " + p.getName() + " " + rest);
		}
	}

	/** A click in the open view: InventoryClickEvent, and unless it is cancelled the item moves as in the game. */
	private void click(Player p, int raw, String how) {
		InventoryView v = p.getOpenInventory();
		if (v == null) {
			print("[" + p.getName() + "] nothing open");
			return;
		}
		// A right click moves items just as a left click does here, while the game's right click
		// picks up half a stack or puts down a single item.
		ClickType type = how.equals("right") ? ClickType.RIGHT : how.equals("shift") ? ClickType.SHIFT_LEFT
				: how.equals("shift-right") ? ClickType.SHIFT_RIGHT : ClickType.LEFT;
		InventoryClickEvent e = new InventoryClickEvent(v, raw, type);
		getPluginManager().callEvent(e);
		if (e.isCancelled() || p.getOpenInventory() != v || v.getInventory(raw) == null)
			return;
		ItemStack slot = v.getItem(raw), cursor = p.getItemOnCursor();
		if (type == ClickType.SHIFT_LEFT || type == ClickType.SHIFT_RIGHT) {
			if (slot != null) {
				v.setItem(raw, null);
				List<ItemStack> rest = new ArrayList<>(
						(raw < v.getTopInventory().getSize() ? v.getBottomInventory() : v.getTopInventory()).addItem(slot).values());
				if (!rest.isEmpty())
					v.setItem(raw, rest.get(0));
			}
		} else if (slot != null && cursor.getType() != Material.AIR && slot.isSimilar(cursor)) {
			// Stacks cap at 64 for every material here; in the game the cap depends on the item,
			// for example 16 for ender pearls.
			int moved = Math.min(cursor.getAmount(), 64 - slot.getAmount());
			slot.setAmount(slot.getAmount() + moved);
			cursor.setAmount(cursor.getAmount() - moved);
			p.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
		} else {
			v.setItem(raw, cursor.getType() == Material.AIR ? null : cursor);
			p.setItemOnCursor(slot);
		}
	}

	/** The stand-in Discord that DCWM's bot logs in to; the console's "discord ..." lines. */
	public final net.dv8tion.jda.core.JDA discord = new net.dv8tion.jda.core.JDA(this::print);
}

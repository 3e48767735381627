// Stand-in for the Bukkit API's server (the real server is not available; see README.md). It holds the in-memory
// worlds, players and plug-ins; org.bukkit.craftbukkit.v1_12_R1.CraftServer is the running class and its console.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public abstract class Server {
	/** Every line the server printed, in order (tests read it). */
	public final List<String> output = new ArrayList<>();
	/** Whether printed lines also go to standard output (the console does; tests read {@link #output}). */
	public boolean echo;
	protected final File folder;
	protected final Map<String, World> worlds = new LinkedHashMap<>();
	protected final Map<String, CraftPlayer> players = new LinkedHashMap<>();
	protected final List<JavaPlugin> plugins = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler(this);
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			print("[console] " + message);
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	private long ticks;

	protected Server(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
		createWorld("world");
		// As on a server, every world kept in the folder is loaded before any plug-in is enabled.
		File[] kept = folder.listFiles(dir -> new File(dir, "world.yml").isFile());
		if (kept != null) {
			java.util.Arrays.sort(kept);
			for (File dir : kept)
				createWorld(dir.getName());
		}
	}

	public void print(String line) {
		output.add(line);
		if (echo)
			System.out.println(line);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public World createWorld(String name) {
		return worlds.computeIfAbsent(name, n -> new World(n).load(new File(folder, n)));
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public List<World> getWorlds() {
		return new ArrayList<>(worlds.values());
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	/** The online player of that exact name, else the first whose name starts with it (case ignored). */
	public Player getPlayer(String name) {
		for (CraftPlayer p : players.values())
			if (p.getName().equalsIgnoreCase(name))
				return p;
		for (CraftPlayer p : players.values())
			if (p.getName().toLowerCase().startsWith(name.toLowerCase()))
				return p;
		return null;
	}

	public int broadcastMessage(String message) {
		for (Player p : players.values())
			p.sendMessage(message);
		return players.size();
	}

	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	/** Runs a command line (without the slash) as the sender, as the server does. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		String label = words[0];
		String[] args = java.util.Arrays.copyOfRange(words, 1, words.length);
		for (JavaPlugin plugin : plugins) {
			Command cmd = plugin.getDescription().getCommand(label);
			if (cmd == null)
				continue;
			try {
				if (!plugin.onCommand(sender, cmd, label, args) && !cmd.getUsage().isEmpty())
					for (String usage : cmd.getUsage().replace("<command>", label).split("\n"))
						sender.sendMessage(usage);
			} catch (RuntimeException e) {
				e.printStackTrace();
				print("[error] Unhandled exception executing command '" + label + "' in plugin " + plugin.getName() + ": " + e);
				sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			}
			return true;
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	/** One server tick: the scheduler's tasks, hunger (a point every 30 s in survival and adventure), then the worlds' clocks. */
	public void tick() {
		scheduler.tick();
		if (++ticks % 600 == 0)
			for (Player p : getOnlinePlayers())
				if (p.getGameMode() == GameMode.SURVIVAL || p.getGameMode() == GameMode.ADVENTURE) {
					FoodLevelChangeEvent e = new FoodLevelChangeEvent(p, Math.max(0, p.getFoodLevel() - 1));
					pluginManager.callEvent(e);
					if (!e.isCancelled())
						p.setFoodLevel(e.getFoodLevel());
				}
		for (World w : getWorlds())
			w.tick();
	}

	private final org.bukkit.plugin.ServicesManager servicesManager = new org.bukkit.plugin.ServicesManager();

	public org.bukkit.plugin.ServicesManager getServicesManager() {
		return servicesManager;
	}

	private final org.bukkit.plugin.messaging.Messenger messenger = new org.bukkit.plugin.messaging.Messenger();

	public org.bukkit.plugin.messaging.Messenger getMessenger() {
		return messenger;
	}

	private final org.bukkit.scoreboard.ScoreboardManager scoreboardManager = new org.bukkit.scoreboard.ScoreboardManager();

	public org.bukkit.scoreboard.ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}
}

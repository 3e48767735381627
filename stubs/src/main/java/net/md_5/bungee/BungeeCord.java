// Stand-in for the BungeeCord proxy (the real proxy is not available; see README.md): a ProxyServer for the real
// bungeecord-api. main() enables the plug-in jars given through the API's own PluginManager and reads console
// lines: "console /command args", "join NAME", "quit NAME", "NAME /command args", "NAME chat words",
// "NAME plugin message CHANNEL STRING...", "tick [N]", "discord ...", "stop". The members the plug-ins and the
// PluginManager call do their work; the others refuse.
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.dv8tion.jda.core.JDA;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeCord extends ProxyServer {
	/** Every line the proxy printed, in order (tests read it). */
	public final List<String> output = new ArrayList<>();
	private final File folder;
	private final Logger logger = Logger.getAnonymousLogger();
	private final PluginManager pluginManager;
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private final CommandSender console = stand(CommandSender.class, "CONSOLE");
	/** The server the players are on: it receives their chat and sends their servers' plugin messages. */
	private final Server server = stand(Server.class, "server");
	/** The stand-in Discord that DCWM's bot logs in to; the console's "discord ..." lines. */
	public final JDA discord = new JDA(this::print);
	/** Milliseconds passed; the console's "tick" lines pass 50 each and run the tasks then due. */
	private long time;
	private record Task(long due, Runnable task) {
	}
	private final List<Task> tasks = new ArrayList<>();
	private final TaskScheduler scheduler = new TaskScheduler() {
		@Override
		public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
			tasks.add(new Task(time + unit.toMillis(delay), task));
			return stand(ScheduledTask.class, "task");
		}

		// The rest refuses.
		@Override
		public void cancel(int id) { throw refused(); }
		@Override
		public void cancel(ScheduledTask task) { throw refused(); }
		@Override
		public int cancel(Plugin owner) { throw refused(); }
		@Override
		public ScheduledTask runAsync(Plugin owner, Runnable task) { throw refused(); }
		@Override
		public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) { throw refused(); }
		@Override
		public Unsafe unsafe() { throw refused(); }
	};

	public BungeeCord(File folder) {
		this.folder = folder;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				print("[log] " + new SimpleFormatter().formatMessage(r));
				if (r.getThrown() != null)
					r.getThrown().printStackTrace();
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		pluginManager = new PluginManager(this);
		try { // the newest stand-in proxy is the instance (setInstance takes only one in a JVM; tests start several)
			java.lang.reflect.Field instance = ProxyServer.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		BungeeCord proxy = new BungeeCord(new File("."));
		File dir = Files.createTempDirectory("plugins").toFile();
		dir.deleteOnExit();
		for (String jar : args) {
			File copy = new File(dir, new File(jar).getName());
			Files.copy(new File(jar).toPath(), copy.toPath());
			copy.deleteOnExit();
		}
		proxy.enable(dir);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (!proxy.output.contains("[proxy] Stopped") && (line = in.readLine()) != null)
			proxy.line(line);
		proxy.stop();
	}

	public void print(String line) {
		output.add(line);
		System.out.println(line);
	}

	/** Loads and enables the plug-in jars of the folder, as the proxy does with its plugins folder. */
	public void enable(File jars) {
		pluginManager.detectPlugins(jars);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	/** One console line. */
	public void line(String line) {
		String[] w = line.trim().split(" +", 2);
		if (w[0].isEmpty() || w[0].startsWith("#"))
			return;
		ProxiedPlayer player = players.get(w[0]);
		CommandSender sender = w[0].equals("console") ? console : player;
		if (w[0].equals("join")) {
			players.put(w[1], stand(ProxiedPlayer.class, w[1]));
			pluginManager.callEvent(new PostLoginEvent(players.get(w[1]), null, (event, error) -> {}));
		} else if (w[0].equals("quit")) {
			pluginManager.callEvent(new PlayerDisconnectEvent(players.get(w[1])));
			players.remove(w[1]);
		} else if (w[0].equals("tick"))
			for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--)
				tick();
		else if (w[0].equals("discord"))
			discord.line(line.trim().split(" +"), line);
		else if (w[0].equals("stop"))
			stop();
		else if (player != null && w.length > 1 && w[1].startsWith("chat "))
			pluginManager.callEvent(new ChatEvent(player, server, w[1].substring(5)));
		else if (player != null && w.length > 1 && w[1].startsWith("plugin message ")) {
			String[] m = w[1].split(" +");
			pluginManager.callEvent(new PluginMessageEvent(server, player, m[2], utf(m)));
		} else if (sender != null && w.length > 1 && w[1].startsWith("/")) {
			// as on the proxy, a player's command is chat (ChatEvent) first
			if (player != null && pluginManager.callEvent(new ChatEvent(player, server, w[1])).isCancelled())
				return;
			if (!pluginManager.dispatchCommand(sender, w[1].substring(1)))
				sender.sendMessage("Command not found");
		} else
			print("[proxy] Unknown line: " + line);
	}

	/** 50 ms pass; the tasks due run in the order they were scheduled. */
	private void tick() {
		time += 50;
		for (Task t : new ArrayList<>(tasks))
			if (t.due() <= time) {
				tasks.remove(t);
				t.task().run();
			}
	}

	/** The words of "plugin message CHANNEL STRING..." after the channel, written with writeUTF as a plug-in does. */
	private static byte[] utf(String[] words) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			for (int i = 3; i < words.length; i++)
				out.writeUTF(words[i]);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	/** A sender whose name, messages and permissions (all for the console, none for players) work, or the proxy's
	 * config (commands are not logged), a server or a task; the rest refuses. */
	private <T> T stand(Class<T> type, String name) {
		return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (self, m, a) -> {
			switch (m.getName()) {
			case "getName", "toString":
				return name;
			case "hashCode":
				return System.identityHashCode(self);
			case "equals":
				return self == a[0];
			case "hasPermission":
				return type == CommandSender.class;
			case "isLogCommands":
				return false;
			case "sendMessage":
				if (a[0] instanceof String s) {
					print("[" + name + "] " + s);
					return null;
				}
			}
			throw refused();
		}));
	}

	private static UnsupportedOperationException refused() {
		return new UnsupportedOperationException("not in the stand-in proxy");
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public File getPluginsFolder() {
		return new File(folder, "plugins");
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return new ArrayList<>(players.values());
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return players.get(name);
	}

	@Override
	public int getOnlineCount() {
		return players.size();
	}

	@Override
	public Collection<String> getDisabledCommands() {
		return List.of();
	}

	@Override
	public String getName() {
		return "BungeeCord";
	}

	@Override
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public void stop() {
		if (output.contains("[proxy] Stopped"))
			return;
		for (Plugin p : pluginManager.getPlugins())
			p.onDisable();
		print("[proxy] Stopped");
	}

	@Override
	public void stop(String reason) {
		stop();
	}

	// The rest refuses.
	@Override
	public String getVersion() { throw refused(); }
	@Override
	public String getTranslation(String name, Object... args) { throw refused(); }
	@Override
	public ProxiedPlayer getPlayer(UUID uuid) { throw refused(); }
	@Override
	public Map<String, ServerInfo> getServers() { throw refused(); }
	@Override
	public ServerInfo getServerInfo(String name) { throw refused(); }
	@Override
	public ConfigurationAdapter getConfigurationAdapter() { throw refused(); }
	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw refused(); }
	@Override
	public ReconnectHandler getReconnectHandler() { throw refused(); }
	@Override
	public void setReconnectHandler(ReconnectHandler handler) { throw refused(); }
	@Override
	public void registerChannel(String channel) { throw refused(); }
	@Override
	public void unregisterChannel(String channel) { throw refused(); }
	@Override
	public Collection<String> getChannels() { throw refused(); }
	@Override
	public String getGameVersion() { throw refused(); }
	@Override
	public int getProtocolVersion() { throw refused(); }
	@Override
	public ServerInfo constructServerInfo(String n, InetSocketAddress a, String m, boolean r) { throw refused(); }
	@Override
	public ServerInfo constructServerInfo(String n, SocketAddress a, String m, boolean r) { throw refused(); }
	@Override
	public void broadcast(String message) { throw refused(); }
	@Override
	public void broadcast(BaseComponent... message) { throw refused(); }
	@Override
	public void broadcast(BaseComponent message) { throw refused(); }
	@Override
	public ProxyConfig getConfig() { return stand(ProxyConfig.class, "config"); }
	@Override
	public Collection<ProxiedPlayer> matchPlayer(String name) { throw refused(); }
	@Override
	public Title createTitle() { throw refused(); }
	@Override
	public Unsafe unsafe() { throw refused(); }
}

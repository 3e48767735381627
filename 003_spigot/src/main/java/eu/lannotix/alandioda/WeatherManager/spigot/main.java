/*
 * Lets an admin fix the time and weather of each world through inventory menus, and keeps those
 * choices in the plugin config. onEnable loads each configured world that is currently loaded into
 * the worldProperties map and applies it with UpdateWorld, which sets the daylight and
 * weather-cycle game rules and then the time and weather. The /wm command opens a paged world
 * list, and clicking a world opens an edit menu whose slots step through that world's modes. Each
 * click applies the new modes and reopens the menu. On servers detected as older, a repeating task
 * reapplies the weather every second in place of the weather-cycle rule, and onDisable writes the
 * map back to the config.
 */
package eu.lannotix.alandioda.WeatherManager.spigot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class main extends JavaPlugin implements Listener {

	public enum WeatherType {
		NONE, CLEAR, RAIN, THUNDER
	}

	public enum DayType {
		NONE, DAY, NIGHT
	}

	String permAdmin = "WeatherManager.admin";

	/**
	 * Keyed by world name. It holds only worlds read from the config or opened in the edit menu,
	 * and it is what onDisable saves and the repeating task walks.
	 */
	Map<String, WorldProperties> worldProperties = new HashMap<>();
	FileConfiguration config;
	String grDay = "doDaylightCycle";
	String grWeather = "doWeatherCycle";

	/**
	 * When true, the weather-cycle game rule is never touched and StartWeatherManager is started.
	 */
	boolean isOld;

	@Override
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);

		// Must be computed before LoadConfig, because UpdateWorld reads it while the config is
		// applied.
		isOld = isOldWeatherVersion();

		reloadConfig();
		config = getConfig();
		// Defaults from the bundled config are merged in, and the file is written only if it does
		// not exist yet.
		config.options().copyDefaults(true);
		saveDefaultConfig();
		LoadConfig(config);

		if (isOld) {
			StartWeatherManager();
			getLogger().info("Using older version!");
		} else {
			getLogger().info("Using current version!");
		}
	}

	private void StartWeatherManager() {
		BukkitScheduler scheduler = getServer().getScheduler();
		// Runs on the main thread from tick 0 and repeats every 20 ticks, about once a second, so
		// natural weather changes are overwritten within a second.
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				for (Map.Entry<String, WorldProperties> wp : worldProperties.entrySet()) {
					// Worlds that have been unloaded since they were added are skipped.
					World w = Bukkit.getWorld(wp.getKey());
					if (w != null)
						UpdateWeather(w, wp.getValue());
				}
			}
		}, 0L, 20);
	}

	@Override
	public void onDisable() {
		for (Map.Entry<String, WorldProperties> wp : worldProperties.entrySet()) {
			// Enum names are stored so that LoadConfig can turn them back into values with
			// valueOf.
			config.set("worlds." + wp.getKey() + ".time", wp.getValue().dayType.name());
			config.set("worlds." + wp.getKey() + ".weather", wp.getValue().weatherType.name());
		}
		saveConfig();
	}

	private void LoadConfig(FileConfiguration conf) {
		ConfigurationSection section = conf.getConfigurationSection("worlds");
		if (section != null) {
			Set<String> worlds = section.getKeys(false);
			for (String w : worlds) {
				// Entries for worlds that are not loaded are skipped. Their lines stay in the
				// config as they were read.
				if (Bukkit.getWorld(w) != null) {
					WorldProperties wp = new WorldProperties();

					String time = conf.getString("worlds." + w + ".time");
					// A missing or empty value keeps the NONE default. Any other name must match
					// an enum constant exactly.
					if (time != null && !time.equals(""))
						wp.dayType = DayType.valueOf(time);

					String weather = conf.getString("worlds." + w + ".weather");
					if (weather != null && !weather.equals(""))
						wp.weatherType = WeatherType.valueOf(weather);

					worldProperties.put(w, wp);
					// Settings take effect at startup rather than waiting for the first edit.
					UpdateWorld(w, wp);
				}
			}
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			// The menu opens only for a player with the admin permission who gives no arguments.
			// Every other case returns false.
			if ((cmd.getName().equalsIgnoreCase("wm") || cmd.getName().equalsIgnoreCase("weathermanager"))
					&& player.hasPermission(permAdmin)) {

				if (args.length == 0) {
					OpenWorlds(player, 1);
					return true;
				}

			}
		}
		return false;
	}

	boolean isOldWeatherVersion() {
		String packageName = getServer().getClass().getPackage().getName();
		// Takes the last package segment of the server class. For example, a package ending in
		// v1_10_R1 yields v1_10_R1, which matches the v1_10 prefix.
		String version = packageName.substring(packageName.lastIndexOf('.') + 1);
		boolean v1_8 = version.startsWith("v1_8");
		boolean v1_9 = version.startsWith("v1_9");
		boolean v1_10 = version.startsWith("v1_10");
		boolean v1_11 = version.equalsIgnoreCase("1.11-R0");
		if (v1_8 || v1_9 || v1_10 || v1_11)
			return true;
		else
			return false;

	}

	void UpdateWorld(String worldName, WorldProperties wp) {
		World world = Bukkit.getWorld(worldName);
		if (world != null) {
			// A fixed mode needs the daylight cycle off: NONE gives true, while DAY or NIGHT give
			// false. The rule is written only when it differs from the current value.
			boolean isDayCycle = wp.dayType.equals(DayType.NONE);
			boolean dayCycleCurent = world.getGameRuleValue(grDay).equals("true");
			if (isDayCycle != dayCycleCurent)
				world.setGameRuleValue(grDay, String.valueOf(isDayCycle));

			if (!isOld) {
				boolean isWeatherCycle = wp.weatherType.equals(WeatherType.NONE);
				boolean weatherCycleCurent = world.getGameRuleValue(grWeather).equals("true");
				if (isWeatherCycle != weatherCycleCurent)
					world.setGameRuleValue(grWeather, String.valueOf(isWeatherCycle));
			}

			// 6000 ticks is noon and 18000 is midnight. With the cycle off, the time stays there.
			if (wp.dayType.equals(DayType.DAY))
				world.setTime(6000);
			else if (wp.dayType.equals(DayType.NIGHT))
				world.setTime(18000);

			UpdateWeather(world, wp);
		}
	}

	void UpdateWeather(World world, WorldProperties wp) {
		if (wp.weatherType.equals(WeatherType.CLEAR)) {
			world.setStorm(false);
			world.setThundering(false);
		} else if (wp.weatherType.equals(WeatherType.RAIN)) {
			world.setStorm(true);
			world.setThundering(false);
		} else if (wp.weatherType.equals(WeatherType.THUNDER)) {
			// Thunder starts only when it is not already thundering, so the repeating task does
			// not reset the 10000-tick duration every second. NONE changes nothing.
			if (!world.isThundering()) {
				world.setThundering(true);
				world.setThunderDuration(10000);
			}
			if (!world.hasStorm())
				world.setStorm(true);
		}
	}

	public void OpenWorlds(Player player, int page) {
		// The 63 slots make seven rows. Slots 0 to 53 hold worlds, 54 is Back, 58 shows the page
		// and 62 is Next.
		Inventory inv = Bukkit.createInventory(null, 63, "Select a world");
		List<String> worldNames = new ArrayList<>();
		List<World> worlds = Bukkit.getWorlds();
		for (World w : worlds)
			worldNames.add(w.getName());
		Collections.sort(worldNames);

		// The page is 1-based and holds 54 worlds in slots 0–53. For example, with 120 worlds, page
		// 2 shows indices 54–107, and Next appears because 2*54 = 108 < 120.
		for (int slot = 0; slot < 54; slot++) {
			if (worlds.size() > slot + ((page - 1) * 54))
				inv.setItem(slot, GeneralMethods.CreateItem(worldNames.get(slot + ((page - 1) * 54)),
						GeneralMethods.arrayToList(new String[] { ChatColor.GREEN + "Click to edit" }),
						Material.MAP));
		}

		if (page > 1)
			inv.setItem(54, GeneralMethods.CreateItem("Back", null,
					"http://textures.minecraft.net/texture/5f133e91919db0acefdc272d67fd87b4be88dc44a958958824474e21e06d53e6"));

		if (page * 54 < worlds.size())
			inv.setItem(62, GeneralMethods.CreateItem("Next", null,
					"http://textures.minecraft.net/texture/e3fc52264d8ad9e654f415bef01a23947edbccccf649373289bea4d149541f70"));

		// The page number is kept as the first lore line so that the click handler can read the
		// current page back.
		inv.setItem(58, GeneralMethods.CreateItem("Page: (click to return)",
				GeneralMethods.arrayToList(new String[] { "" + page }),
				"http://textures.minecraft.net/texture/fc271052719ef64079ee8c1498951238a74dac4c27b95640db6fbddc2d6b5b6e"));

		player.openInventory(inv);
	}

	public void OpenWorld(Player player, String world) {
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.DARK_GRAY + "Edit: " + world);

		WorldProperties wp = worldProperties.get(world);
		// A world opened for the first time gets a NONE/NONE entry, which also puts it among the
		// worlds onDisable saves.
		if (wp == null) {
			wp = new WorldProperties();
			worldProperties.put(world, wp);
		}
		// Because the click handler reopens this menu after every change, this call is what
		// applies each edit to the world.
		UpdateWorld(world, wp);

		inv.setItem(3,
				GeneralMethods.CreateItem(ChatColor.BOLD + "Time Type: " + ChatColor.GREEN + wp.dayType.name(),
						GeneralMethods.arrayToList(new String[] { ChatColor.GOLD + "Click to change the type." }),
						Material.MAGMA_CREAM));

		inv.setItem(5,
				GeneralMethods.CreateItem(ChatColor.BOLD + "Weather Type: " + ChatColor.GREEN + wp.weatherType.name(),
						GeneralMethods.arrayToList(new String[] { ChatColor.GOLD + "Click to change the type." }),
						Material.EYE_OF_ENDER));

		player.openInventory(inv);
	}

	@EventHandler
	public void onPlayerClick(InventoryClickEvent e) {
		Player player = (Player) e.getWhoClicked();
		ItemStack item = e.getCurrentItem();

		if (item == null) // empty slot
			return;
		if (item.getType().equals(Material.AIR))
			return;
		if (!item.hasItemMeta())
			return;
		ItemMeta meta = item.getItemMeta();
		if (!meta.hasDisplayName())
			return;

		// The menus are told apart only by their titles, so these strings must match the ones set
		// in OpenWorlds and OpenWorld.
		if (e.getInventory().getName().equals("Select a world")) {
			e.setCancelled(true);
			// Back and Next read the current page from the indicator's lore and reopen the list
			// one page over. For example, lore "2" with Next opens page 3.
			if (e.getRawSlot() == 62) {
				List<String> lore = e.getInventory().getItem(58).getItemMeta().getLore();
				OpenWorlds(player, Integer.parseInt(lore.get(0)) + 1);

			} else if (e.getRawSlot() == 54) {
				List<String> lore = e.getInventory().getItem(58).getItemMeta().getLore();
				OpenWorlds(player, Integer.parseInt(lore.get(0)) - 1);

			} else if (e.getRawSlot() < 54) {
				String worldName = meta.getDisplayName();
				OpenWorld(player, worldName);
			}

		} else if (e.getInventory().getName().startsWith(ChatColor.DARK_GRAY + "Edit: ")) {
			e.setCancelled(true);

			// Removing the prefix from the title gives back the world name set in OpenWorld.
			String worldName = e.getInventory().getName().replaceAll(ChatColor.DARK_GRAY + "Edit: ", "");

			WorldProperties wp = worldProperties.get(worldName);

			// Slot 3 steps NONE, DAY, NIGHT and then back to NONE. Slot 5 steps NONE, CLEAR, RAIN,
			// THUNDER and then back to NONE.
			if (e.getRawSlot() == 3) {
				wp.dayType = wp.dayType.equals(DayType.NONE) ? DayType.DAY
						: (wp.dayType.equals(DayType.DAY) ? DayType.NIGHT : DayType.NONE);
			} else if (e.getRawSlot() == 5) {
				wp.weatherType = wp.weatherType.equals(WeatherType.NONE) ? WeatherType.CLEAR
						: (wp.weatherType.equals(WeatherType.CLEAR) ? WeatherType.RAIN
								: (wp.weatherType.equals(WeatherType.RAIN) ? WeatherType.THUNDER : WeatherType.NONE));
			}

			// Reopening redraws the labels and, through OpenWorld, applies the new modes to the
			// world.
			OpenWorld(player, worldName);
		}
	}

}

/*
 * Stores arenas as YAML under the plugin data folder: data.yml keeps a "games" list of names, and
 * each name has its own data/games/<name>.yml holding a world, a bottom height and seven
 * locations. LoadSaves must run before any save method, because it assigns config and
 * playerConfig, which SaveGame, SaveDataConfig and SaveUserDataConfig use without null checks.
 * Loading reads the name list and rebuilds each Game into main.gamesList. SaveSaves writes every
 * map entry back and adds new names to the list. Player data lives in a separate
 * data/player/data.yml that this class only loads and saves, never reads into fields.
 */
package eu.lannotix.alandioda.bridge.spigot;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LoadingAndSaving {
	/**
	 * Plugin instance that supplies the data folder and the shared gamesList map that both loading
	 * and saving read and write.
	 */
	private main main;
	FileConfiguration config;
	FileConfiguration playerConfig;
	
	public LoadingAndSaving(main plugin) {
		main = plugin;
	}
	
	/**
	 * Both configs are loaded before the name list is read, so config is set by the time the list
	 * is read; an empty or absent list loads no games.
	 */
	void LoadSaves() {
		LoadDataConfig();
		LoadUserDataConfig();
		List<String> gamesSavedNames = config.getStringList("games");
		for(String GameName : gamesSavedNames) {
			LoadGame(GameName);
		}
	}
	
	void SaveSaves() {
		for(String GameName : main.gamesList.keySet()) {
			SaveGame(GameName);
		}
	}
	
	/**
	 * A name whose file is missing is skipped silently. Absent numeric keys read as 0, and if the
	 * stored world is not loaded, Bukkit.getWorld returns null and every location gets a null
	 * world.
	 */
	void LoadGame(String name) {
		File loadFile = new File(main.getDataFolder()+"/data/games/" + name + ".yml");
		if (!loadFile.exists()) return;
		FileConfiguration dataFile = YamlConfiguration.loadConfiguration(loadFile);
		Game game = new Game();
		
		World gameWorld = Bukkit.getWorld(dataFile.getString("game.world"));
		
		game.bottom = dataFile.getInt("game.bottom.y");
		
		Location center = new Location(gameWorld, dataFile.getDouble("game.center.x"), dataFile.getDouble("game.center.y"), dataFile.getDouble("game.center.z"));
		Location team1Edge = new Location(gameWorld, dataFile.getDouble("game.edge.1.x"), dataFile.getDouble("game.edge.1.y"), dataFile.getDouble("game.edge.1.z"));
		Location team2Edge = new Location(gameWorld, dataFile.getDouble("game.edge.2.x"), dataFile.getDouble("game.edge.2.y"), dataFile.getDouble("game.edge.2.z"));
		Location team1Pit = new Location(gameWorld, dataFile.getDouble("game.pit.1.x"), dataFile.getDouble("game.pit.1.y"), dataFile.getDouble("game.pit.1.z"));
		Location team2Pit = new Location(gameWorld, dataFile.getDouble("game.pit.2.x"), dataFile.getDouble("game.pit.2.y"), dataFile.getDouble("game.pit.2.z"));
		// Only the spawns carry orientation, with pitch stored under "p"; the values are read as
		// doubles and cast back to float.
		Location team1Spawn = new Location(gameWorld, dataFile.getDouble("game.spawn.1.x"), dataFile.getDouble("game.spawn.1.y"), dataFile.getDouble("game.spawn.1.z"), (float)dataFile.getDouble("game.spawn.1.yaw"), (float)dataFile.getDouble("game.spawn.1.p"));
		Location team2Spawn = new Location(gameWorld, dataFile.getDouble("game.spawn.2.x"), dataFile.getDouble("game.spawn.2.y"), dataFile.getDouble("game.spawn.2.z"), (float)dataFile.getDouble("game.spawn.2.yaw"), (float)dataFile.getDouble("game.spawn.2.p"));

		game.centerBridge = center;
		game.team1Edge = team1Edge;
		game.team2Edge = team2Edge;
		game.team1Pit = team1Pit;
		game.team2Pit = team2Pit;
		game.team1Spawn = team1Spawn;
		game.team2Spawn = team2Spawn;

		// Replaces any game already mapped to this name; scores, teams, stage and other runtime
		// fields keep their defaults.
		main.gamesList.put(name, game);
	}
	
	/**
	 * Returns early for an unknown name. When the file is absent, its directories and an empty
	 * file are created first; an existing file is loaded so that keys not written below are kept.
	 */
	void SaveGame(String name) {
		Game game = main.gamesList.get(name);
		if (game == null) return;
		File saveFile = new File(main.getDataFolder()+"/data/games/" + name + ".yml");
		if (!saveFile.exists()) {
			saveFile.getParentFile().mkdirs();
			try {
				saveFile.createNewFile();
			} catch (IOException e) {	e.printStackTrace();}
			// Same path as the concatenated form above, rebuilt with the parent-child constructor.
			saveFile = new File(main.getDataFolder(),"data/games/" + name + ".yml");
		}
		FileConfiguration dataFile = YamlConfiguration.loadConfiguration(saveFile);
		
		try {
			// Only the center's world is saved, so LoadGame rebuilds all seven locations in that
			// one world.
			dataFile.set("game.world", game.centerBridge.getWorld().getName());
			dataFile.set("game.bottom.y", game.bottom);
			// Center, edges and pits are stored as floored block coordinates, while spawns keep
			// exact doubles: x = 10.7 is saved as 10 and x = -0.5 as -1, and both come back as
			// whole-number doubles.
			dataFile.set("game.center.x", game.centerBridge.getBlockX());
			dataFile.set("game.center.y", game.centerBridge.getBlockY());
			dataFile.set("game.center.z", game.centerBridge.getBlockZ());
			dataFile.set("game.edge.1.x", game.team1Edge.getBlockX());
			dataFile.set("game.edge.1.y", game.team1Edge.getBlockY());
			dataFile.set("game.edge.1.z", game.team1Edge.getBlockZ());
			dataFile.set("game.edge.2.x", game.team2Edge.getBlockX());
			dataFile.set("game.edge.2.y", game.team2Edge.getBlockY());
			dataFile.set("game.edge.2.z", game.team2Edge.getBlockZ());
			dataFile.set("game.pit.1.x", game.team1Pit.getBlockX());
			dataFile.set("game.pit.1.y", game.team1Pit.getBlockY());
			dataFile.set("game.pit.1.z", game.team1Pit.getBlockZ());
			dataFile.set("game.pit.2.x", game.team2Pit.getBlockX());
			dataFile.set("game.pit.2.y", game.team2Pit.getBlockY());
			dataFile.set("game.pit.2.z", game.team2Pit.getBlockZ());
			dataFile.set("game.spawn.1.x", game.team1Spawn.getX());
			dataFile.set("game.spawn.1.y", game.team1Spawn.getY());
			dataFile.set("game.spawn.1.z", game.team1Spawn.getZ());
			dataFile.set("game.spawn.1.yaw", game.team1Spawn.getYaw());
			dataFile.set("game.spawn.1.p", game.team1Spawn.getPitch());
			dataFile.set("game.spawn.2.x", game.team2Spawn.getX());
			dataFile.set("game.spawn.2.y", game.team2Spawn.getY());
			dataFile.set("game.spawn.2.z", game.team2Spawn.getZ());
			dataFile.set("game.spawn.2.yaw", game.team2Spawn.getYaw());
			dataFile.set("game.spawn.2.p", game.team2Spawn.getPitch());

			dataFile.save(saveFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The contains check keeps the name list free of duplicates, and data.yml is rewritten
		// only when a new name is added.
		List<String> games = config.getStringList("games");
		if(!games.contains(name)) {
			games.add(name);
			config.set("games", games);
			SaveDataConfig();
		}
	}
	
	/**
	 * Creates the folder and an empty file if needed, then overwrites data.yml with the in-memory
	 * config.
	 */
	void SaveDataConfig() {
		File saveFile = new File(main.getDataFolder()+"/" + "data.yml");
		if (!saveFile.exists()) {
			saveFile.getParentFile().mkdirs();
			try {
				saveFile.createNewFile();
			} catch (IOException e) {e.printStackTrace();}
		}
		try {
			config.save(saveFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing file is created empty and loaded as an empty configuration. The save at the end
	 * makes sure data.yml exists on disk after the first load.
	 */
	void LoadDataConfig() {
		File loadFile = new File(main.getDataFolder()+"/" + "data.yml");
		if (loadFile.exists()) {
			config = YamlConfiguration.loadConfiguration(loadFile);
		} else {
			loadFile.getParentFile().mkdirs();
			try {
				loadFile.createNewFile();
			} catch (IOException e) {e.printStackTrace();}
			config = YamlConfiguration.loadConfiguration(loadFile);
		}
		
		try {
			config.save(loadFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirrors SaveDataConfig for the player file and requires LoadUserDataConfig to have run
	 * first.
	 */
	void SaveUserDataConfig() {
		File saveFile = new File(main.getDataFolder()+"/data/player/data.yml");
		if (!saveFile.exists()) {
			saveFile.getParentFile().mkdirs();
			try {
				saveFile.createNewFile();
			} catch (IOException e) {e.printStackTrace();}
		}
		try {
			playerConfig.save(saveFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike LoadDataConfig, this does not write the file back after loading.
	 */
	void LoadUserDataConfig() {
		File loadFile = new File(main.getDataFolder()+"/data/player/data.yml");
		if (loadFile.exists()) {
			playerConfig = YamlConfiguration.loadConfiguration(loadFile);
		} else {
			loadFile.getParentFile().mkdirs();
			try {
				loadFile.createNewFile();
			} catch (IOException e) {e.printStackTrace();}
			playerConfig = YamlConfiguration.loadConfiguration(loadFile);
		}
	}
}

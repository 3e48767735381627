// Stand-in for the Bukkit API's world (the real server is not available; see README.md): an in-memory world
// with a clock, weather and game rules; the clock runs while doDaylightCycle is true, the thunder's countdown while
// doWeatherCycle is. The server keeps it in a folder of its own, NAME/world.yml.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class World {
	private final String name;
	private long time;
	private boolean storm, thundering;
	private int thunderDuration;
	private final Map<String, String> gameRules = new LinkedHashMap<>();
	private final Map<String, Material> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
		gameRules.put("doDaylightCycle", "true");
		gameRules.put("doWeatherCycle", "true");
	}

	/** Reads what {@link #save} wrote in the folder; a world never saved keeps its defaults. */
	World load(File dir) {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(new File(dir, "world.yml"));
		time = yml.getLong("time");
		storm = yml.getBoolean("storm");
		thundering = yml.getBoolean("thunder");
		thunderDuration = yml.getInt("thunderDuration");
		((Map<?, ?>) yml.get("rules", Map.of())).forEach((rule, value) -> gameRules.put((String) rule, (String) value));
		((Map<?, ?>) yml.get("blocks", Map.of()))
				.forEach((at, type) -> blocks.put((String) at, Material.valueOf((String) type)));
		return this;
	}

	/** Writes the world to the folder's world.yml: time, weather, game rules and blocks. */
	public void save(File dir) throws IOException {
		YamlConfiguration yml = new YamlConfiguration();
		yml.set("time", time);
		yml.set("storm", storm);
		yml.set("thunder", thundering);
		yml.set("thunderDuration", thunderDuration);
		yml.set("rules", gameRules);
		Map<String, String> types = new LinkedHashMap<>();
		blocks.forEach((at, type) -> types.put(at, type.name()));
		yml.set("blocks", types);
		yml.save(new File(dir, "world.yml"));
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time % 24000;
	}

	public boolean hasStorm() {
		return storm;
	}

	public void setStorm(boolean storm) {
		this.storm = storm;
	}

	public boolean isThundering() {
		return thundering;
	}

	public void setThundering(boolean thundering) {
		this.thundering = thundering;
	}

	public void setThunderDuration(int duration) {
		thunderDuration = duration;
	}

	public String getGameRuleValue(String rule) {
		return gameRules.get(rule);
	}

	public boolean setGameRuleValue(String rule, String value) {
		gameRules.put(rule, value);
		return true;
	}

	public Location getSpawnLocation() {
		return new Location(this, 0.5, 64, 0.5);
	}

	public List<Player> getPlayers() {
		List<Player> list = new ArrayList<>();
		for (Player p : Bukkit.getOnlinePlayers())
			if (p.getWorld() == this)
				list.add(p);
		return list;
	}

	/** One server tick. */
	public void tick() {
		if ("true".equals(gameRules.get("doDaylightCycle")))
			setTime(time + 1);
		if (thundering && thunderDuration > 0 && "true".equals(gameRules.get("doWeatherCycle")) && --thunderDuration == 0)
			thundering = false;
	}

	/** The console's {@code state} line. */
	public String describe() {
		return "[" + name + "] time " + time + ", storm " + storm + ", thunder " + thundering + ", rules " + gameRules;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Block getBlockAt(Location l) {
		return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
	}

	/** The block types set in this world; every other block is AIR. */
	public Material getType(int x, int y, int z) {
		return blocks.getOrDefault(x + " " + y + " " + z, Material.AIR);
	}

	public void setType(int x, int y, int z, Material type) {
		if (type == Material.AIR)
			blocks.remove(x + " " + y + " " + z);
		else
			blocks.put(x + " " + y + " " + z, type);
	}

	public Entity spawnEntity(Location loc, EntityType type) {
		Bukkit.getServer().print("[" + name + "] spawned " + type + " at " + loc.getX() + " " + loc.getY() + " " + loc.getZ());
		return new Entity(type, UUID.randomUUID(), loc.clone());
	}

	/** Spawns an entity of that class (fireworks only) and shows "[WORLD] spawned TYPE at X Y Z". */
	public <T extends org.bukkit.entity.Entity> T spawn(Location location, Class<T> type) {
		T entity = type.cast(new org.bukkit.entity.Firework(location.clone()));
		Bukkit.getServer().print("[" + name + "] spawned " + entity.getType() + " at " + location.getBlockX() + " "
				+ location.getBlockY() + " " + location.getBlockZ());
		return entity;
	}
}

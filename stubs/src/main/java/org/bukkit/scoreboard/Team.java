// Stand-in for the Bukkit API's scoreboard team (the real server is not available; see README.md).
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Team {
	public enum Option {
		COLLISION_RULE,
	}

	public enum OptionStatus {
		ALWAYS,
		NEVER,
	}

	private final String name;
	private String prefix = "", suffix = "";
	private boolean friendlyFire = true;
	private final Set<String> entries = new LinkedHashSet<>();
	private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);

	Team(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * A null entry is accepted here, unlike the server, which throws IllegalArgumentException.
	 */
	public void addEntry(String entry) {
		entries.add(entry);
	}

	public Set<String> getEntries() {
		return new LinkedHashSet<>(entries);
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setAllowFriendlyFire(boolean enabled) {
		friendlyFire = enabled;
	}

	public void setOption(Option option, OptionStatus status) {
		options.put(option, status);
	}
}

// Stand-in for the Bukkit API (the real server is not available; see README.md).
package org.bukkit.configuration;

public class ConfigurationOptions {
	private boolean copyDefaults;

	public ConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public boolean copyDefaults() {
		return copyDefaults;
	}
}

// Stand-in for the Bukkit API (the real server is not available; see README.md).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.stream.Collectors;

public class YamlConfiguration extends FileConfiguration {

	/** The file's values; empty when the file is missing or unreadable, as on the server. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			if (file.exists())
				config.load(file);
		} catch (IOException | RuntimeException e) {
			System.err.println("Cannot load " + file + ": " + e);
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		config.loadFromString(new java.io.BufferedReader(reader).lines().collect(Collectors.joining("\n")));
		return config;
	}
}

// Stand-in for the Bukkit API (the real server is not available; see README.md). A class that implements it is
// written to YAML as its serialize() map under "==: <class name>", and read back by its static deserialize(Map).
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
	Map<String, Object> serialize();
}

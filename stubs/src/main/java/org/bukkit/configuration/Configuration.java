// Stand-in for the Bukkit API's configuration (the real server is not available; see README.md): nested maps of
// values, with defaults read through when a path has no value.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A concrete class here, whereas Bukkit's Configuration is an interface and MemoryConfiguration
 * holds the values.
 */
public class Configuration extends ConfigurationSection {
	protected Map<String, Object> values = new LinkedHashMap<>();
	protected Configuration defaults;
	private final ConfigurationOptions options = new ConfigurationOptions();

	public Configuration() {
		super(null, "");
		root = this;
	}

	public ConfigurationOptions options() {
		return options;
	}

	/**
	 * Null is accepted here and clears the defaults; Bukkit's MemoryConfiguration rejects null
	 * defaults.
	 */
	public void setDefaults(Configuration defaults) {
		this.defaults = defaults;
	}

	Object lookup(String fullPath, boolean withDefaults) {
		Object o = values;
		if (!fullPath.isEmpty())
			for (String part : fullPath.split("\\.")) {
				o = o instanceof Map ? ((Map<?, ?>) o).get(part) : null;
				if (o == null)
					break;
			}
		if (o == null && withDefaults && defaults != null)
			return defaults.lookup(fullPath, true);
		return o;
	}

	@SuppressWarnings("unchecked")
	void store(String fullPath, Object value) {
		String[] parts = fullPath.split("\\.");
		Map<String, Object> map = values;
		for (int i = 0; i < parts.length - 1; i++) {
			Object next = map.get(parts[i]);
			if (!(next instanceof Map)) {
				if (value == null)
					return;
				next = new LinkedHashMap<String, Object>();
				map.put(parts[i], next);
			}
			map = (Map<String, Object>) next;
		}
		if (value == null)
			map.remove(parts[parts.length - 1]);
		else
			map.put(parts[parts.length - 1], value);
	}

	void keys(Object node, String prefix, boolean deep, Set<String> into) {
		if (node instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
				into.add(prefix + e.getKey());
				if (deep)
					keys(e.getValue(), prefix + e.getKey() + ".", true, into);
			}
	}

	/** The values with the defaults copied in where a path has none. */
	protected Map<String, Object> merged() {
		if (defaults == null || !options.copyDefaults())
			return values;
		Map<String, Object> out = new LinkedHashMap<>();
		overlay(out, defaults.merged());
		overlay(out, values);
		return out;
	}

	@SuppressWarnings("unchecked")
	private static void overlay(Map<String, Object> into, Map<String, Object> from) {
		for (Map.Entry<String, Object> e : from.entrySet())
			if (e.getValue() instanceof Map) {
				Object old = into.get(e.getKey());
				Map<String, Object> m = old instanceof Map ? (Map<String, Object>) old : new LinkedHashMap<>();
				overlay(m, (Map<String, Object>) e.getValue());
				into.put(e.getKey(), m);
			} else
				into.put(e.getKey(), e.getValue());
	}
}

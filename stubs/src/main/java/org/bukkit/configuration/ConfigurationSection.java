// Stand-in for the Bukkit API's configuration section (the real server is not available; see README.md): a view
// of one path of its root Configuration, which holds the nested maps.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {
	protected Configuration root;
	protected final String path;

	protected ConfigurationSection(Configuration root, String path) {
		this.root = root;
		this.path = path;
	}

	private String full(String key) {
		return path.isEmpty() ? key : key.isEmpty() ? path : path + "." + key;
	}

	public Object get(String key) {
		return root.lookup(full(key), true);
	}

	public Object get(String key, Object def) {
		Object o = get(key);
		return o == null ? def : o;
	}

	public void set(String key, Object value) {
		root.store(full(key), value);
	}

	public boolean contains(String key) {
		return get(key) != null;
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String def) {
		Object o = get(key);
		return o == null || o instanceof Map ? def : String.valueOf(o);
	}

	public int getInt(String key) {
		return (int) getDouble(key);
	}

	public int getInt(String key, int def) {
		return contains(key) ? getInt(key) : def;
	}

	public long getLong(String key) {
		Object o = get(key);
		return o instanceof Number ? ((Number) o).longValue() : (long) getDouble(key);
	}

	/**
	 * A string value is parsed as a number here, while Bukkit's getDouble and getInt give the
	 * default (zero) for any value that is not a Number.
	 */
	public double getDouble(String key) {
		Object o = get(key);
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		try {
			return o == null ? 0 : Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		Object o = get(key);
		return o instanceof Boolean ? (Boolean) o : false;
	}

	public boolean getBoolean(String key, boolean def) {
		Object o = get(key);
		return o instanceof Boolean ? (Boolean) o : def;
	}

	/** A new, changeable list; empty when nothing is there. */
	public List<String> getStringList(String key) {
		// Every non-null element becomes a string here; Bukkit's getStringList keeps only strings
		// and primitive wrappers.
		List<String> list = new ArrayList<>();
		Object o = get(key);
		if (o instanceof List)
			for (Object e : (List<?>) o)
				if (e != null)
					list.add(String.valueOf(e));
		return list;
	}

	public ItemStack getItemStack(String key) {
		Object o = get(key);
		return o instanceof ItemStack ? (ItemStack) o : null;
	}

	public boolean isConfigurationSection(String key) {
		return get(key) instanceof Map;
	}

	public ConfigurationSection getConfigurationSection(String key) {
		return isConfigurationSection(key) ? new ConfigurationSection(root, full(key)) : null;
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		root.keys(root.lookup(full(""), false), "", deep, keys);
		if (root.defaults != null && root.options().copyDefaults())
			root.keys(root.defaults.lookup(full(""), false), "", deep, keys);
		return keys;
	}
}

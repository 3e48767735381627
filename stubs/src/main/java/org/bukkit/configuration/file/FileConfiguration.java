// Stand-in for the Bukkit API's file configuration (the real server is not available; see README.md): YAML through
// snakeyaml; ConfigurationSerializable values (item stacks) are written as maps under "==" and read back.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends Configuration {

	public String saveToString() {
		DumperOptions opts = new DumperOptions();
		opts.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Object tree = toYaml(merged());
		return ((Map<?, ?>) tree).isEmpty() ? "" : new Yaml(opts).dump(tree);
	}

	public void save(File file) throws IOException {
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	public void loadFromString(String text) {
		// Bad YAML escapes as snakeyaml's unchecked exception, and a top level that is not a map
		// becomes empty here; Bukkit's YamlConfiguration throws InvalidConfigurationException for
		// both.
		Object tree = new Yaml().load(text);
		values = tree instanceof Map ? (Map<String, Object>) fromYaml(tree) : new LinkedHashMap<>();
	}

	public void load(File file) throws IOException {
		loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
	}

	private static Object toYaml(Object o) {
		if (o instanceof ConfigurationSerializable) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("==", o.getClass().getName());
			map.putAll(((ConfigurationSerializable) o).serialize());
			o = map;
		}
		if (o instanceof Map) {
			Map<String, Object> out = new LinkedHashMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				out.put(String.valueOf(e.getKey()), toYaml(e.getValue()));
			return out;
		}
		if (o instanceof List) {
			List<Object> out = new ArrayList<>();
			for (Object e : (List<?>) o)
				out.add(toYaml(e));
			return out;
		}
		return o;
	}

	private static Object fromYaml(Object o) {
		if (o instanceof Map) {
			Map<String, Object> out = new LinkedHashMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				out.put(String.valueOf(e.getKey()), fromYaml(e.getValue()));
			if (out.containsKey("=="))
				try {
					// Only a static deserialize(Map) is tried here; Bukkit also tries valueOf(Map)
					// and a constructor taking the map.
					Method m = Class.forName((String) out.remove("==")).getMethod("deserialize", Map.class);
					return m.invoke(null, out);
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException("Cannot read a serialized value", e);
				}
			return out;
		}
		if (o instanceof List) {
			List<Object> out = new ArrayList<>();
			for (Object e : (List<?>) o)
				out.add(fromYaml(e));
			return out;
		}
		return o;
	}
}

// Stand-in for the Bukkit API: what plugin.yml declares (the real server is not available; see README.md).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name, main, version;
	private final List<Command> commands = new ArrayList<>();
	private final Map<String, String> permissions = new HashMap<>();

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream in) {
		Map<String, Object> map = new Yaml().load(in);
		name = String.valueOf(map.get("name"));
		main = String.valueOf(map.get("main"));
		version = String.valueOf(map.get("version"));
		Map<String, Object> cmds = (Map<String, Object>) map.get("commands");
		if (cmds != null)
			for (Map.Entry<String, Object> c : cmds.entrySet()) {
				Map<String, Object> props = c.getValue() == null ? Map.of() : (Map<String, Object>) c.getValue();
				Object aliases = props.get("aliases");
				List<String> list = new ArrayList<>();
				if (aliases instanceof List)
					for (Object a : (List<Object>) aliases)
						list.add(String.valueOf(a));
				else if (aliases != null)
					list.add(String.valueOf(aliases));
				Object usage = props.get("usage");
				commands.add(new Command(c.getKey(), list, usage == null ? "" : String.valueOf(usage)));
			}
		Map<String, Object> perms = (Map<String, Object>) map.get("permissions");
		if (perms != null)
			for (Map.Entry<String, Object> p : perms.entrySet()) {
				Object def = p.getValue() == null ? null : ((Map<String, Object>) p.getValue()).get("default");
				permissions.put(p.getKey(), def == null ? "op" : String.valueOf(def).toLowerCase().replaceAll("[^a-z!]", ""));
			}
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	/** The default of a node declared under permissions (true, false, op, notop or !op), or null if it is not declared. */
	public String getPermissionDefault(String node) {
		return permissions.get(node);
	}

	/** The command with that name or alias, or null. */
	public Command getCommand(String label) {
		for (Command c : commands) {
			if (c.getName().equalsIgnoreCase(label))
				return c;
			for (String alias : c.getAliases())
				if (alias.equalsIgnoreCase(label))
					return c;
		}
		return null;
	}
}

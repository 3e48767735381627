// Stand-in for the Bukkit API's scoreboard (the real server is not available; see README.md). describe() gives
// the sidebar as a player sees it: each entry shown with its team's prefix and suffix, highest score first.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
	private final Map<String, Team> teams = new LinkedHashMap<>();
	private final Map<String, Objective> objectives = new LinkedHashMap<>();

	public Team registerNewTeam(String name) {
		if (teams.containsKey(name))
			throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		Team t = new Team(name);
		teams.put(name, t);
		return t;
	}

	public Team getTeam(String name) {
		return teams.get(name);
	}

	public Objective registerNewObjective(String name, String criteria, String displayName) {
		if (objectives.containsKey(name))
			throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		Objective o = new Objective(name, displayName);
		objectives.put(name, o);
		return o;
	}

	public Objective getObjective(DisplaySlot slot) {
		for (Objective o : objectives.values())
			if (o.getDisplaySlot() == slot)
				return o;
		return null;
	}

	/** The sidebar's lines: the title, then one line per entry by descending score. */
	public List<String> describe() {
		List<String> lines = new ArrayList<>();
		Objective o = getObjective(DisplaySlot.SIDEBAR);
		if (o == null)
			return lines;
		lines.add(o.getDisplayName());
		List<Map.Entry<String, Score>> rows = new ArrayList<>(o.scores.entrySet());
		rows.sort((a, b) -> b.getValue().getScore() - a.getValue().getScore());
		for (Map.Entry<String, Score> row : rows) {
			String text = row.getKey();
			for (Team t : teams.values())
				if (t.getEntries().contains(row.getKey()))
					text = t.getPrefix() + text + t.getSuffix();
			lines.add(text);
		}
		return lines;
	}
}

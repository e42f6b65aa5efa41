// Stand-in for Bukkit's Scoreboard: objectives and teams.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {

	private final Map<String, Objective> objectives = new LinkedHashMap<String, Objective>();
	private final Map<String, Team> teams = new HashMap<String, Team>();

	public Objective registerNewObjective(String name, String criteria) {
		Objective objective = new Objective();
		// A name already in use is replaced here, where Bukkit throws; registerNewTeam does the
		// same.
		objectives.put(name, objective);
		return objective;
	}

	public Objective getObjective(DisplaySlot slot) {
		for (Objective objective : objectives.values()) {
			if (objective.getDisplaySlot() == slot) {
				return objective;
			}
		}
		return null;
	}

	public Team registerNewTeam(String name) {
		teams.put(name, new Team());
		return teams.get(name);
	}

	public Team getTeam(String name) {
		return teams.get(name);
	}
}

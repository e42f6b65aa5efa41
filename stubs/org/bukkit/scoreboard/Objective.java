// Stand-in for Bukkit's Objective: a display name, a slot and scores.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {

	/**
	 * The name starts empty here; Bukkit starts it as the objective's name.
	 */
	private String displayName = "";
	private DisplaySlot slot;
	private final Map<String, Score> scores = new LinkedHashMap<String, Score>();

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public DisplaySlot getDisplaySlot() {
		return slot;
	}

	public void setDisplaySlot(DisplaySlot slot) {
		this.slot = slot;
	}

	public Score getScore(String entry) {
		if (!scores.containsKey(entry)) {
			scores.put(entry, new Score(entry));
		}
		return scores.get(entry);
	}

	public Map<String, Score> getScores() {
		return scores;
	}
}

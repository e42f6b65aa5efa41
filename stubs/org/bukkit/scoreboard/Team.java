// Stand-in for Bukkit's Team.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public class Team {

	/**
	 * This is ignored here, like setCanSeeFriendlyInvisibles; Bukkit records both on the team.
	 */
	public void addPlayer(OfflinePlayer player) {
	}

	public void setCanSeeFriendlyInvisibles(boolean enabled) {
	}
}

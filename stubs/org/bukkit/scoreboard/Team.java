// Stand-in for Bukkit's Team.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.OfflinePlayer;

public class Team {

	private final Set<OfflinePlayer> players = new HashSet<OfflinePlayer>();
	private boolean seeInvisibles;

	public void addPlayer(OfflinePlayer player) {
		players.add(player);
	}

	public void setCanSeeFriendlyInvisibles(boolean enabled) {
		seeInvisibles = enabled;
	}
}

// Stand-in for Bukkit's GameMode.
package org.bukkit;

public enum GameMode {
	SURVIVAL, ADVENTURE
}

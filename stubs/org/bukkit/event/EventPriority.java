// Stand-in for Bukkit's EventPriority, in the order handlers run.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGH
}

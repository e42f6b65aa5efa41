// Stand-in for Bukkit's Action.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK, PHYSICAL
}

// Stand-in for Bukkit's PlayerInteractAtEntityEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * No clicked position is carried.
 */
public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {

	public PlayerInteractAtEntityEvent(Player player) {
		super(player);
	}
}

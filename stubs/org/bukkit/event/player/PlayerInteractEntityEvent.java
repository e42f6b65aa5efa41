// Stand-in for Bukkit's PlayerInteractEntityEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * No clicked entity is carried.
 */
public class PlayerInteractEntityEvent extends PlayerEvent implements Cancellable {

	public PlayerInteractEntityEvent(Player player) {
		super(player);
	}
}

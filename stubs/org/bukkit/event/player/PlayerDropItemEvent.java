// Stand-in for Bukkit's PlayerDropItemEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Carries no dropped item.
 */
public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {

	public PlayerDropItemEvent(Player player) {
		super(player);
	}
}

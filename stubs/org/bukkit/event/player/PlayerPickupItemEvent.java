// Stand-in for Bukkit's PlayerPickupItemEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * No item or remaining count.
 */
public class PlayerPickupItemEvent extends PlayerEvent implements Cancellable {

	public PlayerPickupItemEvent(Player player) {
		super(player);
	}
}

// Stand-in for Bukkit's InventoryDragEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;

/**
 * Carries no dragged slots.
 */
public class InventoryDragEvent extends InventoryInteractEvent {

	public InventoryDragEvent(Player who) {
		super(who);
	}
}

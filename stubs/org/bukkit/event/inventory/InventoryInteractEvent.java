// Stand-in for Bukkit's InventoryInteractEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public abstract class InventoryInteractEvent extends Event implements Cancellable {

	private final Player who;

	public InventoryInteractEvent(Player who) {
		this.who = who;
	}

	public Player getWhoClicked() {
		return who;
	}
}

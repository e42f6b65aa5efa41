// Stand-in for Bukkit's InventoryDragEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class InventoryDragEvent extends Event implements Cancellable {

	private final Player who;

	public InventoryDragEvent(Player who) {
		this.who = who;
	}

	public Player getWhoClicked() {
		return who;
	}
}

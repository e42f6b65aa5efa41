// Stand-in for Bukkit's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {

	private final Player who;
	private final Inventory inventory;
	private final int slot;
	private final ClickType click;

	public InventoryClickEvent(Player who, Inventory inventory, int slot, ClickType click) {
		this.who = who;
		this.inventory = inventory;
		this.slot = slot;
		this.click = click;
	}

	public Player getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getCurrentItem() {
		return inventory.getItem(slot);
	}

	public ClickType getClick() {
		return click;
	}
}

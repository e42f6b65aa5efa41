// Stand-in for Bukkit's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {

	private final Inventory inventory;
	private final int slot;
	private final ClickType click;

	public InventoryClickEvent(Player who, Inventory inventory, int slot, ClickType click) {
		super(who);
		this.inventory = inventory;
		this.slot = slot;
		this.click = click;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * The slot indexes this inventory directly; Bukkit reads a raw slot of the open view.
	 */
	public ItemStack getCurrentItem() {
		return inventory.getItem(slot);
	}

	public ClickType getClick() {
		return click;
	}
}

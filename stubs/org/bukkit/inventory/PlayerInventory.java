// Stand-in for Bukkit's PlayerInventory: 36 slots and 4 armor slots that read as AIR when empty.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

	private ItemStack[] armor = new ItemStack[4];

	public PlayerInventory() {
		super(36, "container.inventory");
	}

	public ItemStack[] getArmorContents() {
		ItemStack[] items = new ItemStack[4];
		for (int i = 0; i < 4; i++) {
			items[i] = armor[i] == null ? new ItemStack(Material.AIR) : armor[i].clone();
		}
		return items;
	}

	public void setArmorContents(ItemStack[] items) {
		for (int i = 0; i < 4; i++) {
			armor[i] = items[i] == null || items[i].getType() == Material.AIR ? null : items[i];
		}
	}
}

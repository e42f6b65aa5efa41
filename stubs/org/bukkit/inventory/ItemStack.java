// Stand-in for Bukkit's ItemStack: every material stacks to 64.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {

	private Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1, (short) 0);
	}

	/**
	 * The durability is ignored.
	 */
	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setDurability(short durability) {
	}

	/**
	 * This is fixed at 64 here; Bukkit gives each material's own limit, such as 16 or 1.
	 */
	public int getMaxStackSize() {
		return 64;
	}

	public ItemMeta getItemMeta() {
		if (type == Material.AIR) {
			return null;
		}
		return meta != null ? meta.clone() : type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		return true;
	}

	@Override
	public ItemStack clone() {
		ItemStack item = new ItemStack(type, amount, (short) 0);
		item.setItemMeta(meta);
		return item;
	}

	@Override
	public String toString() {
		return type + " x" + amount + (meta != null && meta.getDisplayName() != null ? " " + meta.getDisplayName() : "");
	}
}

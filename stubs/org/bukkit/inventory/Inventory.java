// Stand-in for Bukkit's Inventory: slots with a title.
package org.bukkit.inventory;

public class Inventory {

	protected ItemStack[] contents;
	private final String title;

	public Inventory(int size, String title) {
		contents = new ItemStack[size];
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int index) {
		return contents[index];
	}

	public void setItem(int index, ItemStack item) {
		contents[index] = item;
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	/**
	 * Extra items are dropped here; Bukkit throws when the array is longer than the inventory.
	 */
	public void setContents(ItemStack[] items) {
		contents = new ItemStack[contents.length];
		System.arraycopy(items, 0, contents, 0, Math.min(items.length, contents.length));
	}

	public void remove(ItemStack item) {
		for (int i = 0; i < contents.length; i++) {
			if (item.equals(contents[i])) {
				contents[i] = null;
			}
		}
	}

	public void clear() {
		contents = new ItemStack[contents.length];
	}
}

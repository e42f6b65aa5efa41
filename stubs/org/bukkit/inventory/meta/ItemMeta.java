// Stand-in for Bukkit's ItemMeta: the display name (the lore is not kept).
package org.bukkit.inventory.meta;

import java.util.List;

public class ItemMeta implements Cloneable {

	private String displayName;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public void setLore(List<String> lore) {
	}

	@Override
	public ItemMeta clone() {
		try {
			return (ItemMeta) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}
}

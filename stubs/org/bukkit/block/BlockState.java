// Stand-in for Bukkit's BlockState: a copy of a block that update() writes back.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.material.MaterialData;

/**
 * Bukkit's BlockState is an interface; here it is a class that copies the block's type and data.
 */
public class BlockState {

	protected final Block block;
	private final Material type;
	private MaterialData data;

	BlockState(Block block) {
		this.block = block;
		this.type = block.type;
		this.data = block.data;
	}

	public Location getLocation() {
		return block.getLocation();
	}

	public void setData(MaterialData data) {
		this.data = data;
	}

	public boolean update() {
		return update(false);
	}

	public boolean update(boolean force) {
		if (block.type != type && !force) {
			return false;
		}
		block.type = type;
		block.data = data;
		write();
		return true;
	}

	void write() {
	}
}

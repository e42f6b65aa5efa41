// Stand-in for Bukkit's MaterialData, with the facing that signs and skulls have.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class MaterialData {

	private final Material type;
	private BlockFace facing;

	public MaterialData(Material type) {
		this.type = type;
	}

	public Material getItemType() {
		return type;
	}

	public void setFacingDirection(BlockFace face) {
		facing = face;
	}

	public BlockFace getFacing() {
		return facing;
	}
}

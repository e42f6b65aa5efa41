// Stand-in for Bukkit's MaterialData, with the facing that signs and skulls have.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class MaterialData {

	private BlockFace facing;

	public MaterialData(Material type) {
	}

	public void setFacingDirection(BlockFace face) {
		facing = face;
	}

	public BlockFace getFacing() {
		return facing;
	}
}

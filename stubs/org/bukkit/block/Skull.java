// Stand-in for Bukkit's Skull block state: type and owner.
package org.bukkit.block;

import org.bukkit.SkullType;

public class Skull extends BlockState {

	private SkullType skullType;
	private String owner;

	Skull(Block block) {
		super(block);
		skullType = block.skullType;
		owner = block.owner;
	}

	public void setSkullType(SkullType skullType) {
		this.skullType = skullType;
	}

	/**
	 * Always true here; Bukkit can return false.
	 */
	public boolean setOwner(String owner) {
		this.owner = owner;
		return true;
	}

	@Override
	void write() {
		block.skullType = skullType;
		block.owner = owner;
	}
}

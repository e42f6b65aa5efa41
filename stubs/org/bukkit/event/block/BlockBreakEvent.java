// Stand-in for Bukkit's BlockBreakEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockBreakEvent extends BlockEvent {

	public BlockBreakEvent(Block block, Player player) {
		super(block, player);
	}

	/**
	 * This is ignored, unlike Bukkit, which stores it.
	 */
	public void setExpToDrop(int exp) {
	}
}

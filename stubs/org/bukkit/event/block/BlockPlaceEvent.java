// Stand-in for Bukkit's BlockPlaceEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent extends BlockEvent {

	public BlockPlaceEvent(Block block, Player player) {
		super(block, player);
	}

	/**
	 * This is ignored, unlike Bukkit, which stores the flag.
	 */
	public void setBuild(boolean build) {
	}
}

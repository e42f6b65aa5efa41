// Stand-in for Bukkit's PlayerInteractEvent.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;

/**
 * No item or face is carried, and cancelling sets a plain flag.
 */
public class PlayerInteractEvent extends PlayerEvent implements Cancellable {

	private final Action action;
	private final Block block;

	public PlayerInteractEvent(Player player, Action action, Block block) {
		super(player);
		this.action = action;
		this.block = block;
	}

	public Action getAction() {
		return action;
	}

	public Block getClickedBlock() {
		return block;
	}
}

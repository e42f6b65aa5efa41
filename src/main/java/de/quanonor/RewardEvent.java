/*
 * Carries a reward amount and the player who is to get it through Bukkit's event system, and any
 * listener may cancel it. getHandlers and getHandlerList return the same static HandlerList, which
 * Bukkit uses to find this event type's listeners.
 */
package de.quanonor;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class RewardEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final double reward;
	private final Player player;
	private boolean cancelled;

	public RewardEvent(double reward, Player player) {
		this.reward = reward;
		this.player = player;
	}

	public double getReward() {
		return reward;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}

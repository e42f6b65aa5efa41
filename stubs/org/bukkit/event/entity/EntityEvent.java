// Stand-in for Bukkit's EntityEvent; the only entities here are players.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public abstract class EntityEvent extends Event implements Cancellable {

	private final Player entity;

	public EntityEvent(Player entity) {
		this.entity = entity;
	}

	public Player getEntity() {
		return entity;
	}
}

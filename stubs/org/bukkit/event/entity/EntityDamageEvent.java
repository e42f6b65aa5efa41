// Stand-in for Bukkit's EntityDamageEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/**
 * Carries no damage cause or amount.
 */
public class EntityDamageEvent extends EntityEvent {

	public EntityDamageEvent(Player entity) {
		super(entity);
	}
}

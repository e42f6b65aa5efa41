// Stand-in for Bukkit's FoodLevelChangeEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/**
 * No food level is carried.
 */
public class FoodLevelChangeEvent extends EntityEvent {

	public FoodLevelChangeEvent(Player entity) {
		super(entity);
	}
}

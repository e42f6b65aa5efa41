/*
 * Cancels hunger changes for any player who is in an arena, so food level stays fixed while
 * playing.
 */
package de.quanonor.listener;

import de.quanonor.ArenaManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class FoodChangeListener implements Listener {

	@EventHandler
	public void onFoodChange(FoodLevelChangeEvent e) {
		Player p = (Player) e.getEntity();
		if (ArenaManager.getInstance().playerIsInArena(p))
			e.setCancelled(true);
	}

}

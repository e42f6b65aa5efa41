/*
 * Cancels every damage event whose victim is a player that ArenaManager reports as in an arena, so
 * those players take no damage; all other entities are left alone.
 */
package de.quanonor.listener;

import de.quanonor.ArenaManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class PlayerDamageListener implements Listener {

	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		if (e.getEntity() instanceof Player && ArenaManager.getInstance().playerIsInArena((Player) e.getEntity()))
			e.setCancelled(true);
	}

}

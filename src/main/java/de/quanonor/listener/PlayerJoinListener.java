/*
 * Tells players who have the update-notify permission about an available update when they join,
 * filling in the update name and server version.
 */
package de.quanonor.listener;

import de.quanonor.MessageManager;
import de.quanonor.QuanoNor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

	/**
	 * Runs at HIGH priority, so it is called after handlers at lower priorities.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		MessageManager mm = MessageManager.getInstance();
		if (p.hasPermission("quanonor.update.notify") && QuanoNor.getInstance().update_available) {
			p.sendMessage(mm.getMessage("update-notify-version").replace("%name%", QuanoNor.getInstance().update_name).replace("%serverversion%", QuanoNor.getInstance().update_serverVersion));
			p.sendMessage(mm.getMessage("update-notify-cmd"));
		}
	}

}

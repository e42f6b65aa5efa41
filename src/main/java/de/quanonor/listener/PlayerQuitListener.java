/*
 * Cleans up after a player who quits or is kicked: their modify menu session in Util is dropped
 * and, if they are in an arena, removePlayer is called on every arena.
 */
package de.quanonor.listener;

import de.quanonor.ArenaManager;
import de.quanonor.Util;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		Util util = Util.getInstance();
		if (util.inventoryUsers.containsKey(p))
			util.inventoryUsers.remove(p);
		if (ArenaManager.getInstance().playerIsInArena(p)) {
			for (int id : ArenaManager.getInstance().arenas.keySet()) {
				// removePlayer is called on every arena, not only the one holding the player.
				ArenaManager.getInstance().arenas.get(id).removePlayer(p);
			}
		}
	}
	
	/**
	 * Kicks get the same cleanup as quits.
	 */
	@EventHandler
	public void onKick(PlayerKickEvent e) {
		Player p = e.getPlayer();
		Util util = Util.getInstance();
		if (util.inventoryUsers.containsKey(p))
			util.inventoryUsers.remove(p);
		if (ArenaManager.getInstance().playerIsInArena(p)) {
			for (int id : ArenaManager.getInstance().arenas.keySet()) {
				ArenaManager.getInstance().arenas.get(id).removePlayer(p);
			}
		}
	}

}

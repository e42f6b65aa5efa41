/*
 * Blocks every command except /mj for players in an arena and tells them why.
 */
package de.quanonor.listener;

import de.quanonor.ArenaManager;
import de.quanonor.MessageManager;
import de.quanonor.QuanoNor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class PlayerCommandListener implements Listener {

	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		String msg = e.getMessage();
		MessageManager mm = QuanoNor.getInstance().messageManager;
		if (ArenaManager.getInstance().playerIsInArena(p)) {
			// The first word must equal "/mj" exactly, so other casings and aliases are blocked
			// too.
			if (!msg.split(" ")[0].equals("/mj")) {
				e.setCancelled(true);
				p.sendMessage(mm.getMessage("error-command-not-mj"));
			}
		}
	}

}

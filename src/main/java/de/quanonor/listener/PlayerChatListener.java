/*
 * When arena chat is switched on, replaces the normal chat of arena players with a message sent
 * only to the players of the sender's own arena.
 */
package de.quanonor.listener;

import de.quanonor.Arena;
import de.quanonor.ArenaManager;
import de.quanonor.QuanoNor;
import de.quanonor.MySQL;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PlayerChatListener implements Listener {

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		String msg = e.getMessage();
		QuanoNor plugin = QuanoNor.getInstance();
		if (plugin.config_chat && ArenaManager.getInstance().playerIsInArena(p)) {
			// Cancelling hides the message from everyone, including players outside arenas.
			e.setCancelled(true);
			for (int id : ArenaManager.getInstance().arenas.keySet()) {
				Arena arena = ArenaManager.getInstance().arenas.get(id);
				if (!arena.containsPlayer(p)) continue;
				MySQL mysql = plugin.getMySQL();
				// Without a database connection the message is sent with no rank prefix.
				String rank = mysql != null ? "§7[§3" + mysql.getRank(p.getUniqueId().toString()) + "§7] " : "";
				for (Player player : arena.getPlayers()) {
					player.sendMessage(rank + "§3" + p.getDisplayName() + ": §r" + msg);
				}
			}
		}
	}

}

/*
 * Turns right-clicks on registered arena signs into joining or leaving that arena's queue, and
 * cancels entity and block interaction for players in an arena. The sign handler reloads signs.yml
 * on each interaction and accepts a click only on the sign whose world and block coordinates are
 * stored for that arena id.
 */
package de.quanonor.listener;

import de.quanonor.Arena;
import de.quanonor.ArenaManager;
import de.quanonor.MessageManager;
import de.quanonor.QuanoNor;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerInteractListener implements Listener {

	@EventHandler
	public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent e) {
		Player p = e.getPlayer();
		if (ArenaManager.getInstance().playerIsInArena(p))
			e.setCancelled(true);
	}

	@EventHandler
	public void onPlayerInteractEntity(PlayerInteractEntityEvent e) {
		Player p = e.getPlayer();
		if (ArenaManager.getInstance().playerIsInArena(p))
			e.setCancelled(true);
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		QuanoNor plugin = QuanoNor.getInstance();
		MessageManager mm = plugin.messageManager;
		File file = new File(plugin.getDataFolder(), "signs.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		Block b = e.getClickedBlock();
		if (b != null && b.getState() != null) {
			// Only right-clicks on wall or standing signs reach the queue logic.
			if (e.getAction() == Action.RIGHT_CLICK_BLOCK && (b.getType() == Material.WALL_SIGN || b.getType() == Material.SIGN_POST) && b.getState() instanceof Sign) {
				Sign clickedSign = (Sign) b.getState();
				for (int id : ArenaManager.getInstance().arenas.keySet()) {
					// Arenas with no sign stored in signs.yml are skipped.
					if (cfg.getString(id + ".world") == null)
						continue;
					Location loc = new Location(Bukkit.getWorld(cfg.getString(id + ".world")), cfg.getInt(id + ".x"), cfg.getInt(id + ".y"), cfg.getInt(id + ".z"));
					// The header test has no closing bracket, so id 1 also matches an id 12
					// header; the coordinate comparison decides which arena owns the sign. Stored
					// coordinates are integers, so they equal the sign block's own coordinates.
					if (clickedSign.getLine(0).contains("§7[§3MJ-" + id) && clickedSign.getLocation().getWorld() == loc.getWorld() && clickedSign.getLocation().getX() == loc.getX()
							&& clickedSign.getLocation().getY() == loc.getY() && clickedSign.getLocation().getZ() == loc.getZ()) {
						e.setCancelled(true);
						Arena arena = ArenaManager.getInstance().arenas.get(id);
						// A click toggles the queue: a player already in the arena is removed and
						// told, otherwise added.
						if (arena.containsPlayer(p)) {
							arena.removePlayer(p);
							p.sendMessage(mm.getMessage("command-remove-queue-success").replace("%id%", String.valueOf(arena.getID())));
							return;
						}
						arena.addPlayer(p);
					}
				}
			}
		}
	}

	@EventHandler
	public void onBlockInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		// Physical actions such as stepping on pressure plates are still allowed.
		if (ArenaManager.getInstance().playerIsInArena(p) && (e.getAction() != Action.PHYSICAL)) {
			e.setCancelled(true);
		}
	}

}

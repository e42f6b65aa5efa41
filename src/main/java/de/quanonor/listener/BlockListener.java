/*
 * Keeps arena players from placing or breaking blocks and controls how registered arena signs may
 * be broken. Block breaks by players outside an arena are checked against each arena's sign header
 * and against the sign position stored in signs.yml. Only a permitted player breaking the exact
 * stored sign of an enabled arena, while not playing in it, has that sign's record removed through
 * SignManager.
 */
package de.quanonor.listener;

import de.quanonor.ArenaManager;
import de.quanonor.MessageManager;
import de.quanonor.QuanoNor;
import de.quanonor.SignManager;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockListener implements Listener {

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		Player p = e.getPlayer();
		if (ArenaManager.getInstance().playerIsInArena(p)) {
			// The event is both marked unbuildable and cancelled for players in an arena.
			e.setBuild(false);
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		Player p = e.getPlayer();
		QuanoNor plugin = QuanoNor.getInstance();
		MessageManager mm = plugin.messageManager;
		// signs.yml is read from disk again on every break, so it reflects edits made since the
		// last event.
		File file = new File(plugin.getDataFolder(), "signs.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		// Arena players are stopped before the sign check, and no experience drops from the block.
		if (ArenaManager.getInstance().playerIsInArena(p)) {
			e.setCancelled(true);
			e.setExpToDrop(0);
			return;
		}
		if (e.getBlock().getState() instanceof Sign) {
			Sign s = (Sign) e.getBlock().getState();
			for (int id : ArenaManager.getInstance().arenas.keySet()) {
				// The closing "§7]" stops id 1 from matching a header for id 12.
				if (s.getLine(0).contains("§7[§3MJ-" + id + "§7]")) {
					if (p.hasPermission("mj.sign.remove")) {
						if (ArenaManager.getInstance().arenas.get(id).getEnabled()) {
							if (!ArenaManager.getInstance().arenas.get(id).containsPlayer(p)) {
								// Arenas with no stored sign, or a header sign at any other
								// position, are broken normally and their record stays untouched.
								if (cfg.contains(id + ".world")) {
									Location loc = new Location(Bukkit.getWorld(cfg.getString(id + ".world")),
											cfg.getInt(id + ".x"), cfg.getInt(id + ".y"),
											cfg.getInt(id + ".z"));
									Sign sign = (Sign) loc.getWorld().getBlockAt(loc).getState();
									if (sign != null && e.getBlock().getLocation().equals(loc)) {
										SignManager sm = plugin.signManager;
										sm.removeSign(id);
										p.sendMessage(mm.getMessage("sign-break-success").replace("%id%", String.valueOf(id)));
									}
								}
							}
						} else {
							e.setCancelled(true);
							p.sendMessage(mm.getMessage("error-sign-break-disabled"));
						}
					} else {
						e.setCancelled(true);
						e.setExpToDrop(0);
						p.sendMessage(mm.getMessage("error-command-no-permission"));
					}
					// Only the first arena whose header matches is handled.
					break;
				}
			}
		}
	}

}

/*
 * Controls movement for players in an arena according to the game state. While preparing, any
 * change of position is undone; during the game each move checks for reaching a new checkpoint,
 * leaving the arena selection or entering a fail region. Leaving or failing sends the player back
 * to their last checkpoint or, if none is recorded, to the arena spawn, and counts a fail.
 */
package de.quanonor.listener;

import de.quanonor.Arena;
import de.quanonor.ArenaManager;
import de.quanonor.MessageManager;
import de.quanonor.QuanoNor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerMoveListener implements Listener {

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		QuanoNor plugin = QuanoNor.getInstance();
		MessageManager mm = plugin.messageManager;
		for (int id : ArenaManager.getInstance().arenas.keySet()) {
			// Returns at once for players in no arena, so the loop only ever continues for arena
			// players.
			if (!ArenaManager.getInstance().playerIsInArena(p)) {
				return;
			}
			Arena arena = ArenaManager.getInstance().arenas.get(id);
			if (!arena.containsPlayer(p))
				continue;
			if (arena.getState() == Arena.GameState.PREPARING) {
				// Only x, y and z are compared, so players may still turn their view while frozen.
				if (e.getTo().getX() != e.getFrom().getX() || e.getTo().getY() != e.getFrom().getY() || e.getTo().getZ() != e.getFrom().getZ()) {
					e.setTo(e.getFrom());
				} else {
					// A player standing still has walk speed set to zero.
					p.setWalkSpeed(0.0F);
					return;
				}
			} else if (arena.getState() == Arena.GameState.INGAME) {
				if (e.getTo().getX() != e.getFrom().getX() || e.getTo().getY() != e.getFrom().getY() || e.getTo().getZ() != e.getFrom().getZ()) {
					// A checkpoint counts only if its index is higher than the last one's, so
					// going back to an earlier one changes nothing.
					if (arena.isCheckpoint(p.getLocation()) && (arena.getCheckpoint(p.getLocation()) > arena.getCheckpoint(arena.getLastCheckpoint(p)))) {
						arena.setLastCheckpoint(p, p.getLocation());
						for (Player player : arena.getPlayers()) {
							// Indexes are shown one higher, so checkpoint 0 is announced as 1.
							player.sendMessage(mm.getMessage("arena-player-reached-checkpoint").replace("%checkpoint%", String.valueOf(arena.getCheckpoint(p.getLocation()) + 1)).replace("%player%", p.getName()));
						}
					}
					if (!arena.getSelection().contains(p.getLocation())) {
						if (arena.getLastCheckpointList().containsKey(p)) {
							p.teleport(arena.getLastCheckpoint(p));
						} else {
							p.teleport(arena.getSpawnLocation());
						}
						arena.addPlayerFail(p);
						// Fire is cleared after every reset.
						p.setFireTicks(0);
						p.sendMessage(mm.getMessage("arena-player-is-outside-arena"));
						return;
					} else if (arena.isInFailRegion(p.getLocation())) {
						if (arena.getLastCheckpointList().containsKey(p)) {
							p.teleport(arena.getLastCheckpoint(p));
							arena.addPlayerFail(p);
							p.setFireTicks(0);
						} else {
							p.teleport(arena.getSpawnLocation());
							arena.addPlayerFail(p);
							p.setFireTicks(0);
						}
					}
				}
			}
		}
	}

}

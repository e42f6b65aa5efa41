/*
 * Locks the inventories of arena players and drives the arena modify menu. Util's inventoryUsers
 * map ties each player with an open modify menu to the arena it edits; clicks in that menu change
 * max players, enabled state or a running game and then reopen the menu through Util. Closing the
 * inventory, quitting or being kicked removes the player's entry.
 */
package de.quanonor.listener;

import de.quanonor.Arena;
import de.quanonor.ArenaManager;
import de.quanonor.MessageManager;
import de.quanonor.QuanoNor;
import de.quanonor.Util;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerInventoryListener implements Listener {

	@EventHandler
	public void onDrag(InventoryDragEvent e) {
		Player p = (Player) e.getWhoClicked();
		// Each arena is checked, so the drag is cancelled if any arena contains the player.
		for (int id : ArenaManager.getInstance().arenas.keySet()) {
			Arena arena = ArenaManager.getInstance().arenas.get(id);
			if (arena.containsPlayer(p)) {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onModifyInventoryClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		MessageManager mm = QuanoNor.getInstance().messageManager;
		Util util = Util.getInstance();
		// Only players with an open modify menu are handled; all clicks on items with meta are
		// cancelled so nothing can be taken out.
		if (util.inventoryUsers.containsKey(p)) {
			if (e.getCurrentItem() != null && e.getCurrentItem().getItemMeta() != null) {
				e.setCancelled(true);
				ItemStack item = e.getCurrentItem();
				ItemMeta meta = item.getItemMeta();
				Arena arena = util.inventoryUsers.get(p);
				// The title must match the modify title for this player's arena id, so other
				// inventories are ignored.
				if (e.getInventory().getTitle().equals(mm.getInventoryMessage("inventory-arena-modify-title").replace("%id%", String.valueOf(arena.getID())))) {
					// The clicked stack's amount is read as the current max players value.
					if (meta.getDisplayName().equals(mm.getInventoryMessage("inventory-arena-modify-maxplayers"))) {
						if (e.getClick().isLeftClick() && e.getClick().isShiftClick()) {
							// Shift-left adds 10 unless that would reach the max stack size; with
							// a stack size of 64, an amount of 54 is refused because 64 >= 64.
							if (item.getAmount() + 10 >= item.getMaxStackSize())
								return;
							arena.setMaxPlayers(item.getAmount() + 10);
							util.openModifyInventory(p, arena);
							return;
						} else if (e.getClick().isLeftClick() && !e.getClick().isShiftClick()) {
							// The condition reduces to amount == max stack size, so a single
							// left-click stops at that size.
							if ((item.getAmount() + 1) == (item.getMaxStackSize() + 1))
								return;
							arena.setMaxPlayers(item.getAmount() + 1);
							util.openModifyInventory(p, arena);
							return;
						} else if (e.getClick().isRightClick() && e.getClick().isShiftClick()) {
							// Shift-right subtracts 10 only if the result stays above 2: 12 is
							// refused, 13 becomes 3.
							if (item.getAmount() - 10 <= 2)
								return;
							arena.setMaxPlayers(item.getAmount() - 10);
							util.openModifyInventory(p, arena);
							return;
						} else if (e.getClick().isRightClick() && !e.getClick().isShiftClick()) {
							// A single right-click refuses to go below 2.
							if (item.getAmount() - 1 == 1)
								return;
							arena.setMaxPlayers(item.getAmount() - 1);
							util.openModifyInventory(p, arena);
							return;
						}
					} else if (meta.getDisplayName().equals(mm.getInventoryMessage("inventory-arena-modify-enable"))) {
						if (!arena.getEnabled()) {
							arena.setEnabled(true);
							util.openModifyInventory(p, arena);
							p.sendMessage(mm.getMessage("command-enable-success").replace("%id%", String.valueOf(arena.getID())));
							return;
						}
					} else if (meta.getDisplayName().equals(mm.getInventoryMessage("inventory-arena-modify-disable"))) {
						if (arena.getEnabled()) {
							arena.setEnabled(false);
							util.openModifyInventory(p, arena);
							p.sendMessage(mm.getMessage("command-disable-success").replace("%id%", String.valueOf(arena.getID())));
							return;
						}
					} else if (meta.getDisplayName().equals(mm.getInventoryMessage("inventory-arena-modify-forcestop"))) {
						if (arena.getEnabled() && arena.getState() == Arena.GameState.PREPARING || arena.getState() == Arena.GameState.INGAME) {
							// Stopping the game also closes the menu instead of reopening it.
							arena.stopGame();
							p.closeInventory();
							p.sendMessage(mm.getMessage("command-stop-success").replace("%id%", String.valueOf(arena.getID())));
							return;
						} else {
							p.sendMessage(mm.getMessage("command-stop-not-ingame"));
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void onPickup(PlayerPickupItemEvent e) {
		Player p = e.getPlayer();
		for (int id : ArenaManager.getInstance().arenas.keySet()) {
			Arena arena = ArenaManager.getInstance().arenas.get(id);
			if (arena.containsPlayer(p)) {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onDropItem(PlayerDropItemEvent e) {
		Player p = e.getPlayer();
		for (int id : ArenaManager.getInstance().arenas.keySet()) {
			Arena arena = ArenaManager.getInstance().arenas.get(id);
			if (arena.containsPlayer(p)) {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onInvClose(InventoryCloseEvent e) {
		Player p = (Player) e.getPlayer();
		// Drops the menu session so later clicks by this player are no longer treated as menu
		// clicks.
		if (Util.getInstance().inventoryUsers.containsKey(p))
			Util.getInstance().inventoryUsers.remove(p);
	}

}

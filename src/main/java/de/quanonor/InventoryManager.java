/*
 * Snapshots a player's location, inventory, armour, food, health, experience, level and game mode
 * and later puts them back. saveInventory fills one map per value, keyed by the player.
 * loadInventory restores from those maps and then removes the player's entries, so each save is
 * restored once.
 */
package de.quanonor;

import java.util.HashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventoryManager {

    public static InventoryManager getInstance() {
        return instance;
    }

    public static InventoryManager instance = new InventoryManager();
    /**
     * All eight maps are filled and cleared together for a player.
     */
    private HashMap<Player, Location> oldLoc = new HashMap<Player, Location>();
    private HashMap<Player, ItemStack[]> oldArmor = new HashMap<Player, ItemStack[]>();
    private HashMap<Player, ItemStack[]> oldInv = new HashMap<Player, ItemStack[]>();
    private HashMap<Player, Integer> oldFood = new HashMap<Player, Integer>();
    private HashMap<Player, Integer> oldLevel = new HashMap<Player, Integer>();
    private HashMap<Player, Double> oldHealth = new HashMap<Player, Double>();
    private HashMap<Player, Float> oldExp = new HashMap<Player, Float>();
    private HashMap<Player, GameMode> oldGamemode = new HashMap<Player, GameMode>();

    /**
     * A second call before loadInventory overwrites the earlier snapshot.
     */
    public void saveInventory(Player p) {
        oldFood.put(p, p.getFoodLevel());
        oldHealth.put(p, p.getHealth());
        oldLoc.put(p, p.getLocation());
        oldArmor.put(p, p.getInventory().getArmorContents());
        // Stores the arrays returned by the player's inventory, and restoring later puts these
        // same arrays back.
        oldInv.put(p, p.getInventory().getContents());
        oldExp.put(p, p.getExp());
        oldLevel.put(p, p.getLevel());
        oldGamemode.put(p, p.getGameMode());
    }

    public void loadInventory(Player p) {
        // The saved location stands for the whole snapshot; with none saved, the player is left
        // unchanged.
        if(oldLoc.get(p) != null) {

            p.setFoodLevel(oldFood.get(p));
            p.setHealth(oldHealth.get(p));
            p.teleport(oldLoc.get(p));
            p.getInventory().setContents(oldInv.get(p));
            p.getInventory().setArmorContents(oldArmor.get(p));
            p.setExp(oldExp.get(p));
            p.setLevel(oldLevel.get(p));
            p.setGameMode(oldGamemode.get(p));

            // Clearing every entry means a repeated loadInventory does nothing until the next
            // save.
            oldFood.remove(p);
            oldHealth.remove(p);
            oldLoc.remove(p);
            oldInv.remove(p);
            oldArmor.remove(p);
            oldExp.remove(p);
            oldLevel.remove(p);
            oldGamemode.remove(p);
        }
    }

}

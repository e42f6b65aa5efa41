/*
 * Keeps every arena in memory by numeric id and mirrors it in arenas.yml in the plugin's data
 * folder, where each arena is a top-level section named by its id. loadArenas rebuilds the map
 * from that file. createArena writes a new section and registers the object. removeArena deletes
 * the section, the arena's join sign and its database records. All callers share the one static
 * instance and its map.
 */
package de.quanonor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ArenaManager {

    public static ArenaManager getInstance() {
        return instance;
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    public static ArenaManager instance = new ArenaManager();
    /**
     * Public and keyed by the same id used as the section name in arenas.yml.
     */
    public HashMap<Integer, Arena> arenas = new HashMap<Integer, Arena>();


    /**
     * Reads the file each call and puts arenas into the map without clearing it first, so entries
     * already there are overwritten only when their ids match.
     */
    public void loadArenas() {
        QuanoNor plugin = QuanoNor.getInstance();

        //get config
        File file = new File(plugin.getDataFolder(), "arenas.yml");
        // A missing arenas.yml loads as an empty configuration.
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);


        //get all saved arenas
        for(String s : cfg.getConfigurationSection("").getKeys(false)) {

            // Each top-level key must be a whole number; a key such as "abc" makes Integer.valueOf
            // throw.
            int i = Integer.valueOf(s);
            // Coordinates are read with getInt, so a stored 10.7 comes back as 10. The world is
            // looked up by name and is null if that world is not loaded.
            Location loc1 = new Location(Bukkit.getWorld(cfg.getString(s + ".world")), cfg.getInt(s + ".min.x"), cfg.getInt(s + ".min.y"), cfg.getInt(s + ".min.z"), (float) cfg.getDouble(s + ".min.yaw"), (float) cfg.getDouble(s + ".min.pitch"));
            Location loc2 = new Location(Bukkit.getWorld(cfg.getString(s + ".world")), cfg.getInt(s + ".max.x"), cfg.getInt(s + ".max.y"), cfg.getInt(s + ".max.z"), (float) cfg.getDouble(s + ".max.yaw"), (float) cfg.getDouble(s + ".max.pitch"));



            //create new object per JumpArena
            Arena arena = new Arena(loc1, loc2, i, cfg.getString(i + ".name"));
            // put replaces any arena already held under this id.
            arenas.put(i, arena);

        }


    }

    /**
     * Persists first, then registers in memory. A failed save is only printed, so the arena is
     * still added to the map.
     */
    public Arena createArena(String name, Location min, Location max) {
        QuanoNor plugin = QuanoNor.getInstance();
        File file = new File(plugin.getDataFolder(), "arenas.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        Util u = Util.getInstance();
        int id = u.getFreeID();

        // Every value goes under the id prefix, for example "3.min.x", which is the layout
        // loadArenas reads back.
        cfg.set(id + ".name", name);
        // New arenas always get a player limit of 2.
        cfg.set(id + ".maxPlayers", 2);
        cfg.set(id + ".world", min.getWorld().getName());
        cfg.set(id + ".min.x", min.getX());
        cfg.set(id + ".min.y", min.getY());
        cfg.set(id + ".min.z", min.getZ());
        cfg.set(id + ".min.yaw", min.getYaw());
        cfg.set(id + ".min.pitch", min.getPitch());
        cfg.set(id + ".max.x", max.getX());
        cfg.set(id + ".max.y", max.getY());
        cfg.set(id + ".max.z", max.getZ());
        cfg.set(id + ".max.yaw", max.getYaw());
        cfg.set(id + ".max.pitch", max.getPitch());
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Arena arena = new Arena(min, max, id, name);
        arenas.put(id, arena);
        arena.loadSelection();
        return arena;
    }

    /**
     * Only an arena in WAITING state is removed; for any other state the method logs and changes
     * nothing.
     */
    public void removeArena(int id) {

        QuanoNor plugin = QuanoNor.getInstance();

        File file = new File(plugin.getDataFolder(), "arenas.yml");
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        File signsFile = new File(plugin.getDataFolder(), "signs.yml");
        FileConfiguration signsCfg = YamlConfiguration.loadConfiguration(signsFile);
        MySQL mysql = plugin.getMySQL();

        Arena arena = arenas.get(id);

        // The id must be in the map, because the arena's state is read straight from the map
        // entry.
        if (arena.getState() == Arena.GameState.WAITING) {
            //remove sign
            if(signsCfg.contains(id + ".world")) {
                Location loc = new Location(Bukkit.getWorld(signsCfg.getString(id+ ".world")), signsCfg.getInt(id+ ".x"), signsCfg.getInt(id+ ".y"), signsCfg.getInt(id+ ".z"));
                // The block is broken only if its world is loaded and it still holds a sign, so a
                // sign that was replaced by hand is left alone.
                if(loc.getWorld() != null && loc.getWorld().getBlockAt(loc).getState() instanceof Sign) {
                    SignManager manager = plugin.signManager;
                    manager.removeSign(id);
                    loc.getWorld().getBlockAt(loc).breakNaturally();
                }
            }

            // remove arena from configs
            cfg.set(id + "", null);
            // Setting the id section to null above removes the whole arena entry before the file
            // is written back.
            try {
                cfg.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            arenas.remove(id);
            // Records are removed, and the removal logged, only when a MySQL connection object
            // exists.
            if (mysql != null) {
                mysql.removeRecords(id);
                plugin.getLogger().log(Level.INFO, "Arena " + id + " removed from MySQL and Configs.");
            }

        } else {
            plugin.getLogger().log(Level.INFO, "Arena " + id + " is ingame.");
        }
    }

    public boolean playerIsInArena(Player p) {
        // Checks every arena's player list in turn; the result is true as soon as one list
        // contains the player.
        for (int i : getInstance().arenas.keySet()) {
            if (getInstance().arenas.get(i).getPlayers().contains(p))
                return true;
        }
        return false;
    }


}

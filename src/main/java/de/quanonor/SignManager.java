/*
 * Keeps one status sign per arena in step with that arena's state. The constructor makes sure
 * signs.yml exists and starts a repeating main-thread task that calls update once a second. update
 * rereads the file on every run and looks up each arena's sign by its id key to rewrite the four
 * lines. saveSign and removeSign write or delete that id's entry on disk, so the next tick picks
 * the change up without any cached state.
 */
package de.quanonor;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class SignManager {

	
	/**
	 * Loading and saving right away writes the file back in YAML form; an IO failure is only
	 * printed. The task starts with no delay and repeats every 20 ticks. Because it is synchronous
	 * it runs on the main server thread, where block and sign state may be touched.
	 */
	public SignManager() {
		QuanoNor plugin = QuanoNor.getInstance();
		File file = new File(plugin.getDataFolder(), "signs.yml");
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
		// Scheduler
		Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {

			@Override
			public void run() {
				update();
				
			}
			
		}, 0, 20);
	}
	
	MessageManager mm = QuanoNor.getInstance().messageManager; 
	
	/**
	 * Reads signs.yml fresh on each call, so a sign saved moments ago appears within one cycle.
	 * Each entry is keyed by arena id with world, x, y and z below it.
	 */
	public void update() {
		QuanoNor plugin = QuanoNor.getInstance();
		File file = new File(plugin.getDataFolder(), "signs.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		
		for(int i : ArenaManager.getInstance().arenas.keySet()) {
				Arena arena = ArenaManager.getInstance().arenas.get(i);
			
				// Arenas without a saved sign, or whose sign's world is not loaded, are skipped
				if(!cfg.contains(i + ".world") || Bukkit.getWorld(cfg.getString(i + ".world")) == null) {
					continue;
				}
				Location loc = new Location(Bukkit.getWorld(cfg.getString(i + ".world")), cfg.getInt(arena.getID() + ".x"), cfg.getInt(i + ".y"), cfg.getInt(i + ".z"));
			
				// If the block there is no longer a sign, nothing is drawn, but the entry stays in
				// the file.
				Block b = loc.getWorld().getBlockAt(loc);
			
			if(b.getState() instanceof Sign) {
				Sign sign = (Sign) b.getState();
				String s = "§7[§3MJ-" + i +"§7]";
				sign.setLine(0, s);
				sign.setLine(1, arena.getName().replace("&", "§"));
				
				// A disabled arena shows OFFLINE and skips the state line below through continue.
				if(!arena.getEnabled()) {
					sign.setLine(2, "- / -");
					sign.setLine(3, "§cOFFLINE");
					sign.update(true);
					continue;
				} else if(arena.getState() == Arena.GameState.RESTARTING) {
					sign.setLine(2, "- / -");
				} else if(arena.getState() != Arena.GameState.RESTARTING && arena.getPlayers().size() != arena.getMaxPlayers() && arena.getPlayers().size() <= arena.getMaxPlayers()) {
					sign.setLine(2, "§3" + arena.getPlayers().size() + "§7 / §3" + arena.getMaxPlayers());
				} else if(arena.getState() != Arena.GameState.RESTARTING && arena.getPlayers().size() == arena.getMaxPlayers()) {
					sign.setLine(2, "§3" + arena.getMaxPlayers() + "§7 / §3" + arena.getMaxPlayers());
				}
				// PREPARING and END_OF_GAME both read INGAME; any other state shows its enum name,
				// such as RESTARTING.
				if(arena.getState() == Arena.GameState.PREPARING || arena.getState() == Arena.GameState.END_OF_GAME) {
					sign.setLine(3, "INGAME");
				} else {
					sign.setLine(3, arena.getState().toString());
				}
				sign.update(true);
			}
			
		}
	}	
	
	/**
	 * Drops any earlier entry for the id first, so each arena has at most one sign. Only block
	 * coordinates are stored.
	 */
	public void saveSign(Sign sign, int id) {
		
		QuanoNor plugin = QuanoNor.getInstance();
		File file = new File(plugin.getDataFolder(), "signs.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		
		if(cfg.contains(id + "")) {
			cfg.set((id + ""), null);
		} 
		
			cfg.set(id + ".world", sign.getLocation().getWorld().getName());
			cfg.set(id + ".x", sign.getLocation().getBlockX());
			cfg.set(id + ".y", sign.getLocation().getBlockY());
			cfg.set(id + ".z", sign.getLocation().getBlockZ());
		
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Setting the id key to null removes the whole entry. An unknown id changes nothing, but the
	 * file is still saved.
	 */
	public void removeSign(int id) {
		
		QuanoNor plugin = QuanoNor.getInstance();
		File file = new File(plugin.getDataFolder(), "signs.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		cfg.set((id + ""), null);
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
}

/*
 * Shared helper singleton. It finds a free arena id in arenas.yml, formats second counts as
 * hh:mm:ss and builds named items and player heads. It also opens the 9-slot arena edit menu.
 * inventoryUsers records which arena each player opened that menu for, so it can later be looked
 * up by player.
 */
package de.quanonor;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Util {
	
	public static Util instance = new Util();
	public static Util getInstance() {
		return instance;
	}

	/**
	 * Checks ids from 1 to n, where n is the number of top-level keys, and returns the first
	 * missing one; otherwise it returns n+1. Keys 1,2,4 give n=3 and a result of 3; keys 1,2,3
	 * give 4. An empty file gives 1.
	 */
	public int getFreeID() {
		File file = new File(QuanoNor.getInstance().getDataFolder(), "arenas.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		for(int i = 1; i<cfg.getConfigurationSection("").getKeys(false).size()+1; i++) {
			if(cfg.getString(i + "") == null) {
				return i;
			}
		}
		return cfg.getConfigurationSection("").getKeys(false).size()+1;
	}
	
	/**
	 * Example: 3725 seconds is 1 h, 2 min and 5 s, so "01:02:05". Each part gets one leading zero
	 * below 10; 100 hours or more print with three or more digits.
	 */
	public String serializeRecord(int secondsOfRecord) {
		int hours = secondsOfRecord / 3600; 
		int minutes = (secondsOfRecord - hours * 3600) / 60; 
		int seconds = secondsOfRecord - hours * 3600 - minutes * 60;
		
		String h = String.valueOf(hours);
		String m = String.valueOf(minutes);
		String s = String.valueOf(seconds);
		
		
		if(hours < 10) {
			h = "0" + h;
		}
		
		if(minutes < 10) {
			m = "0" + m;
		}
		
		if(seconds < 10) {
			s = "0" + s;
		}
		
		
		return h + ":" + m + ":" + s;
	}
	
	/**
	 * Passing null for lore leaves the item with no lore; the name is always set.
	 */
	public ItemStack create(Material m, short damage, int amount, String name, List<String> lore){
		
		ItemStack item = new ItemStack(m,amount,damage);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		if(lore != null) {
			meta.setLore(lore);
		}
		item.setItemMeta(meta);
		
		
		
		return item;
		
	}
	
	
	/**
	 * The SkullMeta cast depends on the item being SKULL_ITEM.
	 */
	public ItemStack createHead(String owner ,int amount, String name, List<String> lore){
		
		ItemStack skull = new ItemStack(Material.SKULL_ITEM, amount, (short) 0);
		skull.setDurability((short) 3);
		SkullMeta meta = (SkullMeta) skull.getItemMeta();
		meta.setOwner(owner);
		meta.setDisplayName(name);
		if(lore != null) {
			meta.setLore(lore);
		}
		skull.setItemMeta(meta);
		return skull;
		
	}
	
	/**
	 * Keyed by player, so opening the menu again replaces that player's earlier arena.
	 */
	public HashMap<Player, Arena> inventoryUsers = new HashMap<>();
	public void openModifyInventory(Player p, Arena arena) {
		MessageManager mm = QuanoNor.getInstance().messageManager;
		
		
		Inventory inv = Bukkit.createInventory(null, 9, mm.getInventoryMessage("inventory-arena-modify-title").replace("%id%", String.valueOf(arena.getID())));
		// The head's stack size is set to the arena's max players, so the menu shows the current
		// value as the item count.
		inv.setItem(1, createHead(p.getName(), arena.getMaxPlayers(), mm.getInventoryMessage("inventory-arena-modify-maxplayers"), mm.getInventoryLoreMessage("inventory-arena-modify-maxplayers-lore")));

		// Slot 3 shows the action opposite to the current state: redstone to disable an enabled
		// arena, sulphur to enable a disabled one.
		if(arena.getEnabled()) {
			inv.setItem(3, create(Material.REDSTONE, (short) 0, 1, mm.getInventoryMessage("inventory-arena-modify-disable"), mm.getInventoryLoreMessage("inventory-arena-modify-disable-lore")));
		} else {
			inv.setItem(3, create(Material.SULPHUR, (short) 0, 1, mm.getInventoryMessage("inventory-arena-modify-enable"), mm.getInventoryLoreMessage("inventory-arena-modify-enable-lore")));
		}
		
		inv.setItem(5, create(Material.COMMAND, (short) 0, 1, mm.getInventoryMessage("inventory-arena-modify-forcestop"), mm.getInventoryLoreMessage("inventory-arena-modify-forcestop-lore")));

		
		inv.setItem(7, createHead("MHF_Question", 1, "Coming soon!", Arrays.asList("§7What will it be!")));
		
		p.updateInventory();
		p.openInventory(inv);
			
		inventoryUsers.put(p, arena);

		

	}
	
}

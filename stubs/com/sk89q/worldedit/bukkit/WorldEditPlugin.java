// Stand-in for WorldEdit's Bukkit plugin: the "WorldEdit" plugin that holds each player's cuboid selection.
package com.sk89q.worldedit.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.selections.Selection;

public class WorldEditPlugin extends JavaPlugin {

	private final WorldEdit worldEdit = new WorldEdit();
	/**
	 * Selections live only in this map by player name, not in WorldEdit's sessions.
	 */
	private final Map<String, Selection> selections = new HashMap<String, Selection>();

	public WorldEdit getWorldEdit() {
		return worldEdit;
	}

	public Selection getSelection(Player player) {
		return selections.get(player.getName());
	}

	public void setSelection(Player player, Selection selection) {
		selections.put(player.getName(), selection);
	}
}

// Stand-in for WorldEdit's Selection: a cuboid between two block corners.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * In WorldEdit, Selection is an interface; this class sorts the corners into block-aligned minimum
 * and maximum.
 */
public class Selection {

	private final World world;
	private final Location min, max;

	public Selection(World world, Location pos1, Location pos2) {
		this.world = world;
		min = new Location(world, Math.min(pos1.getBlockX(), pos2.getBlockX()), Math.min(pos1.getBlockY(), pos2.getBlockY()), Math.min(pos1.getBlockZ(), pos2.getBlockZ()));
		max = new Location(world, Math.max(pos1.getBlockX(), pos2.getBlockX()), Math.max(pos1.getBlockY(), pos2.getBlockY()), Math.max(pos1.getBlockZ(), pos2.getBlockZ()));
	}

	public Location getMinimumPoint() {
		return min.clone();
	}

	public Location getMaximumPoint() {
		return max.clone();
	}

	public boolean contains(Location loc) {
		return loc.getWorld() == world && loc.getBlockX() >= min.getBlockX() && loc.getBlockX() <= max.getBlockX() && loc.getBlockY() >= min.getBlockY()
				&& loc.getBlockY() <= max.getBlockY() && loc.getBlockZ() >= min.getBlockZ() && loc.getBlockZ() <= max.getBlockZ();
	}

	public int getWidth() {
		return max.getBlockX() - min.getBlockX() + 1;
	}

	public int getHeight() {
		return max.getBlockY() - min.getBlockY() + 1;
	}

	public int getLength() {
		return max.getBlockZ() - min.getBlockZ() + 1;
	}
}

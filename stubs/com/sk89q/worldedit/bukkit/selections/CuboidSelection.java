// Stand-in for WorldEdit's CuboidSelection.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

public class CuboidSelection extends Selection {

	public CuboidSelection(World world, Location pos1, Location pos2) {
		super(world, pos1, pos2);
	}
}

// Stand-in for Bukkit's Block: a material, and the sign lines or skull that its state shows.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.World;
import org.bukkit.material.MaterialData;

public class Block {

	private final World world;
	private final int x, y, z;
	Material type = Material.AIR;
	MaterialData data;
	String[] lines = { "", "", "", "" };
	SkullType skullType = SkullType.SKELETON;
	String owner;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
		data = null;
		lines = new String[] { "", "", "", "" };
		skullType = SkullType.SKELETON;
		owner = null;
	}

	public BlockState getState() {
		if (type == Material.WALL_SIGN || type == Material.SIGN_POST) {
			return new Sign(this);
		}
		return type == Material.SKULL ? new Skull(this) : new BlockState(this);
	}

	/**
	 * Only sets AIR and drops nothing, unlike Bukkit, which drops the block's items.
	 */
	public boolean breakNaturally() {
		setType(Material.AIR);
		return true;
	}

	@Override
	public String toString() {
		String s = x + " " + y + " " + z + ": " + type + (data != null && data.getFacing() != null ? " facing " + data.getFacing() : "");
		if (type == Material.WALL_SIGN || type == Material.SIGN_POST) {
			s += " | " + String.join(" | ", lines);
		} else if (type == Material.SKULL) {
			s += " " + skullType + (owner != null ? " " + owner : "");
		}
		return s;
	}
}

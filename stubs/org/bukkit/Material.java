// Stand-in for Bukkit's Material: the materials that the plug-in and the console's actions name.
package org.bukkit;

public enum Material {
	AIR, STONE, GRASS, DIRT, COBBLESTONE, WOOD, SAND, GLASS, GOLD_BLOCK, STONE_PLATE, GOLD_PLATE, WALL_SIGN, SIGN_POST, SKULL, STAINED_CLAY,
	SKULL_ITEM, REDSTONE, SULPHUR, COMMAND, SLIME_BALL, DIAMOND_SWORD(1), DIAMOND_HELMET(1), BREAD;

	private final int maxStack;

	Material() {
		this(64);
	}

	Material(int maxStack) {
		this.maxStack = maxStack;
	}

	public int getMaxStackSize() {
		return maxStack;
	}
}

// Stand-in for Bukkit's Material: the materials that the plug-in and the stand-in server name.
package org.bukkit;

public enum Material {
	AIR, STONE, STONE_PLATE, GOLD_PLATE, WALL_SIGN, SIGN_POST, SKULL, STAINED_CLAY, SKULL_ITEM, REDSTONE, SULPHUR, COMMAND, SLIME_BALL
}

/*
 * Turns Bukkit Locations into semicolon-separated strings and back, either as floored block
 * coordinates or as exact coordinates with yaw and pitch. It also builds an arena location from a
 * configuration section plus a world name read from arenas.yml. getDoubleLocation reads both
 * string forms and getLocation floors its result. Callers reach the one shared instance through
 * getInstance.
 */
package de.quanonor;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class LocationSerializer {

	public static LocationSerializer instance = new LocationSerializer();
	public static LocationSerializer getInstance() {
		return instance;
	}

	// the parts are joined with ";", so the text survives the callers' split(":") and split("_")
	public String serializeLocation(Location loc) {
		// Coordinates are floored to block values, so world "world" at x 10.7, y 64, z -3.2 gives
		// "world;10;64;-4", and yaw and pitch are lost.
		return loc.getWorld().getName() + ";" + loc.getBlockX() + ";" + loc.getBlockY() + ";" + loc.getBlockZ();
	}

	public String serializeExactLocation(Location loc) {
		return loc.getWorld().getName() + ";" + loc.getX() + ";" + loc.getY() + ";" + loc.getZ() + ";" + loc.getYaw() + ";" + loc.getPitch();
	}

	public Location getLocation(String s) {
		Location loc = getDoubleLocation(s);
		// Reads either form and floors it again, dropping yaw and pitch: "world;1.5;2;3;90;0"
		// gives block 1, 2, 3 with yaw 0.
		return new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	}

	public Location getDoubleLocation(String s) {
		// Fewer than four parts throws ArrayIndexOutOfBoundsException, and a part that is not a
		// number throws NumberFormatException. An unknown world name gives a Location with a null
		// world.
		String[] p = s.split(";");
		Location loc = new Location(Bukkit.getWorld(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]));
		if (p.length > 5) {
			loc = new Location(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ(), Float.parseFloat(p[4]), Float.parseFloat(p[5]));
		}
		return loc;
	}

	public Location loadLocation(ConfigurationSection section, int arenaId) {
		// The world name comes from "<arenaId>.world" in arenas.yml (for arena 3, "3.world"), and
		// the file is reloaded on every call. Only the coordinates come from section, and a
		// missing coordinate reads as 0.
		File file = new File(QuanoNor.getInstance().getDataFolder(), "arenas.yml");
		String world = YamlConfiguration.loadConfiguration(file).getString(arenaId + ".world");
		return new Location(Bukkit.getWorld(world), section.getDouble("x"), section.getDouble("y"), section.getDouble("z"), (float) section.getDouble("yaw"), (float) section.getDouble("pitch"));
	}
}

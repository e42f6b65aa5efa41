// Stand-in for Bukkit's material Skull.
package org.bukkit.material;

import org.bukkit.Material;

public class Skull extends MaterialData {

	public Skull(Material type) {
		super(type);
	}
}

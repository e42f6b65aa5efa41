// Stand-in for Bukkit's material Sign.
package org.bukkit.material;

import org.bukkit.Material;

public class Sign extends MaterialData {

	public Sign(Material type) {
		super(type);
	}
}

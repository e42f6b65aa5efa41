// Stand-in for Bukkit's ChatColor: the colour-code helpers that the plug-in and the console call.
package org.bukkit;

public class ChatColor {

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		return text.replaceAll(altColorChar + "([0-9a-fk-orA-FK-OR])", "§$1");
	}

	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll("§.", "");
	}
}

// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says.
package org.bukkit.plugin;

import java.util.Collections;
import java.util.Map;

public class PluginDescriptionFile {

	private final Map<?, ?> yml;

	public PluginDescriptionFile(Map<?, ?> yml) {
		this.yml = yml;
	}

	public String getName() {
		// A missing key gives the text "null" here; Bukkit rejects such a plugin.yml.
		return String.valueOf(yml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yml.get("main"));
	}

	public Map<?, ?> getCommands() {
		return section("commands");
	}

	public Map<?, ?> getPermissions() {
		return section("permissions");
	}

	private Map<?, ?> section(String key) {
		return yml.get(key) instanceof Map ? (Map<?, ?>) yml.get(key) : Collections.emptyMap();
	}
}

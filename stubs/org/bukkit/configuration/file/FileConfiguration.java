// Stand-in for Bukkit's FileConfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public void save(File file) throws IOException {
		Files.createDirectories(file.toPath().toAbsolutePath().getParent());
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}

	public abstract String saveToString();

	public FileConfigurationOptions options() {
		return options;
	}

	/**
	 * Bukkit rejects null defaults; this stub stores whatever it is given.
	 */
	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}
}

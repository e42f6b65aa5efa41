// Stand-in for Bukkit's JavaPlugin: data folder, config.yml with the jar's defaults, resources, logger, commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin implements Plugin {

	private Server server;
	private PluginDescriptionFile description;
	private File file, dataFolder;
	private Logger logger;
	private FileConfiguration config;
	private boolean enabled;

	public final void init(Server server, PluginDescriptionFile description, File file) {
		this.server = server;
		this.description = description;
		this.file = file;
		this.dataFolder = new File(server.getPluginsFolder(), description.getName());
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public String getName() {
		return description.getName();
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	protected File getFile() {
		return file;
	}

	public PluginCommand getCommand(String name) {
		// Any plugin's command is returned here; Bukkit gives null for a command owned by another
		// plugin.
		return server.getPluginManager().getCommand(name);
	}

	public InputStream getResource(String name) {
		return getClass().getClassLoader().getResourceAsStream(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream defaults = getResource("config.yml");
		if (defaults != null) {
			config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
		}
	}

	public void saveDefaultConfig() {
		File target = new File(dataFolder, "config.yml");
		if (!target.exists()) {
			try {
				dataFolder.mkdirs();
				Files.copy(getResource("config.yml"), target.toPath());
			} catch (IOException e) {
				getLogger().log(Level.SEVERE, "Could not save config.yml", e);
			}
		}
	}

	public Logger getLogger() {
		if (logger == null) {
			logger = Logger.getAnonymousLogger();
			logger.setUseParentHandlers(false);
			logger.addHandler(new Handler() {

				@Override
				public void publish(LogRecord record) {
					server.log("[" + getName() + "] " + (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + record.getMessage(), record.getThrown());
				}

				@Override
				public void flush() {
				}

				@Override
				public void close() {
				}
			});
		}
		return logger;
	}
}

// Stand-in for Bukkit's PluginCommand: a plugin.yml command and its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {

	private final Plugin plugin;
	private CommandExecutor executor;

	public PluginCommand(String name, Plugin plugin) {
		super(name);
		this.plugin = plugin;
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		// Without an executor this returns false, whereas Bukkit falls back to the owning plugin.
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}

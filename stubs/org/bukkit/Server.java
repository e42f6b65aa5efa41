// Stand-in for Bukkit's Server: one world, the players, the scheduler, plugins and services, and the console it prints to.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private final File folder;
	private final PrintStream out;
	private final World world = new World("world");
	private final Map<String, Player> online = new LinkedHashMap<String, Player>();
	private final Map<Object, OfflinePlayer> known = new HashMap<Object, OfflinePlayer>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(this);
	}

	public File getPluginsFolder() {
		return new File(folder, "plugins");
	}

	public File getUpdateFolderFile() {
		return new File(getPluginsFolder(), "update");
	}

	/**
	 * Only the single world named "world" exists, so any other name gives null.
	 */
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return online.values();
	}

	public Player getPlayer(String name) {
		return online.get(name);
	}

	/**
	 * A name that never joined gets an OfflinePlayer with a null UUID, whereas Bukkit's offline
	 * players always carry a UUID.
	 */
	public OfflinePlayer getOfflinePlayer(String name) {
		OfflinePlayer player = known.get(name.toLowerCase());
		return player != null ? player : new OfflinePlayer(name, null);
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		OfflinePlayer player = known.get(id);
		return player != null ? player : new OfflinePlayer(null, id);
	}

	public Player join(String name, boolean op) {
		Player player = new Player(this, name, op, new Location(world, 0, 64, 0));
		online.put(name, player);
		known.put(name.toLowerCase(), player);
		known.put(player.getUniqueId(), player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void remove(Player player) {
		online.remove(player.getName());
	}

	/** Runs a player's command line "/label args..."; returns whether PlayerCommandPreprocessEvent was cancelled. */
	public boolean dispatchCommand(Player player, String line) {
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			return true;
		}
		// The original line is split, so a listener that changes the event's message has no
		// effect; Bukkit runs the changed message.
		String[] words = line.substring(1).trim().split(" +");
		PluginCommand command = pluginManager.getCommand(words[0]);
		if (command == null) {
			player.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			player.sendMessage("§cAn internal error occurred while attempting to perform this command");
			log("Exception executing command '" + line + "' in plugin " + command.getPlugin().getName(), e);
		}
		return false;
	}

	public void print(String line) {
		out.println(line);
	}

	public void log(String message, Throwable thrown) {
		print(message);
		if (thrown != null) {
			thrown.printStackTrace(out);
		}
	}
}

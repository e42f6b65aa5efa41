// Stand-in for the Plugin Metrics (MCStats) class that plug-ins copied in: the statistics server can't be reached, so start() logs the report it would post.
package de.quanonor;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Metrics {
	private final Plugin plugin;
	private final YamlConfiguration config;
	private final Map<String, Graph> graphs = new LinkedHashMap<>();
	private boolean started;

	public Metrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
		File file = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/config.yml");
		config = YamlConfiguration.loadConfiguration(file);
		// Only opt-out is written here, while the public Metrics class also stores a guid and a
		// debug flag in this file.
		if (!config.contains("opt-out")) {
			config.set("opt-out", false);
			file.getParentFile().mkdirs();
			config.save(file);
		}
	}

	public synchronized Graph createGraph(String name) {
		return graphs.computeIfAbsent(name, Graph::new);
	}

	public synchronized boolean start() {
		if (config.getBoolean("opt-out")) return false;
		if (!started) {
			started = true;
			plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, this::report, 0, 18000);
		}
		return true;
	}

	private synchronized void report() {
		StringJoiner line = new StringJoiner(", ", "Metrics report for " + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion() + ": ", "");
		for (Graph graph : graphs.values())
			for (Plotter plotter : graph.plotters) line.add(graph.name + "/" + plotter.getColumnName() + "=" + plotter.getValue());
		plugin.getLogger().info(line.toString());
	}

	public static class Graph {
		private final String name;
		private final List<Plotter> plotters = new CopyOnWriteArrayList<>();

		private Graph(String name) {
			this.name = name;
		}

		public void addPlotter(Plotter plotter) {
			plotters.add(plotter);
		}
	}

	public static abstract class Plotter {
		private final String name;

		public Plotter(String name) {
			this.name = name;
		}

		public String getColumnName() {
			return name;
		}

		public abstract int getValue();
	}
}

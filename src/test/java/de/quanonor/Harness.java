package de.quanonor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.Main;
import org.bukkit.entity.Player;

/** Runs the stand-in server with the plug-in in a folder of its own and collects what it prints. */
public class Harness {

	public final File folder;
	public final Server server;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** Starts the server; each config line such as "mysql: true" replaces that key's line in the plug-in's config.yml. */
	public Harness(File folder, String... configLines) throws Exception {
		this.folder = folder;
		// The managers are static; fresh ones per Harness keep state from leaking between tests
		// and make a second Harness a real restart.
		ArenaManager.instance = new ArenaManager();
		MessageManager.instance = new MessageManager();
		Util.instance = new Util();
		ScoreboardManager.instance = new ScoreboardManager();
		InventoryManager.instance = new InventoryManager();
		TopWallManager.instance = new TopWallManager();
		if (configLines.length > 0) {
			// "\\A" as the delimiter makes next() return the whole resource.
			String config = new Scanner(getClass().getResourceAsStream("/config.yml"), "UTF-8").useDelimiter("\\A").next();
			for (String line : configLines) {
				// (?m) makes ^ and $ match per line, and $1 keeps the indentation. For example,
				// "port: 3399" turns every "port: ..." line into "port: 3399".
				config = config.replaceAll("(?m)^(\\s*)" + line.trim().split(":")[0] + ":.*$", "$1" + line.trim());
			}
			write("plugins/QuanoNor/config.yml", config);
		}
		// Written only on the first start in a folder, so a restart keeps it.
		if (!new File(folder, "plugins/Updater/config.yml").exists()) {
			write("files.json", "[{\"name\": \"QuanoNor v1.0\"}]");
			write("plugins/Updater/config.yml", "host: " + new File(folder, "files.json").toURI());
		}
		server = Main.start(folder, new PrintStream(out, true, "UTF-8"));
	}

	public void write(String path, String text) throws Exception {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Performs the actions and returns what the server printed meanwhile. */
	public String run(String... actions) {
		// This is the byte offset of the output so far, so only what these actions print is
		// returned.
		int mark = out.size();
		for (String action : actions) {
			Main.perform(server, action);
		}
		return new String(out.toByteArray(), mark, out.size() - mark, StandardCharsets.UTF_8);
	}

	/** What the server printed since it started. */
	public String output() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public Player player(String name) {
		return server.getPlayer(name);
	}

	public Block block(int x, int y, int z) {
		return server.getWorld("world").getBlockAt(x, y, z);
	}

	public YamlConfiguration file(String name) {
		// Read from disk on each call, so it shows what the plug-in has saved.
		return YamlConfiguration.loadConfiguration(new File(folder, "plugins/QuanoNor/" + name));
	}

	/** The end of input: the plug-in is disabled. */
	public void stop() {
		server.getPluginManager().disablePlugins();
	}

	/** The op Steve makes arena 1 (0 60 0 to 20 70 20, spawn 2 64 2, end 10 64 10) and steps back to 0 64 0; Alex and Bob join the server. */
	public String arena() {
		return run("Steve joins op", "Alex joins", "Bob joins", "Steve selects 0 60 0 20 70 20", "Steve /mj create Jump", "Steve moves 2 64 2", "Steve /mj setspawn 1",
				"Steve moves 10 64 10", "Steve /mj setend 1", "Steve moves 0 64 0");
	}

	/** Alex and Bob fill arena 1's queue and wait until the race has begun. */
	public String race() {
		// 9 seconds cover the 3-second delay before the teleport and the 5-second countdown after
		// it.
		return run("Alex /mj join 1", "Bob /mj join 1", "wait 9");
	}
}

// Stand-in for the Minecraft server's start: loads WorldEdit, Vault and the plug-in named by plugin.yml on the class path,
// then reads player actions from standard input, one a line (see README), and prints what the players receive.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import net.milkbowl.vault.economy.Economy;

public class Main {

	public static void main(String[] args) throws Exception {
		Server server = start(new File(args.length > 0 ? args[0] : "target/server"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			perform(server, line);
		}
		server.getPluginManager().disablePlugins();
		System.exit(0);
	}

	public static Server start(File folder, PrintStream out) throws Exception {
		Server server = new Server(folder, out);
		PluginManager pm = server.getPluginManager();
		pm.enablePlugin(new WorldEditPlugin(), new PluginDescriptionFile(Collections.singletonMap("name", "WorldEdit")), null);
		JavaPlugin vault = new JavaPlugin();
		pm.enablePlugin(vault, new PluginDescriptionFile(Collections.singletonMap("name", "Vault")), null);
		server.getServicesManager().register(Economy.class, new Economy(vault.getLogger()), vault);
		PluginDescriptionFile description = new PluginDescriptionFile((Map<?, ?>) new Yaml().load(Main.class.getClassLoader().getResourceAsStream("plugin.yml")));
		Class<?> main = Class.forName(description.getMain());
		pm.enablePlugin((JavaPlugin) main.newInstance(), description, new File(main.getProtectionDomain().getCodeSource().getLocation().toURI()));
		server.getScheduler().tick();
		return server;
	}

	public static void perform(Server server, String line) {
		String[] w = line.trim().split(" +");
		if (w[0].isEmpty() || w[0].startsWith("#")) {
			return;
		}
		World world = server.getWorld("world");
		if (w[0].equals("wait")) {
			for (long tick = Math.round(Double.parseDouble(w[1]) * 20); tick > 0; tick--) {
				server.getScheduler().tick();
			}
			return;
		} else if (w[0].equals("look")) {
			server.print(ChatColor.stripColor(world.getBlockAt(location(world, w, 1)).toString()));
			return;
		} else if (w.length > 1 && w[1].equals("joins")) {
			server.join(w[0], w.length > 2 && w[2].equals("op"));
			return;
		}
		Player p = server.getPlayer(w[0]);
		if (p == null || w.length < 2) {
			server.print("No player " + w[0] + " is online.");
			return;
		}
		String rest = line.trim().substring(w[0].length()).trim();
		String action = w[1] + (w.length > 2 && (w[1].equals("is") || w[1].equals("picks")) ? " " + w[2] : "");
		PluginManager pm = server.getPluginManager();
		Block block = w.length > 4 && w[2].matches("-?[0-9.]+") ? world.getBlockAt(location(world, w, 2)) : null;
		Event event = null;
		boolean cancelled = false;
		if (w[1].startsWith("/")) {
			cancelled = server.dispatchCommand(p, rest);
		} else if (action.equals("says")) {
			event = call(pm, new AsyncPlayerChatEvent(p, rest.substring(5)));
			if (!event.isCancelled()) {
				// The line always goes to every online player as "name: text" with the original
				// text, so listener changes to the message, format or recipients are ignored;
				// Bukkit formats it as "<name> text".
				for (Player player : server.getOnlinePlayers()) {
					player.sendMessage(p.getName() + ": " + rest.substring(5));
				}
			}
		} else if (action.equals("moves")) {
			Location loc = location(world, w, 2);
			cancelled = p.move(w.length > 6 ? new Location(world, loc.getX(), loc.getY(), loc.getZ(), Float.parseFloat(w[5]), Float.parseFloat(w[6]))
					: new Location(world, loc.getX(), loc.getY(), loc.getZ(), p.getLocation().getYaw(), p.getLocation().getPitch()));
		} else if (action.equals("selects")) {
			((WorldEditPlugin) pm.getPlugin("WorldEdit")).setSelection(p, new CuboidSelection(world, location(world, w, 2), location(world, w, 5)));
		} else if (action.equals("writes")) {
			block.setType(Material.SIGN_POST);
			String[] lines = Arrays.copyOf(String.join(" ", Arrays.copyOfRange(w, 5, w.length)).split("\\|", -1), 4);
			for (int i = 0; i < 4; i++) {
				lines[i] = lines[i] == null ? "" : lines[i];
			}
			event = call(pm, new SignChangeEvent(block, p, lines));
			if (!event.isCancelled() && block.getState() instanceof Sign) {
				Sign sign = (Sign) block.getState();
				for (int i = 0; i < 4; i++) {
					sign.setLine(i, lines[i]);
				}
				sign.update(true);
			}
		} else if (action.equals("clicks")) {
			event = call(pm, new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, block));
		} else if (action.equals("breaks")) {
			event = call(pm, new BlockBreakEvent(block, p));
			if (!event.isCancelled()) {
				block.breakNaturally();
			}
		} else if (action.equals("places")) {
			// The event fires before the block changes type, whereas Bukkit fires BlockPlaceEvent
			// with the new block already in place and reverts it on cancel.
			event = call(pm, new BlockPlaceEvent(block, p));
			if (!event.isCancelled()) {
				block.setType(Material.valueOf(w[5].toUpperCase()));
			}
		} else if (action.equals("takes")) {
			event = call(pm, new InventoryClickEvent(p, p.getOpenInventory() != null ? p.getOpenInventory() : p.getInventory(), Integer.parseInt(w[2]),
					ClickType.valueOf(w[3].toUpperCase().replace('-', '_'))));
		} else if (action.equals("closes")) {
			p.closeInventory();
		} else if (action.equals("drops")) {
			event = call(pm, new PlayerDropItemEvent(p));
		} else if (action.equals("picks up")) {
			event = call(pm, new PlayerPickupItemEvent(p));
		} else if (action.equals("drags")) {
			event = call(pm, new InventoryDragEvent(p));
		} else if (action.equals("hungers")) {
			event = call(pm, new FoodLevelChangeEvent(p));
		} else if (action.equals("is hurt")) {
			event = call(pm, new EntityDamageEvent(p));
		} else if (action.equals("touches")) {
			cancelled = call(pm, new PlayerInteractAtEntityEvent(p)).isCancelled();
			event = call(pm, new PlayerInteractEntityEvent(p));
		} else if (action.equals("quits")) {
			// Nothing is broadcast to the remaining players, whereas Bukkit sends them the event's
			// quit message.
			call(pm, new PlayerQuitEvent(p));
			server.remove(p);
		} else if (action.equals("is kicked")) {
			event = call(pm, new PlayerKickEvent(p));
			// The player is removed without a PlayerQuitEvent, whereas in Bukkit a kicked player
			// also quits and that event fires.
			if (!event.isCancelled()) {
				server.remove(p);
			}
		} else if (action.equals("status")) {
			server.print(p.status());
		} else {
			server.print("Unknown action: " + line);
		}
		if (cancelled || event instanceof Cancellable && event.isCancelled()) {
			server.print("(cancelled)");
		}
	}

	private static Event call(PluginManager pm, Event event) {
		pm.callEvent(event);
		return event;
	}

	private static Location location(World world, String[] w, int i) {
		return new Location(world, Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
	}
}

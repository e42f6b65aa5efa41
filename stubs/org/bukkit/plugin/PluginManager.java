// Stand-in for Bukkit's PluginManager: plugins, their commands and default permissions, and event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final Set<String> defaultPermissions = new HashSet<String>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public void enablePlugin(JavaPlugin plugin, PluginDescriptionFile description, File file) {
		plugin.init(server, description, file);
		plugins.put(description.getName(), plugin);
		for (Map.Entry<?, ?> command : description.getCommands().entrySet()) {
			PluginCommand cmd = new PluginCommand(command.getKey().toString(), plugin);
			commands.put(cmd.getName().toLowerCase(), cmd);
			Object aliases = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("aliases") : null;
			for (Object alias : aliases instanceof List ? (List<?>) aliases : aliases != null ? Collections.singletonList(aliases) : Collections.emptyList()) {
				commands.put(alias.toString().toLowerCase(), cmd);
			}
		}
		for (Map.Entry<?, ?> permission : description.getPermissions().entrySet()) {
			// Only a default of true counts here; op, not op and child permissions are ignored,
			// unlike Bukkit.
			if (permission.getValue() instanceof Map && "true".equals(String.valueOf(((Map<?, ?>) permission.getValue()).get("default")))) {
				defaultPermissions.add(permission.getKey().toString());
			}
		}
		plugin.setEnabled(true);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public boolean isDefaultPermission(String permission) {
		return defaultPermissions.contains(permission);
	}

	public void disablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) {
			((JavaPlugin) plugin).setEnabled(false);
			server.getScheduler().cancelTasks(plugin);
			for (Object[] handler : new ArrayList<Object[]>(handlers)) {
				if (handler[0] == plugin) {
					handlers.remove(handler);
				}
			}
		}
	}

	public void disablePlugins() {
		List<JavaPlugin> list = new ArrayList<JavaPlugin>(plugins.values());
		Collections.reverse(list);
		for (JavaPlugin plugin : list) {
			disablePlugin(plugin);
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null && method.getParameterTypes().length == 1) {
				handlers.add(new Object[] { plugin, listener, method, handler.priority() });
			}
		}
	}

	public void callEvent(Event event) {
		for (EventPriority priority : EventPriority.values()) {
			for (Object[] handler : new ArrayList<Object[]>(handlers)) {
				Method method = (Method) handler[2];
				// No handler is skipped for a cancelled event here, whereas Bukkit skips handlers
				// marked ignoreCancelled.
				if (handler[3] != priority || method.getParameterTypes()[0] != event.getClass()) {
					continue;
				}
				try {
					method.invoke(handler[1], event);
				} catch (InvocationTargetException e) {
					server.log("Could not pass event " + event.getClass().getSimpleName() + " to " + ((Plugin) handler[0]).getName(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}

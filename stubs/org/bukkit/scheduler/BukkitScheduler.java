// Stand-in for Bukkit's BukkitScheduler: tasks run by the ticks that the server advances (20 a second); async tasks run on the tick too.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final Map<Integer, Object[]> tasks = new TreeMap<Integer, Object[]>();
	private int lastId;
	private long tick;

	private int add(Plugin plugin, Runnable task, long delay, long period) {
		tasks.put(++lastId, new Object[] { plugin, task, tick + Math.max(1, delay), period });
		return lastId;
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return add(plugin, task, delay, -1);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, delay, period);
	}

	/**
	 * This returns a task id here, whereas Bukkit's runTaskLater and runTaskTimerAsynchronously
	 * return a BukkitTask.
	 */
	public int runTaskLater(Plugin plugin, Runnable task, long delay) {
		return add(plugin, task, delay, -1);
	}

	public int runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, delay, period);
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void cancelTasks(Plugin plugin) {
		tasks.values().removeIf(task -> task[0] == plugin);
	}

	public void tick() {
		tick++;
		for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
			Object[] task = tasks.get(id);
			if (task == null || (Long) task[2] > tick) {
				continue;
			}
			long period = (Long) task[3];
			if (period < 0) {
				tasks.remove(id);
			} else {
				task[2] = tick + Math.max(1, period);
			}
			try {
				((Runnable) task[1]).run();
			} catch (RuntimeException e) {
				Bukkit.getServer().log("Task #" + id + " generated an exception", e);
			}
		}
	}
}

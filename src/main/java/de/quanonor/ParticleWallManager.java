/*
 * Shows cloud particles across the whole volume of an arena's selection to every online player
 * while it is active. startTask builds one location per block of the selection a single time, then
 * schedules a repeating synchronous task that plays the effect at each one. stopTask cancels that
 * task through the stored task ID.
 */
package de.quanonor;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ParticleWallManager {
	
	private Arena arena;
	/**
	 * The task ID returned by the scheduler, which stopTask uses to cancel the task.
	 */
	private int scheduler;
	
	public ParticleWallManager(Arena arena){
		this.arena = arena;
	}
	
	private boolean active = false;
	
	public void startTask(){
		active = true;
		// The locations are computed once here, so changes to the selection after the start are
		// not picked up.
		final ArrayList<Location> locs = getLocations();
		
		// The task starts with no delay and repeats every 20 ticks.
		scheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(QuanoNor.getInstance(), new Runnable() {

			@Override
			public void run() {
				for(Location loc : locs){
					for(Player player : Bukkit.getServer().getOnlinePlayers()){
						player.playEffect(loc, Effect.CLOUD, 10);
					}
				}
			}
		}, 0, 20L);
	}
	
	public void stopTask(){
		active = false;
		Bukkit.getScheduler().cancelTask(scheduler);
	}
	
	public boolean isActive(){
		return active;
	}
	
	private ArrayList<Location> getLocations(){
		ArrayList<Location> list = new ArrayList<Location>();
		// Produces length × width × height locations, one per block offset from the minimum point.
		// For example, 3 × 2 × 4 gives 24 locations.
		for(int x = 0; x < arena.getSelection().getLength(); x++){
		    for(int z = 0; z < arena.getSelection().getWidth(); z++){
		        for(int y = 0; y < arena.getSelection().getHeight(); y++){
		        	Location loc = arena.getSelection().getMinimumPoint().add(x, y, z);
		        	list.add(loc);
		        }
		    }
		}
		return list;
	}
}

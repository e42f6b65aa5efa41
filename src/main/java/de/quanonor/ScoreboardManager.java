/*
 * Gives each arena's players a shared sidebar scoreboard that shows each player's distance to the
 * arena's end location, refreshed by a repeating task. The objective and the task ID are kept per
 * arena. setup must run for an arena before remove, because remove cancels the task ID that setup
 * stores.
 */
package de.quanonor;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardManager {

	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	public static ScoreboardManager instance = new ScoreboardManager();
	
	public static ScoreboardManager getInstance(){
		return instance;
	}
	
	private HashMap<Arena, Objective> obj = new HashMap<Arena, Objective>();
	private HashMap<Arena, Integer> scheduler = new HashMap<Arena, Integer>();
	
	public void setup(final Arena arena){
		Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        Objective obj = board.registerNewObjective("mjstats", "dummy");
        this.obj.put(arena, obj);
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);
        // All arena players join this one team, and friendly invisibles are turned on so players
        // can still see teammates who are invisible.
        board.registerNewTeam("specs");
        
        for(Player p : arena.getPlayers()){
        	board.getTeam("specs").addPlayer(p);
        	board.getTeam("specs").setCanSeeFriendlyInvisibles(true);
    		if(arena.getEndLocation() != null)
    			obj.getScore("§a" + p.getName()).setScore((int) p.getLocation().distance(arena.getEndLocation()));
    		p.setScoreboard(board);
        }
        
        updateScoreboardDistance(arena);
	}
	
	public void remove(Arena arena){
		Bukkit.getScheduler().cancelTask(scheduler.get(arena));
		// Each player gets a fresh empty board, which removes the sidebar. The objective stays
		// stored in the map.
		Scoreboard newboard = Bukkit.getScoreboardManager().getNewScoreboard();
        for(Player player : arena.getPlayers()){
			player.setScoreboard(newboard);
		}
	}
	
    public void updateScoreboardDistance(final Arena arena) {
    	
    	// The update repeats every 10 ticks with no delay. Its task ID is stored per arena, and
    	// calling setup again replaces it.
    	scheduler.put(arena, Bukkit.getScheduler().scheduleSyncRepeatingTask(QuanoNor.getInstance(), new Runnable() {

			@Override
			public void run() {
				for(Player p : arena.getPlayers()){
	    			if(arena.getEndLocation() != null)
	    				obj.get(arena).getScore("§a" + p.getName()).setScore((int) p.getLocation().distance(arena.getEndLocation()));
				}
			}
		}, 0, 10));
    }
    
	public Objective getObjective(Arena arena) {
		return obj.get(arena);
	}
}

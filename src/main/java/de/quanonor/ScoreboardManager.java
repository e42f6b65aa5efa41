package de.quanonor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardManager {

	public static ScoreboardManager instance = new ScoreboardManager();
	
	public static ScoreboardManager getInstance(){
		return instance;
	}
	
	private Scoreboard board;
	private Objective obj;
	private int scheduler;
	
	public void setup(final Arena arena){
		board = Bukkit.getScoreboardManager().getNewScoreboard();
        obj = board.registerNewObjective("mjstats", "dummy");
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);
        board.registerNewTeam("specs");
        
        for(Player p : arena.getPlayers()){
        	board.getTeam("specs").addPlayer(p);
        	board.getTeam("specs").setCanSeeFriendlyInvisibles(true);
    		obj.getScore("§a" + p.getName()).setScore((int) p.getLocation().distance(arena.getEndLocation()));
    		p.setScoreboard(board);
        }
        
        updateScoreboardDistance(arena);
	}
	
	public void remove(Arena arena){
		Bukkit.getScheduler().cancelTask(scheduler);
		Scoreboard newboard = Bukkit.getScoreboardManager().getNewScoreboard();
        for(Player player : arena.getPlayers()){
			player.setScoreboard(newboard);
		}
	}
	
    public void updateScoreboardDistance(final Arena arena) {
    	
    	scheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(QuanoNor.getInstance(), new Runnable() {

			@Override
			public void run() {
				for(Player p : arena.getPlayers()){
	    			obj.getScore("§a" + p.getName()).setScore((int) p.getLocation().distance(arena.getEndLocation()));
				}
			}
		}, 0, 10);
    }
    
	public Objective getObjective() {
		return obj;
	}
}

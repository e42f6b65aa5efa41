/*
 * Counts the seconds one arena has been in play and shows the elapsed time as hh:mm:ss in that
 * arena's scoreboard title. The constructor starts a task that repeats every 20 ticks. Each run
 * advances the counters only while the arena is INGAME, compares them with the configured time
 * limit and refreshes the display. The task keeps running until stopTimer cancels it.
 */
package de.quanonor;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scoreboard.Objective;

public class GameTimer {

    File file = new File(QuanoNor.getInstance().getDataFolder(), "config.yml");
	FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
	private int scheduler;
	/**
	 * secondsOfGame is the running total compared with the limit. seconds, minutes and hours are
	 * only the split-up form used for display.
	 */
	private int secondsOfGame, seconds, minutes, hours;
	private String time;
	private Arena arena;
    private String config_time[];

    /**
     * Pads each part below 10 with a leading zero, so (1, 5, 9) gives "01:05:09".
     */
    public String serializeTime(int hours, int minutes, int seconds) {
        String h = String.valueOf(hours), min = String.valueOf(minutes), sec = String.valueOf(seconds);
        //sec is under 10
        if(seconds < 10) {
            sec = "0" + sec;
        }
        //min is under 10
        if(minutes < 10) {
            min = "0" + min;
        }
        if(hours < 10) {
            h = "0" + h;
        }
        return h + ":" + min + ":" + sec;

    }

    /**
     * Ends the game when the elapsed total equals the configured limit exactly. It is called once
     * per counted second, so the match happens on that second.
     */
    public void checkTime() {

        // A configured "00:00:00" means there is no limit.
        if(QuanoNor.getInstance().config_timer.equals("00:00:00")) return;

        // config_time holds the configured limit split on ":", read as hours, minutes and seconds.
        int hours = Integer.valueOf(config_time[0]);
        int minutes = Integer.valueOf(config_time[1]);
        int sec = Integer.valueOf(config_time[2]);
        // no time is defined in another form (such as 0:0:0)
        if(hours == 0 && minutes == 0 && sec == 0) {
            minutes = 59;
            sec = 59;
        }

        // For a limit of "00:02:30", the game stops when secondsOfGame reaches 0*3600 + 2*60 + 30
        // = 150.
        if(this.secondsOfGame == hours * 3600 + minutes * 60 + sec) {
            arena.stopGame();
        }

    }

	public GameTimer(Arena arena) {
        this.arena = arena;
		this.secondsOfGame = 0;
		this.seconds = 0;
		this.minutes = 0;
		this.hours = 0;
        // Splitting happens once here, so later changes to config_timer do not affect this timer.
        this.config_time = QuanoNor.getInstance().config_timer.split(":");

        file = new File(QuanoNor.getInstance().getDataFolder(), "config.yml");
	    cfg = YamlConfiguration.loadConfiguration(file);


	    // Runs on the main server thread with no initial delay, then every 20 ticks.
	    scheduler = Bukkit.getScheduler().scheduleSyncRepeatingTask(QuanoNor.getInstance(), new Runnable() {
			public void run() {
                // Time only advances while the game is running. The display below is still
                // refreshed on every run.
                if(arena.getState() == Arena.GameState.INGAME) {
                    secondsOfGame++;
                    seconds++;
                    checkTime();
                }

				// Rolls 60 seconds over into a minute, and 60 minutes into an hour, keeping each
				// display part below 60.
				if(seconds == 60) {
					seconds = 0;
					minutes++;
				}
				if(minutes == 60) {
					seconds = 0;
					minutes = 0;
					hours++;
				}

                // time is set only inside this task, so getTime returns null until the task has
                // run once.
                time = serializeTime(hours, minutes, seconds);

				//update now
				updateScoreboardTime();
			}
		}, 0, 20);
	}
	
	public int getCurrentSeconds() {
		return secondsOfGame;
	}
	
	public String getTime() {
		return time;
	}
	
	/**
	 * Without this call, the task keeps running and updating the scoreboard after the game ends.
	 */
	public void stopTimer() {
		Bukkit.getScheduler().cancelTask(scheduler);
	}
	
	/**
	 * Nothing is shown when no objective exists for this arena.
	 */
	public void updateScoreboardTime() {
		Objective obj = ScoreboardManager.getInstance().getObjective(arena);
		if(obj != null) {
			obj.setDisplayName("§cQuanoNor §f| §c" + time);
		}
	}
	


	
}

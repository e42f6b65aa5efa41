// Stand-in for Bukkit's Score.
package org.bukkit.scoreboard;

/**
 * Has no getScore.
 */
public class Score {

	private final String entry;
	private int score;

	Score(String entry) {
		this.entry = entry;
	}

	public void setScore(int score) {
		this.score = score;
	}

	@Override
	public String toString() {
		return entry + "=" + score;
	}
}

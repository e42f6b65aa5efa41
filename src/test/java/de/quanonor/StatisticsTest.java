package de.quanonor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class StatisticsTest {

	@TempDir
	File folder;
	Harness h;

	@AfterEach
	public void stop() {
		h.stop();
	}

	/**
	 * Runs the queries in order on one connection; for a query returning rows it appends each
	 * row's columns separated by spaces and ends the row with a semicolon, so two table names give
	 * MJRecords;MJStats;. A SQL NULL joins as the word null.
	 */
	String sql(String... queries) throws Exception {
		String s = "";
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "")) {
			for (String q : queries) {
				Statement st = c.createStatement();
				if (st.execute(q)) {
					for (ResultSet rs = st.getResultSet(); rs.next(); s += ";") {
						for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
							s += (i > 1 ? " " : "") + rs.getString(i);
						}
					}
				}
			}
		}
		return s;
	}

	Harness start(String... config) throws Exception {
		sql("DROP TABLE IF EXISTS MJStats", "DROP TABLE IF EXISTS MJRecords");
		return h = new Harness(folder, config);
	}

	String row(String name) throws Exception {
		return sql("SELECT Wins, Defeats, Played_Games, Fails, (SELECT MIN(Records) FROM MJRecords r WHERE r.UUID = s.UUID) FROM MJStats s WHERE UUID = '"
				+ h.server.getOfflinePlayer(name).getUniqueId() + "'");
	}

	String won(String... before) throws Exception {
		start("mysql: true").arena();
		// Two seconds into the race Bob leaves the arena twice and Alex once, giving fails of 2
		// and 1; then Alex reaches the end at 10 64 10 and wins in about 2 seconds.
		return h.run(before) + h.race() + h.run("wait 2", "Bob moves 30 64 30", "Bob moves 30 64 30", "Alex moves 30 64 30", "Alex moves 10 64 10", "wait 1");
	}

	// Job 1: connect and make the tables; wrong settings are reported.
	@Test
	public void startConnectsAndMakesTheTablesOrRunsOnWithoutThem() throws Exception {
		start("mysql: true");
		assertTrue(h.output().contains("[QuanoNor] MySQL-Service connected."), h.output());
		assertEquals("MJRecords;MJStats;", sql("SHOW TABLES LIKE 'MJ%'"));
		h.stop();
		start("mysql: true", "port: 3399");
		assertTrue(h.output().contains("[QuanoNor] WARNING: Failed to start MySQL-service (Communications link failure"), h.output());
	}

	// Job 2: a won race, a beaten record and a racer who leaves are counted.
	@Test
	public void raceCountsWinsDefeatsGamesFailsAndRecords() throws Exception {
		String out = won();
		assertTrue(out.contains("[Alex] [MJ] New record: 00:00:02"), out);
		// Columns are wins, defeats, games, fails and the best record: Alex has 1 0 1 1 with
		// record 2 for 00:00:02; Bob has no record, hence null.
		assertEquals("1 0 1 1 2;", row("Alex"));
		assertEquals("0 1 1 2 null;", row("Bob"));
		out = h.run("wait 10") + h.race() + h.run("wait 1", "Alex moves 10 64 10", "wait 1");
		assertTrue(out.contains("[Alex] [MJ] Your record in this arena: 00:00:02") && !out.contains("[Bob] [MJ] Your record"), out);
		assertTrue(out.contains("[Alex] [MJ] New record: 00:00:01"), out);
		assertEquals("2 0 2 1 1;", row("Alex"));
		h.run("wait 10");
		h.race();
		h.run("Bob moves 30 64 30", "Bob /mj leave");
		assertEquals("0 3 3 3 null;", row("Bob"));
		// System.err is swapped for a buffer while MJStats is missing, so the failed write after
		// Bob's leave shows its SQL and a stack trace naming MySQL.update; the old stream is
		// restored before the check.
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(err, true, "UTF-8"));
		sql("DROP TABLE MJStats");
		h.run("wait 10", "Alex /mj join 1", "Bob /mj join 1", "wait 9", "Bob /mj leave");
		System.setErr(stderr);
		assertTrue(err.toString("UTF-8").contains("VALUES (?, '0', '1', '0', '0')'.\ncom.mysql.jdbc.exceptions.jdbc4.MySQLSyntaxErrorException: Table 'test.MJStats' doesn't exist\n\tat ")
				&& err.toString("UTF-8").contains("\tat de.quanonor.MySQL.update(MySQL.java:"), err.toString("UTF-8"));
	}

	// Jobs 3 and 4: /mj stats (own and of others), /mj top and /mj ranking.
	@Test
	public void statsAndTopListTheRacers() throws Exception {
		won();
		String out = h.run("Alex /mj stats", "Steve /mj stats Bob", "Bob /mj top", "Bob /mj ranking", "Alex /mj stats Bob");
		assertTrue(out.endsWith("[Alex] [MJ] You do not have permission to do that.\n"), out);
		assertTrue(out.contains("[Alex] [MJ] []===== Stats of Alex =====[]\n[Alex] [MJ] Rank: 1\n[Alex] [MJ] Wins: 1\n[Alex] [MJ] Defeats: 0\n"
				+ "[Alex] [MJ] Games played: 1\n[Alex] [MJ] Win probability: 100.0%\n[Alex] [MJ] Fails: 1\n[Alex] [MJ] []=========================="), out);
		assertTrue(out.contains("[Steve] [MJ] []===== Stats of Bob =====[]\n[Steve] [MJ] Rank: 2\n[Steve] [MJ] Wins: 0\n[Steve] [MJ] Defeats: 1\n"
				+ "[Steve] [MJ] Games played: 1\n[Steve] [MJ] Win probability: 0.0%\n[Steve] [MJ] Fails: 2\n[Steve] [MJ] []=========================="), out);
		// Three pieces means the Top 2 block appears twice, once for top and once for ranking.
		assertEquals(3, out.split("\\[Bob\\] \\[MJ\\] \\[\\]===== Top 2 =====\\[\\]\n\\[Bob\\] \\[MJ\\] #1 Alex\n\\[Bob\\] \\[MJ\\] #2 Bob\n\\[Bob\\] \\[MJ\\] \\[\\]===", -1).length, out);
	}

	// Job 5: top 3 and top 10 walls, NO_DATA, walls.yml, refresh by /mj reload and by a won race.
	@Test
	public void topWallsShowTheRanksAndRefresh() throws Exception {
		// Walls are set before any race: Steve at 0 64 0 with yaw 90 sets top 3, at 10 64 30 with
		// yaw 0 sets top 10, and the signs first read NO_DATA. The reload fills rank 1 with Bob;
		// after won's race rank 1 is Alex with 1 win and Bob moves to rank 2.
		String out = won("Steve moves 0 64 0 90 0", "Steve /mj set top3", "Steve moves 10 64 30 0 0", "Steve /mj set top10", "look 0 65 0", "look 1 64 -2", "look 1 65 -2",
				"look 1 64 -3", "look 1 64 29", "look 0 64 29", "Alex /mj join 1", "Bob /mj join 1", "wait 11", "Bob /mj leave", "wait 10", "Steve /mj reload", "look 1 64 0", "look 10 65 29");
		out += h.run("look 1 64 0", "look 1 65 0", "look 1 64 -1", "look 9 64 29");
		for (String s : new String[] { "[Steve] [MJ] The top 3 wall has been set.", "[Steve] [MJ] The top 10 wall has been set.", "0 65 0: STONE",
				"1 64 -2: WALL_SIGN facing EAST | Rank #3 | NO_DATA |  | \n1 65 -2: SKULL facing WEST SKELETON\n1 64 -3: AIR",
				"1 64 29: WALL_SIGN facing NORTH | Rank #10 | NO_DATA |  | \n0 64 29: AIR",
				"1 64 0: WALL_SIGN facing EAST | Rank #1 | Bob |  | 0 wins\n10 65 29: SKULL facing NORTH PLAYER Bob",
				"1 64 0: WALL_SIGN facing EAST | Rank #1 | Alex |  | 1 win\n1 65 0: SKULL facing WEST PLAYER Alex\n1 64 -1: WALL_SIGN facing EAST | Rank #2 | Bob |  | 0 wins",
				"9 64 29: WALL_SIGN facing NORTH | Rank #2 | Bob |  | 0 wins" }) {
			assertTrue(out.contains(s), s + "\n" + out);
		}
		// The location is stored as world;x;y;z;yaw;pitch with the facing after an underscore,
		// WEST for yaw 90 and SOUTH for yaw 0.
		assertEquals("world;0.0;64.0;0.0;90.0;0.0_WEST", h.file("walls.yml").getString("game-top3-location"));
		assertEquals("world;10.0;64.0;30.0;0.0;0.0_SOUTH", h.file("walls.yml").getString("game-top10-location"));
		// A directory in place of walls.yml makes saving fail, and then neither set command may
		// report success.
		new File(folder, "plugins/QuanoNor/walls.yml").delete();
		new File(folder, "plugins/QuanoNor/walls.yml").mkdir();
		out = h.run("Steve /mj set top3", "Steve /mj set top10");
		assertFalse(out.contains("has been set"), out);
	}

	// Job 6: in-arena chat shows the rank.
	@Test
	public void arenaChatShowsTheRank() throws Exception {
		won();
		String out = h.run("wait 10", "Alex /mj join 1", "Bob /mj join 1", "Alex says hi", "Bob says yo");
		assertTrue(out.contains("[Bob] [1] Alex: hi\n(cancelled)") && out.contains("[Alex] [2] Bob: yo") && !out.contains("[Steve]"), out);
	}

	// Job 7: /mj remove deletes only that arena's records.
	@Test
	public void removingAnArenaDeletesItsRecords() throws Exception {
		won();
		// A record under id x for arena 2 must survive removing arena 1, while Alex's record for
		// arena 1 goes, leaving his counts with a null record.
		sql("INSERT INTO MJRecords VALUES ('x', 2, 5)");
		String out = h.run("wait 10", "Steve /mj remove 1");
		assertTrue(out.contains("[QuanoNor] Arena 1 removed from MySQL and Configs."), out);
		assertEquals("1 0 1 1 null;", row("Alex"));
		assertEquals("x 2 5;", sql("SELECT * FROM MJRecords"));
	}

	// Job 8: without MySQL, stats, top and walls answer error-no-mysql.
	@Test
	public void withoutMySqlStatsTopAndWallsAreRefused() throws Exception {
		start();
		String out = h.run("Steve joins op", "Steve /mj stats", "Steve /mj top", "Steve /mj set top3", "look 0 64 0");
		// Four pieces means three refusals, for stats, top and set top3; no wall is built and
		// walls.yml is not created.
		assertEquals(4, out.split("\\[Steve\\] \\[MJ\\] MySQL is disabled. Enable it in the config.yml.").length, out);
		assertTrue(out.endsWith("0 64 0: AIR\n") && !new File(folder, "plugins/QuanoNor/walls.yml").exists(), out);
	}

	// Rules: more wins rank first, a slower win keeps the record, 0 games give 0.0%.
	@Test
	public void rankingFollowsWinsAndRecordsStayUntilBeaten() throws Exception {
		won("Alex /mj join 1", "Bob /mj join 1", "wait 11", "Bob /mj leave", "wait 10");
		String out = h.run("wait 10") + h.race() + h.run("wait 5", "Alex moves 10 64 10", "wait 1");
		assertTrue(out.contains("[Alex] [MJ] Your record in this arena: 00:00:02") && !out.contains("New record"), out);
		assertEquals("2 0 2 1 2;", row("Alex"));
		out = h.run("Bob /mj top", "Steve /mj stats Nobody");
		assertTrue(out.contains("[Bob] [MJ] #1 Alex\n[Bob] [MJ] #2 Bob"), out);
		assertTrue(out.contains("[Steve] [MJ] Games played: 0\n[Steve] [MJ] Win probability: 0.0%"), out);
	}
}

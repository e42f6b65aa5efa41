/*
 * Keeps one JDBC connection to a MySQL database and uses it to store per-player game statistics
 * and per-arena records. The constructor reads the connection settings from the plugin's
 * configuration and opens the connection at once, so an instance is connected from creation until
 * closeConnection clears the field. Each reader method prepares a statement on that shared
 * connection, binds the UUID, reads one column, and releases the statement and result set through
 * closeRessources. Each add method reads first and then writes: it checks whether a row exists,
 * reads the current value, and then issues either an UPDATE or an INSERT with default values.
 */
package de.quanonor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.bukkit.configuration.file.FileConfiguration;

public class MySQL {

	private String host;
	private int port;
	private String user;
	private String password;
	private String database;

	/**
	 * The single shared connection. openConnection sets it and closeConnection clears it, and
	 * every query method reads it without reconnecting.
	 */
	private Connection conn;

	public MySQL() throws Exception{
		FileConfiguration cfg = QuanoNor.getInstance().config;
		this.host = cfg.getString("database.host");
		this.port = cfg.getInt("database.port");
		this.user = cfg.getString("database.user");
		this.password = cfg.getString("database.password");
		this.database = cfg.getString("database.database");

		// Opening the connection here means a missing driver or bad credentials reach the caller
		// as an exception, so no half-built instance is returned.
		openConnection();
	}

	public Connection openConnection() throws Exception{
		// Loading the driver class by name lets DriverManager find it. Each call stores its new
		// connection in conn, so later queries use the most recent one.
		Class.forName("com.mysql.jdbc.Driver");
		Connection conn = DriverManager.getConnection("jdbc:mysql://" + this.host + ":" + this.port + "/" + this.database, this.user, this.password);
		this.conn = conn;
		return conn;
	}

	public Connection getConnection(){
		return conn;
	}
	
	public boolean hasConnection(){
		try {
			// isValid(1) waits up to one second for the driver to confirm the link. An
			// SQLException here is treated the same as having no connection.
			if(this.conn != null && this.conn.isValid(1)){
				return true;
			}
		} catch (SQLException e) { }
		return false;
	}

	/**
	 * Runs a statement that has no parameters. Failures are printed and not thrown, so callers
	 * cannot tell whether the statement ran.
	 */
	public void update(String query){
		Connection conn = this.conn;
		PreparedStatement st = null;

		try {
			st = conn.prepareStatement(query);
			st.executeUpdate();
		} catch (SQLException e) {
			System.err.println("Failed to send update '" + query + "'.");
			e.printStackTrace();
		} finally {
			closeRessources(null, st);
		}
	}

	/** Runs an update with the given values bound to the query's placeholders. **/
	private void update(String query, Object... params){
		Connection conn = this.conn;
		PreparedStatement st = null;

		try {
			st = conn.prepareStatement(query);
			// JDBC placeholders start at 1, so params[0] binds to the first question mark. The
			// number of values passed must match the number of placeholders in the query.
			for(int i = 0; i < params.length; i++){
				st.setObject(i + 1, params[i]);
			}
			st.executeUpdate();
		} catch (SQLException e) {
			System.err.println("Failed to send update '" + query + "'.");
			e.printStackTrace();
		} finally {
			closeRessources(null, st);
		}
	}

	/**
	 * Closes the result set before the statement and skips null arguments. Close errors are
	 * swallowed so that a finally block calling this never throws from here.
	 */
	public void closeRessources(ResultSet rs, PreparedStatement st){
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) { }
		}
		if (st != null) {
			try {
				st.close();
			} catch (SQLException ex) { }
		}
	}

	public void closeConnection(){
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Clearing the field in finally means hasConnection reports false afterwards, even
			// when close itself failed.
			conn = null;	
		}
	}
	
	/**
	 * Returns true when the given table holds a row for the UUID. The table name goes into the SQL
	 * text as given, while the UUID is bound as a parameter.
	 */
	public boolean containsPlayer(String uuid, String table){
		Connection conn = getConnection();
		ResultSet rs = null;
		PreparedStatement st = null;
		try {
			st = conn.prepareStatement("SELECT * FROM " + table + " WHERE UUID=?");
			try {
				st.setString(1, uuid);
			} catch (SQLException ex) {
				return false;
			}

			rs = st.executeQuery();
			// last() moves to the final row, so getRow() is 0 only when the query returned no
			// rows. first() then goes back to the first row so it can be read.
			rs.last();
			if(rs.getRow() != 0){
				rs.first();
				if(rs.getString("UUID")!=null)
					return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeRessources(rs, st);
		}
		return false;
	}

	public boolean containsRecord(String uuid, int arenaId){
		Connection conn = getConnection();
		ResultSet rs = null;
		PreparedStatement st = null;
		try {
			// The arena ID is written into the SQL text as a quoted literal, so arenaId 3 gives
			// Arena_ID='3'. Only the UUID is bound as a parameter.
			st = conn.prepareStatement("SELECT * FROM MJRecords WHERE UUID=? AND Arena_ID='"+arenaId+"'");
			try {
				st.setString(1, uuid);
			} catch (SQLException ex) {
				return false;
			}

			rs = st.executeQuery();
			rs.last();
			if(rs.getRow() != 0){
				rs.first();
				if(rs.getString("UUID")!=null)
					return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeRessources(rs, st);
		}
		return false;
	}
	
	/**WINS**/
	public int getWins(String uuid){
		// Stays 0 when there is no row, when binding fails or when the query fails, so a missing
		// player looks the same as a player with zero wins.
		int i = 0;
		Connection conn = getConnection();
		ResultSet rs = null;
		PreparedStatement st = null;
		try {
			st = conn.prepareStatement("SELECT * FROM MJStats WHERE UUID=?");
			try {
				st.setString(1, uuid);
			} catch (SQLException ex) {
				return 0;
			}

			rs = st.executeQuery();
			rs.last();
			if(rs.getRow() != 0){
				rs.first();
				i = rs.getInt("Wins");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeRessources(rs, st);
		}
		return i;
	}

	public void addWin(String uuid){
		// For an existing row this reads Wins and writes back Wins + 1, so 4 becomes 5. A new
		// player is inserted with one win and zero in the other columns.
		if(containsPlayer(uuid, "MJStats")){
			int wins = getWins(uuid);
			update("UPDATE MJStats SET Wins= ? WHERE UUID=?;", wins+1, uuid);
		} else {
			update("INSERT INTO MJStats(UUID, Wins, Defeats, Played_Games, Fails) VALUES (?, '1', '0', '0', '0')", uuid);
		}
	}

	/**DEFEATS**/
	public int getDefeats(String uuid){
		int i = 0;
		Connection conn = getConnection();
		ResultSet rs = null;
		PreparedStatement st = null;
		try {
			st = conn.prepareStatement("SELECT * FROM MJStats WHERE UUID=?");
			try {
				st.setString(1, uuid);
			} catch (SQLException ex) {
				return 0;
			}

			rs = st.executeQuery();
			rs.last();
			if(rs.getRow() != 0){
				rs.first();
				i = rs.getInt("Defeats");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeRessources(rs, st);
		}
		return i;
	}

	public void addDefeat(String uuid){
		// Works the same way as addWin on the Defeats column: an existing count goes up by one,
		// and a new row starts with a single defeat.
		if(containsPlayer(uuid, "MJStats")){
			int defeats = getDefeats(uuid);
			update("UPDATE MJStats SET Defeats= ? WHERE UUID=?;", defeats+1, uuid);
		} else {
			update("INSERT INTO MJStats(UUID, Wins, Defeats, Played_Games, Fails) VALUES (?, '0', '1', '0', '0')", uuid);
		}
	}

	/**PLAYED GAMES**/
	public int getPlayedGames(String uuid){
		int i = 0;
		Connection conn = getConnection();
		ResultSet rs = null;
		PreparedStatement st = null;
		try {
			st = conn.prepareStatement("SELECT * FROM MJStats WHERE UUID=?");
			try {
				st.setString(1, uuid);
			} catch (SQLException ex) {
				return 0;
			}

			rs = st.executeQuery();
			rs.last();
			if(rs.getRow() != 0){
				rs.first();
				i = rs.getInt("Played_Games");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeRessources(rs, st);
		}
		return i;
	}

	public void addPlayedGames(String uuid){
		// Works the same way as addWin on the Played_Games column: an existing count goes up by
		// one, and a new row starts with one game.
		if(containsPlayer(uuid, "MJStats")){
			int games = getPlayedGames(uuid);
			update("UPDATE MJStats SET Played_Games= ? WHERE UUID=?;", games+1, uuid);
		} else {
			update("INSERT INTO MJStats(UUID, Wins, Defeats, Played_Games, Fails) VALUES (?, '0', '0', '1', '0')", uuid);
		}
	}

	/**FAILS**/
	public int getFails(String uuid){
		int i = 0;
		Connection conn = getConnection();
		ResultSet rs = null;
		PreparedStatement st = null;
		try {
			st = conn.prepareStatement("SELECT * FROM MJStats WHERE UUID=?");
			try {
				st.setString(1, uuid);
			} catch (SQLException ex) {
				return 0;
			}

			rs = st.executeQuery();
			rs.last();
			if(rs.getRow() != 0){
				rs.first();
				i = rs.getInt("Fails");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeRessources(rs, st);
		}
		return i;
	}

	public void addFails(String uuid, int failsOfGame){
		// Adds failsOfGame rather than 1. For example, 7 stored fails plus 3 from this game are
		// written back as 10.
		if(containsPlayer(uuid, "MJStats")){
			int fails = getFails(uuid);
			update("UPDATE MJStats SET Fails= ? WHERE UUID=?;", fails+failsOfGame, uuid);
		} else {
			// The second placeholder takes failsOfGame, so a new player's row starts with this
			// game's fails.
			update("INSERT INTO MJStats(UUID, Wins, Defeats, Played_Games, Fails) VALUES (?, '0', '0', '0', ?)", uuid, failsOfGame);
		}
	}

	/**RANG**/
	public int getRank(String uuid){
		// The rank is the 1-based position of the UUID when rows are ordered by Wins, highest
		// first. It is 0 when the player has no MJStats row and -1 when the query fails.
		boolean done = false;
		int rank = 0;

		Connection conn = getConnection();
		ResultSet rs = null;
		PreparedStatement st = null;
		if(!containsPlayer(uuid, "MJStats")){
			return 0;
		} else {
			try {
				st = conn.prepareStatement("SELECT UUID FROM MJStats ORDER BY Wins DESC");
				rs = st.executeQuery();
				// rs.next() runs before the done check, so the loop advances once past the match
				// and then stops without counting that row. For rows A, B and C with B as the
				// target: A gives rank 1, B gives rank 2 and sets done, C is read but not counted,
				// and the result is 2.
				while (rs.next() && !done)
				{
					rank++;

					if(rs.getString(1).equals(uuid)){
						done = true;
					}
				}
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
				return -1;
			} finally {
				closeRessources(rs, st);
			}
		}
		return rank;
	}

	/**RECORDS**/
	public int getRecord(String uuid, int id){
		int i = 0;
		Connection conn = getConnection();
		ResultSet rs = null;
		PreparedStatement st = null;
		try {
			st = conn.prepareStatement("SELECT * FROM MJRecords WHERE UUID=? AND Arena_ID='"+id+"'");
			try {
				st.setString(1, uuid);
			} catch (SQLException ex) {
				return 0;
			}

			rs = st.executeQuery();
			rs.last();
			if(rs.getRow() != 0){
				rs.first();
				i = rs.getInt("Records");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeRessources(rs, st);
		}
		return i;
	}

	public void addRecord(String uuid, int id, int time){
		// The stored value is overwritten with time in every case; the new value is not compared
		// with the old one.
		if(containsRecord(uuid, id)){
			update("UPDATE MJRecords SET Records= ? WHERE UUID=? AND Arena_ID= ?;", time, uuid, id);
		} else {
			update("INSERT INTO MJRecords(UUID, Arena_ID, Records) VALUES (?, ?, ?)", uuid, id, time);
		}
	}

	public void removeRecords(int id){
		// Deletes the records of every player for this arena ID.
		update("DELETE FROM MJRecords WHERE Arena_ID= '"+id+"'");
	}

	/***TOP**/
	public HashMap<Integer, String> getTop(){
		// Maps positions 0 to 9 to UUIDs, where position 0 has the most wins. The map has fewer
		// entries when there are fewer rows, and the method returns null if the query fails.
		HashMap<Integer, String> top = new HashMap<Integer, String>();
		Connection conn = getConnection();
		ResultSet rs = null;
		PreparedStatement st = null;
		int i = 0;
		try {
			st = conn.prepareStatement("SELECT UUID FROM MJStats ORDER BY Wins DESC LIMIT 10");
			rs = st.executeQuery();
			while (rs.next())
			{
				top.put(i, rs.getString(1));
				i++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeRessources(rs, st);
		}
		return top;
	}
}

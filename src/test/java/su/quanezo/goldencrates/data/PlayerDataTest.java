/*
 * Checks that player records survive restarts in SQLite and MySQL storage, and that inactive
 * records are purged. Each test gets a fresh temporary folder. Three of the four tests run the
 * server as a child process through Play.run, so every run starts the plug-in anew. Between runs
 * they read or change the goldencrates_users table directly over JDBC.
 */
package su.quanezo.goldencrates.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import su.quanezo.goldencrates.Play;

class PlayerDataTest {

	/**
	 * Only keepsPlayersInMysql uses this URL. It needs a MySQL server listening on this local port
	 * with a database named test.
	 */
	private static final String MYSQL = "jdbc:mysql://127.0.0.1:3306/test?user=root&password=&useSSL=false&allowPublicKeyRetrieval=true";

	@TempDir
	Path dir;

	private String sqlite() {
		// Points at data.db in the plug-in's folder under the temporary directory. The SQLite
		// tests read it only after a run has created it.
		return "jdbc:sqlite:" + dir.resolve("plugins/Crates/data.db");
	}

	/**
	 * Binds the values to the ? marks in order, because JDBC counts parameters from 1. An update
	 * gives back its changed-row count as text. A query gives back the first three columns of each
	 * row joined by spaces, with rows joined by semicolons, for example Alex {"box":2} {"box":99}.
	 */
	private static String sql(String url, String sql, Object... values) throws Exception {
		try (Connection con = DriverManager.getConnection(url); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			// execute() returns false when the statement produced an update count instead of a
			// result set.
			if (!ps.execute()) return String.valueOf(ps.getUpdateCount());
			ResultSet rs = ps.getResultSet();
			List<String> rows = new ArrayList<>();
			while (rs.next()) {
				rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
			}
			return String.join(";", rows);
		}
	}

	// Saved on quit by the save task; loaded again, not made anew, when the player returns.
	private void roundTrip(String url) throws Exception {
		File d = dir.toFile();
		// The ticks after the quit let the auto-save task run while Alex is offline, so the log
		// counts him as the one offline user.
		String out = Play.run(d, "join Alex", "quit Alex", "tick 1200", "stop");
		assertTrue(out.contains("Auto-save: Saved 0 online users | 1 offline users."), out);
		// "1" means exactly one row named Alex was changed. That row now holds keys and cooldowns
		// that only a real load could bring back.
		assertEquals("1", sql(url, "UPDATE goldencrates_users SET `keys` = ?, cd = ? WHERE name = ?", "{\"box\":2}", "{\"box\":99}", "Alex"));
		out = Play.run(d, "join Alex", "quit Alex", "tick 1200", "stop");
		// The second run must load the edited row. The SELECT that follows shows the edited maps
		// outlived that run's save.
		assertFalse(out.contains("Created new data"), out);
		assertEquals("Alex {\"box\":2} {\"box\":99}", sql(url, "SELECT name, `keys`, cd FROM goldencrates_users"));
	}

	@Test
	void keepsPlayersInSqlite() throws Exception {
		roundTrip(sqlite());
	}

	@Test
	void keepsPlayersInMysql() throws Exception {
		// Drops any table left by an earlier run, so the row counts in roundTrip start from
		// nothing.
		sql(MYSQL, "DROP TABLE IF EXISTS goldencrates_users");
		Play.config(dir.toFile(), "type: SQLITE", "type: MYSQL", "host: localhost", "host: 127.0.0.1", "database: minecraft", "database: test");
		roundTrip(MYSQL);
		sql(MYSQL, "DROP TABLE goldencrates_users");
	}

	// A closed connection is opened again for the lookup: the returning player is found, not made anew.
	@Test
	void findsPlayerAfterConnectionClosed() throws Exception {
		// Runs in this JVM, so the test can reach the plug-in's data object directly.
		Play play = new Play(dir.toFile());
		play.lines("join Alex", "quit Alex", "tick 1200");
		// Closes the connection behind the plug-in's back, between Alex's two visits.
		play.plugin().getData().close();
		String out = play.lines("join Alex", "stop");
		assertFalse(out.contains("Created new data"), out);
	}

	@Test
	void purgesUsersFromTheSetDaysOn() throws Exception {
		// Turns the purge on and lowers its age limit from 60 days to 3.
		Play.config(dir.toFile(), "enabled: false", "enabled: true", "days: 60", "days: 3");
		Play.run(dir.toFile(), "join Old", "join New", "stop");
		long day = 24 * 60 * 60 * 1000L;
		long now = System.currentTimeMillis();
		// Old's last login is one minute past the 3-day limit (now − 3 days − 60000 ms).
		sql(sqlite(), "UPDATE goldencrates_users SET login = ? WHERE name = ?", now - 3 * day - 60000, "Old");
		// New's last login is one hour inside the limit (now − 3 days + 3600000 ms), so only Old
		// should go.
		sql(sqlite(), "UPDATE goldencrates_users SET login = ? WHERE name = ?", now - 3 * day + 3600000, "New");
		// A run with only a stop line still starts the plug-in, and the purge happens in that
		// start-up.
		String out = Play.run(dir.toFile(), "stop");
		assertTrue(out.contains("Purged 1 inactive users"), out);
		// New's row remains, and its empty key and cooldown maps are stored as {}.
		assertEquals("New {} {}", sql(sqlite(), "SELECT name, `keys`, cd FROM goldencrates_users"));
	}
}

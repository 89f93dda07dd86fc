package app.db;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A connection to the game's SQLite save database (through the sqlite-jdbc driver); made by
 * {@link DbOpener#create}. The SQL it is given runs as written.
 */
public class DbConnection {
	private final File file;
	private final int version;
	private final String createSql;
	private final String upgradeSql;
	private Connection connection;

	DbConnection(File file, int version, String createSql, String upgradeSql) {
		this.file = file;
		this.version = version;
		this.createSql = createSql;
		this.upgradeSql = upgradeSql;
	}

	/** Loads the SQLite driver. */
	public void setup() throws SqlException {
		try {
			Class.forName("org.sqlite.JDBC");
		} catch (ClassNotFoundException e) {
			throw new SqlException("SQLite driver not found", e);
		}
	}

	/**
	 * Opens the database file, creating it if needed. A database without a schema version gets the
	 * create SQL; one whose stored version is lower than this connection's gets the upgrade SQL.
	 * Either runs in one transaction that also stores the new version.
	 */
	public synchronized void open() throws SqlException {
		// A second open() on an open connection does nothing, so the migration runs at most once
		// per open.
		if (connection != null) return;
		// SQLite creates a missing database file but not its folders.
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) parent.mkdirs();
		try {
			connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
		} catch (SQLException e) {
			throw new SqlException("cannot open database " + file.getPath(), e);
		}
		int stored;
		try (Statement statement = connection.createStatement();
				java.sql.ResultSet rs = statement.executeQuery("PRAGMA user_version")) {
			// A new or empty file reports user_version 0, which counts as "no schema". A stored
			// version at or above this connection's leaves the file as it is.
			stored = rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			// The connection is closed again on failure, so a later open() starts over instead of
			// finding a half-open database.
			close();
			throw new SqlException("cannot read the version of database " + file.getPath(), e);
		}
		if (stored == 0) {
			migrate(createSql);
		} else if (stored < version) {
			migrate(upgradeSql);
		}
	}

	/** Runs the given schema SQL (may be empty) and stores this connection's version. */
	private void migrate(String sql) throws SqlException {
		try {
			// The schema SQL and the version go in one transaction. If either fails, the rollback
			// keeps the old user_version, and the next open() retries the same step.
			connection.setAutoCommit(false);
			try (Statement statement = connection.createStatement()) {
				if (sql != null && !sql.trim().isEmpty()) {
					statement.executeUpdate(sql);
				}
				statement.executeUpdate("PRAGMA user_version = " + version);
				connection.commit();
			} catch (SQLException e) {
				connection.rollback();
				throw e;
			} finally {
				// Autocommit is restored even after a rollback, so later execute calls commit on
				// their own.
				connection.setAutoCommit(true);
			}
		} catch (SQLException e) {
			// After a failed migration the connection is closed, so query and execute throw
			// "database is not open" rather than working on a half-built schema.
			close();
			throw new SqlException("cannot create or upgrade database " + file.getPath(), e);
		}
	}

	private Connection connection() throws SqlException {
		if (connection == null) throw new SqlException("database is not open");
		return connection;
	}

	/** Runs SQL that returns no rows; every statement in it runs. */
	public synchronized void execute(String sql) throws SqlException {
		try (Statement statement = connection().createStatement()) {
			statement.executeUpdate(sql);
		} catch (SQLException e) {
			throw new SqlException(e.getMessage() + " in: " + sql, e);
		}
	}

	/** Runs SQL that returns no rows, with the values bound to its ? placeholders in order. */
	public synchronized void execute(String sql, Object... values) throws SqlException {
		try (java.sql.PreparedStatement statement = connection().prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters count from 1.
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new SqlException(e.getMessage() + " in: " + sql, e);
		}
	}

	/** Runs a query and returns all its rows, read at once, so the statement is closed again. */
	public synchronized ResultSet query(String sql) throws SqlException {
		try (Statement statement = connection().createStatement();
				java.sql.ResultSet rs = statement.executeQuery(sql)) {
			ResultSetMetaData meta = rs.getMetaData();
			String[] columns = new String[meta.getColumnCount()];
			for (int i = 0; i < columns.length; i++) {
				columns[i] = meta.getColumnLabel(i + 1);
			}
			List<String[]> rows = new ArrayList<>();
			while (rs.next()) {
				String[] row = new String[columns.length];
				for (int i = 0; i < row.length; i++) {
					// Every column is read as text; ResultSet.getInt parses it back.
					row[i] = rs.getString(i + 1);
				}
				rows.add(row);
			}
			return new ResultSet(columns, rows);
		} catch (SQLException e) {
			throw new SqlException(e.getMessage() + " in: " + sql, e);
		}
	}

	/**
	 * Splits the SQL at every occurrence of the separator and runs the non-blank parts in order,
	 * in one transaction: if one fails, none of them takes effect.
	 */
	public synchronized void executeBatch(String sql, String separator) throws SqlException {
		Connection c = connection();
		String current = null;
		try {
			c.setAutoCommit(false);
			try (Statement statement = c.createStatement()) {
				// The separator is quoted, so characters such as "." or "|" split literally, not
				// as a regex. split drops trailing empty parts and blank parts are skipped, so a
				// trailing separator is harmless.
				for (String part : sql.split(Pattern.quote(separator))) {
					if (part.trim().isEmpty()) continue;
					current = part;
					statement.executeUpdate(part);
				}
				c.commit();
			} catch (SQLException e) {
				c.rollback();
				throw e;
			} finally {
				c.setAutoCommit(true);
			}
		} catch (SQLException e) {
			// current names the part that failed. It is null when the failure came before the
			// first statement ran.
			throw new SqlException(e.getMessage() + " in: " + current, e);
		}
	}

	/** Closes the database; a closed connection may be closed again. */
	public synchronized void close() throws SqlException {
		// The field is cleared before closing, so even when close throws, the object counts as
		// closed and open() may run again.
		Connection c = connection;
		connection = null;
		if (c == null) return;
		try {
			c.close();
		} catch (SQLException e) {
			throw new SqlException("cannot close database " + file.getPath(), e);
		}
	}
}

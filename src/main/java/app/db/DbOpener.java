package app.db;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Makes the connection to the game's SQLite save database, a file in the game's local storage.
 */
public class DbOpener {

	private DbOpener() {
	}

	/**
	 * Returns a connection to the database file {@code name} in the local folder {@code path}
	 * (the local root when the path is null or empty). Call {@link DbConnection#setup()} and then
	 * {@link DbConnection#open()}: opening runs {@code createSql} when the file has no schema yet
	 * and {@code upgradeSql} when {@code version} is higher than the one stored in the file.
	 *
	 * @param game the game that owns the database; on the desktop the file needs nothing from it
	 */
	public static DbConnection create(Game game, String path, String name, int version, String createSql,
			String upgradeSql) {
		// Gdx.files.local resolves against the local storage root, which on the desktop is the
		// working directory.
		FileHandle file = path == null || path.isEmpty() ? Gdx.files.local(name) : Gdx.files.local(path).child(name);
		// Only the java.io.File is kept, because DbConnection opens the file through JDBC.
		return new DbConnection(file.file(), version, createSql, upgradeSql);
	}
}

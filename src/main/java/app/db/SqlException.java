package app.db;

/**
 * Checked exception for a failure of the save database: the driver could not be loaded, the
 * file could not be opened, or a statement failed.
 */
public class SqlException extends Exception {
	/**
	 * Exceptions are Serializable, and a fixed id keeps the serialized form stable while the
	 * fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public SqlException(String message) {
		super(message);
	}

	public SqlException(String message, Throwable cause) {
		super(message, cause);
	}
}

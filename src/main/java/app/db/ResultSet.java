package app.db;

import java.util.List;

/**
 * The rows of one query on the save database, read into memory; {@link #next()} moves to the
 * first row and then to each following one. Column indexes start at 0.
 */
public class ResultSet {
	private final String[] columns;
	private List<String[]> rows;
	private int position = -1;

	ResultSet(String[] columns, List<String[]> rows) {
		this.columns = columns;
		this.rows = rows;
	}

	/** Moves to the next row; false when there is none. */
	public boolean next() {
		// position stops at rows.size(), so later calls keep returning false and the counter never
		// runs on.
		if (rows == null || position >= rows.size()) return false;
		position++;
		// Example: with 2 rows, calls give position 0 and 1 (true), then 2 (false).
		return position < rows.size();
	}

	public String[] getColumnNames() {
		// A copy, so callers cannot change the names that indexOf matches against.
		return columns.clone();
	}

	/** The value of the named column in the current row as text, or null for SQL NULL. */
	public String getString(String column) {
		return getValue(indexOf(column));
	}

	/** The value of the column at the given index in the current row as text, or null for SQL NULL. */
	public String getValue(int index) {
		if (rows == null || position < 0 || position >= rows.size()) {
			throw new IllegalStateException("no current row");
		}
		if (index < 0 || index >= columns.length) {
			throw new IndexOutOfBoundsException("column " + index + " of " + columns.length);
		}
		return rows.get(position)[index];
	}

	/** The value of the column at the given index as an int; 0 for NULL or text that is no number. */
	public int getInt(int index) {
		String value = getValue(index);
		if (value == null) return 0;
		try {
			// Text such as "3.0" fails as a long and goes through double, giving 3. A long outside
			// the int range wraps in the cast.
			return (int)Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			try {
				return (int)Double.parseDouble(value.trim());
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/** Releases the rows; next() is false afterwards. */
	public void close() {
		rows = null;
	}

	private int indexOf(String column) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equals(column)) return i;
		}
		// An exact match wins; only then is case ignored. With columns "Id" and "id", each name
		// finds its own column.
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equalsIgnoreCase(column)) return i;
		}
		throw new IllegalArgumentException("no column " + column + " in the result");
	}
}

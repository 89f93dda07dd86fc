/*
 * Tests DbConnection against a real database file in a temporary directory. Each test builds a
 * connection from a version number, a create statement and an upgrade statement through open. The
 * tests check that writes persist after reopening, that placeholder values are stored as given,
 * that the upgrade runs on a version raise, and that a failing batch leaves no rows behind.
 */
package app.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbConnectionTest {
    static final String CREATE = "create table gold(amount text)";

    @TempDir
    Path dir;

    DbConnection open(int version, String upgrade) throws SqlException {
        DbConnection db = new DbConnection(new File(dir.toFile(), "save/db.db3"), version, CREATE, upgrade);
        db.setup();
        db.open();
        return db;
    }

    @Test
    void aValueWritten_isReadBackAfterReopening() throws SqlException {
        DbConnection db = open(1, "");
        db.execute("insert into gold values('150')");
        db.close();

        ResultSet rows = open(1, "").query("select amount from gold");
        assertTrue(rows.next());
        assertEquals("150", rows.getString("amount"));
        assertFalse(rows.next());
    }

    @Test
    void valuesBoundToPlaceholders_areStoredAsGiven() throws SqlException {
        DbConnection db = open(1, "");
        // The bound string holds quotes and statement text, and the table must still exist and
        // hold it verbatim afterwards.
        db.execute("insert into gold values(?)", "it's 5'); drop table gold; --");

        ResultSet rows = db.query("select amount from gold");
        assertTrue(rows.next());
        assertEquals("it's 5'); drop table gold; --", rows.getString("amount"));
    }

    @Test
    void aHigherVersion_runsTheUpgradeOnce_andAFailingBatchChangesNothing() throws SqlException {
        open(1, "").close();
        // Raising the version from 1 to 2 adds the jewel column, which the two-value insert below
        // relies on.
        DbConnection db = open(2, "alter table gold add column jewel text");
        db.execute("insert into gold values('1','2')");
        // The batch is split on ";", and its second statement names a missing table, so it throws
        // after the first insert has run.
        assertThrows(SqlException.class, () -> db.executeBatch("insert into gold values('3','4');insert into nowhere values(1)", ";"));
        db.close();

        // Reopening at the same version with the same upgrade must succeed, and a count of 1 shows
        // that the batch's first insert was not kept.
        ResultSet rows = open(2, "alter table gold add column jewel text").query("select count(*) as n from gold");
        rows.next();
        assertEquals("1", rows.getString("n"));
    }
}

/*
 * Checks that validateDb builds a schema on an in-memory Derby database whose ARRAYS and
 * ARRAY_METADATA table functions show the devices and tags held by a running StorageDeviceManager.
 * It also checks that running validateDb a second time on the same database rethrows the
 * SQLException, and that runScript splits a script into statements. MemoryDatabase records every
 * statement passed to executeSql before delegating, so a test can see exactly what runScript
 * produced. tearDown resets the device manager and the shared TagManager, so devices and tags from
 * one test do not reach the next.
 */
package com.dalritra.devicemgt.db;

import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.StorageDeviceManagerTest;
import com.dalritra.devicemgt.metadata.TagManager;
import com.dalritra.devicemgt.model.TagContainer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The schema of table functions on an in-memory Derby database, as a host builds it.
 */
public class AbstractDatabaseFactoryTest {

    /**
     * JUnit gives each test a fresh directory, which is handed to StorageDeviceManagerTest.start
     * as the manager's storage.
     */
    @TempDir
    File dir;

    /**
     * Derby keeps a named in-memory database for the life of the JVM, so each test passes its own
     * name to avoid meeting another test's schema; create=true makes Derby create the database on
     * the first connection.
     */
    static class MemoryDatabase extends AbstractDatabaseFactory {
        final String url;
        /**
         * Statements appear in call order, which lets runScriptSplitsStatementsAtSemicolons
         * compare the whole list.
         */
        final List<String> executed = new ArrayList<String>();

        MemoryDatabase(String name) {
            super(Logger.getLogger("AbstractDatabaseFactoryTest"));
            // Silences the superclass's debugLog so test runs stay quiet.
            debugLog.setLevel(Level.OFF);
            url = "jdbc:derby:memory:" + name + ";create=true";
        }

        @Override
        public Connection getConnection() throws SQLException {
            // Opens a new connection on each call; create=true has no effect once the database
            // exists.
            return DriverManager.getConnection(url);
        }

        @Override
        protected void executeSql(String sql, Connection con) throws SQLException {
            // The statement is recorded before it runs, so a statement that fails still appears in
            // the list.
            executed.add(sql);
            super.executeSql(sql, con);
        }
    }

    @AfterEach
    public void tearDown() {
        // TagManager.instance() is shared across tests, so tags appended through the device
        // manager must be cleared here or later tests would see them.
        StorageDeviceManager.deinit();
        TagManager.instance().clear();
    }

    @Test
    public void tableFunctionsShowArraysAndTags() throws Exception {
        StorageDeviceManager manager = StorageDeviceManagerTest.start(dir);
        // The first device gets two addresses and a tag with two values, so the queries can check
        // that addresses are joined into one column and that each tag value becomes its own row.
        StorageDevice one = manager.addDevice(StorageDeviceManagerTest.arrayAt("127.0.0.11", "127.0.0.12"));
        manager.addDevice(StorageDeviceManagerTest.arrayAt("127.0.0.21"));
        manager.appendDeviceTagValues(one.getId(), Arrays.asList(new TagContainer("site", Arrays.asList("lab", "dc"))));

        MemoryDatabase db = new MemoryDatabase("tables");
        db.validateDb();
        Connection con = db.getConnection();
        try {
            Statement stm = con.createStatement();
            // ORDER BY NAME fixes the row order, so ArrayOne is read before ArrayTwo.
            ResultSet rs = stm.executeQuery("SELECT * FROM TABLE(ARRAYS()) A ORDER BY NAME");
            assertTrue(rs.next());
            assertEquals(one.getId(), rs.getString("ID"));
            assertEquals("ArrayOne", rs.getString("NAME"));
            assertEquals(StorageDeviceManagerTest.WWN_A, rs.getString("WWN"));
            // The two addresses are joined with a comma and no space, in the order they were
            // passed to arrayAt.
            assertEquals("127.0.0.11,127.0.0.12", rs.getString("URLS"));
            assertEquals("__root__", rs.getString("FOLDER"));
            assertTrue(rs.getBoolean("ONLINE"));
            assertTrue(rs.next());
            assertEquals("ArrayTwo", rs.getString("NAME"));
            // Only two devices were added, so a third row would mean a duplicate.
            assertFalse(rs.next());

            // There is no ORDER BY here, so the expected list relies on the values coming back in
            // the order they were appended, lab then dc; the second device has no tags and gives
            // no rows.
            rs = stm.executeQuery("SELECT ARRAY_ID, TAG_KEY, TAG_VALUE FROM TABLE(ARRAY_METADATA()) M");
            List<String> rows = new ArrayList<String>();
            while (rs.next()) {
                assertEquals(one.getId(), rs.getString(1));
                rows.add(rs.getString(2) + "=" + rs.getString(3));
            }
            assertEquals(Arrays.asList("site=lab", "site=dc"), rows);
            stm.close();

            // After dropTables, the second validateDb below succeeds, which shows that the drop
            // removes what validateDb creates; without it the schema would already exist, as in
            // failingSchemaStatementIsRethrown.
            db.dropTables(con);
        } finally {
            con.close();
        }
        db.validateDb();
    }

    @Test
    public void failingSchemaStatementIsRethrown() throws Exception {
        final MemoryDatabase db = new MemoryDatabase("twice");
        db.validateDb();
        // The second validateDb finds the schema already present in the database named twice, and
        // the failing statement's SQLException must reach the caller rather than being swallowed.
        assertThrows(SQLException.class, new Executable() {
            @Override public void execute() throws Throwable {
                db.validateDb();
            }
        });
    }

    @Test
    public void runScriptSplitsStatementsAtSemicolons() throws Exception {
        MemoryDatabase db = new MemoryDatabase("script");
        // Traced: the comment line and the blank line produce nothing; "CREATE TABLE T\n   (A
        // INT);" collapses to "CREATE TABLE T (A INT)"; the final DROP TABLE has no semicolon, so
        // it is never executed and the expected list has two entries.
        String script = "-- a comment\n"
                        + "CREATE TABLE T\n"
                        + "   (A INT);\n"
                        + "\n"
                        + "INSERT INTO T VALUES (1);\n"
                        + "DROP TABLE T\n";
        Connection con = db.getConnection();
        try {
            // runScript works on the caller's connection, so the caller closes it.
            db.runScript(new ByteArrayInputStream(script.getBytes("UTF-8")), con);
        } finally {
            con.close();
        }
        assertEquals(Arrays.asList("CREATE TABLE T (A INT)", "INSERT INTO T VALUES (1)"), db.executed);
    }
}

/*
 * Tests the connection pool on its own, the pool manager built from its properties resource,
 * PropertyGroups, and the manager's password lookup, all against H2 in-memory databases. The
 * manager test relies on the DBConnMgr.properties resource, with its driver group and its pool
 * groups, and on log files under target. It deletes those files first so that its contains checks
 * see only lines from this run. Both getInstance and freeInstance keep a reference count, and only
 * the free that brings it to zero closes the pools and removes the manager's driver.
 */
package MyNa.jspUtil;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;

import org.junit.Test;

public class DBConnectionTest {

    // H2 registers one driver itself; the manager registers another from its [driver] group.
    private int h2Drivers() {
        int count = 0;
        for (Driver d : Collections.list(DriverManager.getDrivers())) {
            // instanceof matches each registered H2 driver object, so two separate registrations
            // count as two.
            if (d instanceof org.h2.Driver) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void poolHandsOutUpToMaxSizeAndWaitsForAFreedConnection() throws Exception {
        Logger lg = new Logger();
        final DBConnectionPool pool = new DBConnectionPool("p", "jdbc:h2:mem:pool", null, null,
                                                           100, 1, 1, lg, lg);
        final Connection con = pool.getConnection();
        assertNotNull(con);
        // With the single connection handed out, a plain getConnection returns null at once.
        assertNull(pool.getConnection());
        long start = System.currentTimeMillis();
        // getConnWait blocks before giving up with null; the elapsed-time check shows it waited at
        // least 100 ms.
        assertNull(pool.getConnWait());
        assertTrue(System.currentTimeMillis() - start >= 100);

        // Frees the connection from another thread after 100 ms, so the timed getConnection below
        // has something to wake for well inside its 5000 ms.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                pool.freeConnection(con);
            }
        }.start();
        // The same object comes back, so a freed connection is handed out again, not replaced.
        assertSame(con, pool.getConnection(5000));
        pool.freeConnection(con);
        pool.close();
        // Closing the pool closed the connection it held.
        assertTrue(con.isClosed());
    }

    @Test
    public void managerBuildsPoolsFromItsFileAndClosesThemWithItsLastClient() throws Exception {
        // Old logs are removed so the checks at the end read only this run's lines.
        new File("target/DBadmin.log").delete();
        new File("target/DBerr.log").delete();
        DBConnectionManager mgr = (DBConnectionManager) DBConnectionManager.getInstance();
        assertSame(mgr, DBConnectionManager.getInstance());
        // getInstance alone has loaded the driver group, before any pool is asked for.
        assertEquals(2, h2Drivers());

        // This url and user select a configured group; its settings give maxSize 5, and its queue
        // Q holds one entry right after creation.
        DBConnectionPool group = mgr.getConnectionPool("jdbc:h2:mem:pool1;DB_CLOSE_DELAY=-1", "sa", null);
        assertEquals(5, group.maxSize);
        assertEquals(1, group.Q.size());
        // An empty url with null user and password reaches the top-level pool, and its explicit
        // url with empty strings returns that same pool.
        DBConnectionPool top = mgr.getConnectionPool("", null, null);
        assertSame(top, mgr.getConnectionPool("jdbc:h2:mem:top;DB_CLOSE_DELAY=-1", "", ""));
        assertEquals(3, top.maxSize);
        Connection con = top.getConnection();
        top.freeConnection(con);
        try {
            // A url no driver accepts makes pool creation throw, and the failure is also written
            // to DBerr.log, checked below.
            mgr.getConnectionPool("jdbc:nosuchdb:x", "u", "p");
            fail("a pool whose first connection fails");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("connection failure"));
        }

        // This test took the manager twice, so the first free leaves its connections open and the
        // second closes them and drops the manager's driver.
        assertEquals(1, DBConnectionManager.freeInstance());
        assertFalse(con.isClosed());
        assertEquals(0, DBConnectionManager.freeInstance());
        assertTrue(con.isClosed());
        assertEquals(1, h2Drivers());
        // fileToString gives "" for a missing file, so a log that was never written fails these
        // checks instead of throwing.
        String admin = MiscFile.fileToString("target/DBadmin.log");
        assertTrue(admin.contains("Registered JDBC driver: org.h2.Driver"));
        assertTrue(admin.contains("created pool pool1"));
        assertTrue(MiscFile.fileToString("target/DBerr.log").contains("no newConnection for jdbc:nosuchdb:x"));
    }

    @Test
    public void propertyGroupsNameAMissingFileAndGiveUnknownGroupsEmpty() throws Exception {
        // A known resource with an unknown group gives an empty Properties, not null.
        assertTrue(new PropertyGroups("/DBConnMgr.properties").getProperties("nosuchgroup").isEmpty());
        try {
            new PropertyGroups("/nosuch.properties");
            fail("a missing resource");
        } catch (IOException e) {
            // The IOException names the resource path that was not found.
            assertTrue(e.getMessage().contains("/nosuch.properties"));
        }
    }

    @Test
    public void passwordManagerMapsATripleToItsGroupAccount() throws Exception {
        String url = "jdbc:h2:mem:pwd;DB_CLOSE_DELAY=-1";
        // DB_CLOSE_DELAY=-1 keeps this in-memory database alive between connections, so the
        // PasswordManager's own connection sees the table made here.
        Connection conn = DriverManager.getConnection(url, "sa", "");
        Statement st = conn.createStatement();
        st.execute("CREATE TABLE PASSWORDS (url VARCHAR(80), usr VARCHAR(20), pwd VARCHAR(20),"
                   + " groupUrl VARCHAR(80), groupUsr VARCHAR(20), groupPwd VARCHAR(20))");
        // One row maps a login triple to a group account triple.
        st.execute("INSERT INTO PASSWORDS VALUES ('jdbc:x', 'ann', 'secret', 'jdbc:g', 'staff', 'pw')");

        DBConnectionManager mgr = (DBConnectionManager) DBConnectionManager.getInstance();
        try {
            // PasswordManager is an inner class, so it is built through a manager instance with
            // mgr.new.
            DBConnectionManager.Authorization a =
                mgr.new PasswordManager(url, "sa", "", false).checkPassword("jdbc:x", "ann", "secret");
            assertArrayEquals(new String[] {"jdbc:g", "staff", "pw"}, new String[] {a.url, a.usr, a.pwd});
            a = mgr.new PasswordManager(url, "sa", "", false).checkPassword("jdbc:x", "ann", "wrong");
            // When the password is wrong and the last argument is false, the result keeps the url
            // and empties the user and password.
            assertArrayEquals(new String[] {"jdbc:x", "", ""}, new String[] {a.url, a.usr, a.pwd});
            a = mgr.new PasswordManager(url, "sa", "", true).checkPassword("jdbc:x", "ann", "wrong");
            // With true, a failed check passes the given triple through unchanged.
            assertArrayEquals(new String[] {"jdbc:x", "ann", "wrong"}, new String[] {a.url, a.usr, a.pwd});
        } finally {
            // Balances the getInstance above so the manager's count is back where it was.
            DBConnectionManager.freeInstance();
            conn.close();
        }
    }
}

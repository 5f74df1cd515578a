/*
 * Drives QBean end to end by building a bean, configuring it with an H2 driver, a database url,
 * field specs and page targets, and feeding it a mocked request whose session returns that same
 * bean. The selected rows are then read back as XML nodes through QueryDoc and XmlQueryStringDoc,
 * looked up by session id. The weather table is created once for the class in a named in-memory
 * database that DB_CLOSE_DELAY=-1 keeps alive across connections. A database user is created as
 * well, for the tests that connect with a name and password.
 */
package MyNa.jspUtil;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.jclark.xsl.om.Name;
import com.jclark.xsl.om.NameTableImpl;
import com.jclark.xsl.om.Node;
import com.jclark.xsl.om.NodeIterator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

public class QBeanTest {
    static final String URL = "jdbc:h2:mem:weather;DB_CLOSE_DELAY=-1";
    /**
     * Attribute lookups need a Name made by a name table; this one serves every lookup of name.
     */
    static final Name NAME = new NameTableImpl().createName("name");
    static final String[][] DB = {{"dbDriver", "org.h2.Driver"}, {"dbName", URL}};
    /**
     * Zip and Day are request names and the third entries are the columns they filter, as the
     * queries below show; Day is typed DATE.
     */
    static final String[][] COLUMNS = {{"Zip", "VARCHAR", "ZIP"}, {"Day", "DATE", "OBS_DAY"}};
    /**
     * Each row pairs a target name with its page, which whereTo returns.
     */
    static final String[][] TARGETS = {{"weather", "weather.jsp"}, {"list", "list.jsp"}};

    @BeforeClass
    public static void createTable() throws Exception {
        Connection conn = DriverManager.getConnection(URL);
        Statement st = conn.createStatement();
        // ADMIN rights let this user read the weather table when a test connects as it.
        st.execute("CREATE USER ann PASSWORD 'pw' ADMIN");
        st.execute("CREATE TABLE weather (ZIP VARCHAR(5), OBS_DAY DATE, TEMP INT)");
        st.execute("INSERT INTO weather VALUES ('13346', DATE '2026-12-16', 37),"
                   + " ('13346', DATE '2026-12-17', 35), ('90210', DATE '2026-12-16', 70)");
    }

    /**
     * params alternate name and value; each pair becomes both a request parameter and an entry in
     * the names enumeration.
     */
    private QBean bean(String id, String... params) {
        QBean qBean = new QBean();
        HttpSession session = mock(HttpSession.class);
        when(session.getId()).thenReturn(id);
        // The session returns, under qBean, the same bean that handles the request.
        when(session.getValue("qBean")).thenReturn(qBean);
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getSession(true)).thenReturn(session);
        Hashtable values = new Hashtable();
        for (int i = 0; i < params.length; i += 2) {
            values.put(params[i], params[i + 1]);
            when(request.getParameter(params[i])).thenReturn(params[i + 1]);
        }
        // Mockito returns this one Enumeration object on every call, so only the first caller can
        // walk the names.
        when(request.getParameterNames()).thenReturn(values.keys());
        try {
            qBean.configure(DB, COLUMNS, TARGETS);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        qBean.doCommand(request);
        return qBean;
    }

    // each row's fields as "name=text", read back from a node list of row elements
    private String rows(NodeIterator rows) {
        StringBuffer b = new StringBuffer();
        for (Node row; (row = rows.next()) != null;) {
            // Text nodes have no name and other elements are skipped, so only row elements are
            // read.
            if (row.getName() == null || !row.getName().toString().equals("row")) {
                continue;
            }
            NodeIterator fields = row.getChildren();
            for (Node f; (f = fields.next()) != null;) {
                // Each field element carries its column in the name attribute and its value as its
                // first child's text.
                b.append(f.getAttributeValue(NAME)).append('=').append(f.getChildren().next().getData()).append(' ');
            }
            b.append('\n');
        }
        return b.toString();
    }

    @Test
    public void requestNamesItsPageAndItsRowsReachTheStylesheet() throws Exception {
        // Day is empty, so only Zip filters, which matches the two 13346 rows.
        QBean qBean = bean("s1", "query", "weather", "Zip", "13346", "Day", "");
        assertEquals("weather.jsp", qBean.whereTo());
        assertEquals(2, qBean.queryResult().getRows().length);
        String expected = "ZIP=13346 OBS_DAY=2026-12-16 TEMP=37 \nZIP=13346 OBS_DAY=2026-12-17 TEMP=35 \n";
        // Dates come back in yyyy-MM-dd form and TEMP as plain text, in the order the rows were
        // inserted.
        assertEquals(expected, rows(QueryDoc.queryResult("s1")));

        // XmlQueryStringDoc wraps the rows in one table element named after the query, so they sit
        // one level deeper than in QueryDoc's list.
        Node table = XmlQueryStringDoc.queryResult("s1").next();
        assertEquals("weather", table.getAttributeValue(NAME));
        assertEquals(expected, rows(table.getChildren()));
        // An unknown session id gives null, not an empty list.
        assertNull(QueryDoc.queryResult("no such session"));
    }

    @Test
    public void targetWinsOverQueryAndOneOfThemIsNeeded() throws Exception {
        // With both present, target decides the page.
        assertEquals("list.jsp", bean("s2", "query", "weather", "target", "list").whereTo());
        // An unknown target gives an empty page name instead of an exception.
        assertEquals("", bean("s3", "target", "unknown").whereTo());
        try {
            // With neither query nor target, whereTo throws with exactly this message.
            bean("s4", "Zip", "13346").whereTo();
            fail("no query or target");
        } catch (Exception e) {
            assertEquals("must define 'query' or 'target'", e.getMessage());
        }
    }

    @Test
    public void dateFormatAppliesAndBadDatesOrTableNamesAreRefused() throws Exception {
        // A Day in the default yyyy-MM-dd pattern, together with Zip, narrows the result to the
        // single 90210 row.
        assertEquals("90210", bean("s5", "query", "weather", "Day", "2026-12-16", "Zip", "90210")
                     .queryResult().getRows()[0][0]);
        try {
            // A date in another pattern fails to parse, and the SQLException names the field.
            bean("s6", "query", "weather", "Day", "16.12.2026").queryResult();
            fail("an unparsable date");
        } catch (SQLException e) {
            assertTrue(e.getMessage().contains("Day"));
        }
        try {
            // The table-name check throws with the rejected value quoted in its message.
            bean("s7", "query", "weather, weather").queryResult();
            fail("a query that is no table name");
        } catch (SQLException e) {
            assertTrue(e.getMessage().contains("weather, weather"));
        }
        QBean qBean = new QBean();
        // dbDateFormat replaces the date pattern, so a day-first date finds the row with TEMP 35;
        // dbH is read directly as a package field.
        qBean.configure(new String[][] {{"dbDriver", "org.h2.Driver"}, {"dbName", URL},
                                        {"dbDateFormat", "dd.MM.yyyy"}}, COLUMNS, TARGETS);
        Dict request = new Dict(new String[][] {{"query", "weather"}, {"Day", "17.12.2026"}});
        assertEquals("35", qBean.dbH.getQueryResult(request).getRows()[0][2]);
    }

    @Test
    public void configureNeedsALoadableDriverAndTheListFormOpensTheDatabase() throws Exception {
        try {
            // A driver class that cannot be loaded becomes an SQLException that names it.
            new QBean().configure(new String[][] {{"dbDriver", "no.such.Driver"}, {"dbName", URL}},
                                  COLUMNS, TARGETS);
            fail("a driver that cannot be loaded");
        } catch (SQLException e) {
            assertTrue(e.getMessage().contains("no.such.Driver"));
        }
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // configure logs its settings to standard error, so it is captured here and restored in
        // finally.
        System.setErr(new PrintStream(log, true));
        try {
            new QBean().configure(new String[][] {{"dbDriver", "org.h2.Driver"}, {"dbName", URL},
                                                  {"dbUser", "ann"}, {"dbPwd", "pw"}}, COLUMNS, TARGETS);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("dbUser=ann"));
        // The user name is logged but the password is not.
        assertFalse(log.toString().contains("pw"));
        QBean qBean = new QBean();
        // The array form takes driver, url, user and password by position; here the field name ZIP
        // is also the column name.
        qBean.configure(new String[] {"org.h2.Driver", URL, "ann", "pw"}, new String[][] {{"ZIP", "VARCHAR"}}, TARGETS);
        // Only the 90210 row matches.
        assertEquals(1, qBean.dbH.getQueryResult(new Dict(new String[][] {{"query", "weather"}, {"ZIP", "90210"}}))
                               .getRows().length);
    }
}

/*
 * Builds a two-column table in an H2 in-memory database with MiscDB's create and insert helpers,
 * then reads it back through each result-set converter. The checks pin down which converters put a
 * label row first. They also show how each converter treats a query that returns no rows: one
 * gives null and another gives only the labels.
 */
package MyNa.jspUtil;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class MiscDBTest {

    @Test
    public void createsFillsAndReadsBackATable() throws Exception {
        Connection conn = DriverManager.getConnection("jdbc:h2:mem:miscdb");
        Statement st = conn.createStatement();
        // The returned log holds the CREATE statement text; a failure comes back inside it instead
        // of being thrown, as the next check shows.
        String log = MiscDB.createTable(st, "people", new String[] {"NAME", "AGE"},
                                        new String[] {"VARCHAR(20)", "INT"}, false);
        assertEquals("createStr=CREATE TABLE people (NAME VARCHAR(20), AGE INT)\n", log);
        assertTrue(MiscDB.createTable(st, "people", new String[] {"NAME"},
                                      new String[] {"VARCHAR(20)"}, false).contains("SQLException"));

        // The inserter has one parameter per column, set in column order below.
        PreparedStatement ins = MiscDB.createInserter("people", new String[] {"NAME", "AGE"}, conn);
        String[][] people = {{"Ann", "31"}, {"Bo", "42"}};
        for (int i = 0; i < people.length; i++) {
            ins.setString(1, people[i][0]);
            ins.setInt(2, Integer.parseInt(people[i][1]));
            ins.executeUpdate();
        }

        String select = "SELECT * FROM people ORDER BY NAME";
        ResultSet rs = st.executeQuery(select);
        assertEquals(2, MiscDB.resultSetColumnCount(rs));
        assertArrayEquals(new String[] {"NAME", "AGE"}, MiscDB.resultSetLabels(rs));
        // Types come back under H2's names, CHARACTER VARYING for VARCHAR and INTEGER for INT.
        assertArrayEquals(new String[] {"CHARACTER VARYING", "INTEGER"}, MiscDB.resultSetTypes(rs));
        // The row matrix has no label row and holds every value as a string, in the ORDER BY NAME
        // order.
        assertArrayEquals(people, MiscDB.resultRowsToRowMatrix(rs));
        // A fresh query, because the rows of rs were consumed above; this form puts the labels in
        // row 0, so people[1] sits at index 2.
        String[][] withLabels = MiscDB.resultRowsToStringMatrix(st.executeQuery(select));
        assertArrayEquals(new String[] {"NAME", "AGE"}, withLabels[0]);
        assertArrayEquals(people[1], withLabels[2]);

        rs = st.executeQuery(select);
        // resultSetAsHashTable reads the row under the cursor, so next is called first; the INT
        // comes back as the string "31".
        rs.next();
        Hashtable row = MiscDB.resultSetAsHashTable(rs);
        assertEquals("Ann", row.get("NAME"));
        assertEquals("31", row.get("AGE"));

        String empty = "SELECT * FROM people WHERE AGE > 99";
        // No rows gives null here, but a one-row matrix of labels from resultRowsToStringMatrix.
        assertNull(MiscDB.resultRowsToRowMatrix(st.executeQuery(empty)));
        assertEquals(1, MiscDB.resultRowsToStringMatrix(st.executeQuery(empty)).length);
        // An empty Vector also converts to null.
        assertNull(MiscDB.vectorToStringMatrix(new Vector()));
        conn.close();
    }
}

/*
 * Holds a query result as string arrays, either read from a JDBC ResultSet through MiscDB or
 * passed in directly, and writes it as an XML table. Both constructors turn null rows into an
 * empty matrix, so getRows and toXmlString see zero rows instead of null.
 */
package MyNa.jspUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

public class QueryResultTable implements QueryResult {
    private String name = null;
    private String[] columnHeaders = null;
    private String[] columnTypes = null;
    private String[][] rows = null;

    public QueryResultTable (String name, ResultSet result) throws
            SQLException {
        this.name = name;
        columnHeaders = MiscDB.resultSetLabels (result);
        columnTypes = MiscDB.resultSetTypes (result);
        rows = MiscDB.resultRowsToRowMatrix (result);
        if (rows == null)
            rows = new String[0][];
    }

    public QueryResultTable (String name, String[] labels, String[] types,
                             String[][] rows) {
        this.name = name;
        columnHeaders = labels;
        columnTypes = types;
        this.rows = rows;
        if (rows == null)
            this.rows = new String[0][];
    }

    public String[] getColumnHeaders () {
        return columnHeaders;
    }

    public String[] getColumnTypes () {
        return columnTypes;
    }

    public String[][] getRows () {
        return rows;
    }

    /**
     * Needs both headers and types and returns null without either; each row needs at least as
     * many cells as there are headers. For example, name t, headers {id}, types {INTEGER} and one
     * row {7} give <table name='t'>, a header element with fieldType INTEGER, and <row><field
     * name='id'>7</field></row>.
     */
    public String toXmlString () {
        if (columnHeaders == null || columnTypes == null) {
            return null;
        }
        StringBuffer buff = new StringBuffer ();
        buff.append ("<table name='");
        buff.append (escape (name));
        buff.append ("'>\n");
        buff.append ("<headers>");
        for (int i = 0; i < columnHeaders.length; i++) {
            buff.append ("<header name='");
            buff.append (escape (columnHeaders[i]));
            buff.append ("' ");
            buff.append ("fieldType='");
            buff.append (escape (columnTypes[i]));
            buff.append ("'/>");
        }
        buff.append ("</headers>\n");
        for (int i = 0; i < rows.length; i++) {
            buff.append ("<row>");
            for (int j = 0; j < columnHeaders.length; j++) {
                buff.append ("<field name='");
                buff.append (escape (columnHeaders[j]));
                buff.append ("'>");
                buff.append (escape (rows[i][j]));
                buff.append ("</field>");
            }
            buff.append ("</row>\n");
        }
        buff.append ("</table>");
        return buff.toString ();
    }

    // Markup characters in names and values are written as entities, so the text stays well formed.
    private static String escape (String s) {
        // Ampersands are replaced first so that the entities added by the later replacements are
        // not escaped a second time; null is passed through unchanged.
        return (s == null) ? s : s.replace ("&", "&amp;").replace ("<", "&lt;").replace ("'", "&apos;");
    }
}

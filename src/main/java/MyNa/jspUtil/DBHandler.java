package MyNa.jspUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * Holds one connection and turns a request Dict into a query: the request's "query" names the
 * table or view, and each field with a non-empty request value filters on its column.
 */
public class DBHandler {
    Connection conn;
    String[] fieldNames;        // request parameters a query may filter on
    String[] fieldTypes;        // their SQL types, DATE values are parsed with dateFormat
    String[] fieldStorageSpec;  // the column of each field, null for the field's own name
    SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd");

    public DBHandler (String dbDriver, String dbName, String dbUser, String dbPwd,
                      String[] fieldNames, String[] fieldTypes) throws SQLException {
        this (dbDriver, dbName, dbUser, dbPwd, fieldNames, fieldTypes, null);
    }

    public DBHandler (String dbDriver, String dbName, String dbUser, String dbPwd,
                      String[] fieldNames, String[] fieldTypes, String[] fieldStorageSpec)
                      throws SQLException {
        try {
            Class.forName (dbDriver);
        } catch (ClassNotFoundException e) {
            throw new SQLException ("can't load JDBC driver " + dbDriver);
        }
        // Without a user, the connection is made from the url alone.
        if ((dbUser == null) || (dbUser.length () == 0)) {
            conn = DriverManager.getConnection (dbName);
        } else {
            conn = DriverManager.getConnection (dbName, dbUser, dbPwd);
        }
        this.fieldNames = fieldNames;
        this.fieldTypes = fieldTypes;
        this.fieldStorageSpec = fieldStorageSpec;
    }

    public void setDateFormat (String pattern) {
        dateFormat = new SimpleDateFormat (pattern);
    }

    public QueryResult getQueryResult (Dict request) throws SQLException {
        String query = request.getDef ("query");
        // The name goes into the SQL text, so only a plain (schema.)name is taken.
        if (!query.matches ("\\w+(\\.\\w+)?")) {
            throw new SQLException ("not a table or view name: '" + query + "'");
        }
        StringBuffer sql = new StringBuffer ("SELECT * FROM ").append (query);
        Vector values = new Vector ();
        for (int i = 0; i < fieldNames.length; i++) {
            String value = request.getDef (fieldNames[i]);
            if (value.length () == 0) {
                continue;
            }
            sql.append (values.isEmpty () ? " WHERE " : " AND ").append (column (i)).append (" = ?");
            if ("DATE".equalsIgnoreCase (fieldTypes[i])) {
                try {
                    values.addElement (new java.sql.Date (dateFormat.parse (value).getTime ()));
                } catch (ParseException e) {
                    throw new SQLException ("bad date for " + fieldNames[i] + ": '" + value + "'");
                }
            } else {
                values.addElement (value);
            }
        }
        PreparedStatement st = conn.prepareStatement (sql.toString ());
        try {
            for (int p = 0; p < values.size (); p++) {
                st.setObject (p + 1, values.elementAt (p));
            }
            return new QueryResultTable (query, st.executeQuery ());
        } finally {
            st.close ();
        }
    }

    private String column (int i) {
        return (fieldStorageSpec == null) ? fieldNames[i] : fieldStorageSpec[i];
    }
}

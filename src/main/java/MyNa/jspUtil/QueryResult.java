/*
 * Tabular query result: column names, column type names and string rows, all renderable as XML.
 */
package MyNa.jspUtil;

public interface QueryResult extends XmlOb {
    public String[] getColumnHeaders ();
    public String[] getColumnTypes ();
    public String[][] getRows ();
}

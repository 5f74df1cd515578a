/*
 * Turns the current query result of a session's QBean into an XT node list for stylesheet use.
 * queryResult looks up the session by token in the SessionCache and reads its qBean attribute. It
 * then runs the bean's query and wraps the rows in TableData, whose parse replays them as SAX
 * events that VirtualDoc.toNodeList loads into a tree.
 */
package MyNa.jspUtil;

import com.jclark.xsl.om.NodeIterator;

import java.sql.SQLException;

import javax.servlet.http.HttpSession;

import org.xml.sax.DocumentHandler;
import org.xml.sax.helpers.AttributeListImpl;

public class QueryDoc extends VirtualDoc {
    public static NodeIterator queryResult (String token) throws
            SQLException {
        Cache cache = SessionCache.getInstance ();
        HttpSession session = (HttpSession) cache.get (token);
        // The cache use is released right after the lookup, because the session reference is
        // already held.
        SessionCache.freeInstance ();
        // A missing session or bean gives null rather than an exception.
        if (session == null)
            return null;
        QBean qBean = (QBean) session.getValue ("qBean");
        if (qBean == null)
            return null;
        TableData data = new TableData (
                qBean.queryResult ());
        return VirtualDoc.toNodeList (data);
    }
    public static class TableData implements VirtualDoc.NodeListData {
        String[][] table;
        String[] fieldNames;
        public TableData (QueryResult qr) {
            table = qr.getRows ();
            fieldNames = qr.getColumnHeaders ();
        }
        /**
         * Emits one row element per table row, each with one field element per column; the element
         * is named by its header and holds the cell text. Any failure is logged and rethrown
         * unchecked.
         */
        public void parse (DocumentHandler h) {
            Logger l = new Logger ();
            l.logIt ("beginning TableData.parse");
            try {
                h.startDocument ();
                for (int i = 0; i < table.length; i++) {
                    h.startElement ("row", new AttributeListImpl ());
                    // Every row needs at least fieldNames.length cells; a null cell gives an empty
                    // field.
                    for (int j = 0; j < fieldNames.length; j++) {
                        String data = table[i][j];
                        AttributeListImpl attrList = new AttributeListImpl ();
                        attrList.addAttribute ("name", "CDATA", fieldNames[j]);
                        h.startElement ("field", attrList);
                        if (data != null)
                            h.characters (data.toCharArray (), 0, data.length ());
                        h.endElement ("field");
                    }
                    h.endElement ("row");
                }
                h.endDocument ();
            } catch (Exception ex) {
                l.logIt ("TableData.parse blowup", ex);
                throw new RuntimeException (ex);
            }
        }
    }
}

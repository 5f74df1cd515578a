/*
 * Checks the XML that QueryResultTable builds from names, types and rows, and how XML text becomes
 * navigable nodes through XmlStringDoc and VirtualDoc. Malformed input makes these give null.
 */
package MyNa.jspUtil;

import static org.junit.Assert.*;

import com.jclark.xsl.om.NameTableImpl;
import com.jclark.xsl.om.Node;
import com.jclark.xsl.om.NodeIterator;

import org.junit.Test;

public class VirtualDocTest {

    @Test
    public void queryResultTableWritesHeadersAndRowsAsXml() {
        QueryResultTable t = new QueryResultTable("t", new String[] {"a", "b"},
                                                  new String[] {"INT", "VARCHAR"},
                                                  new String[][] {{"1", "x"}});
        // Headers carry name and fieldType attributes, each field is named by its header, and
        // attributes are single-quoted.
        assertEquals("<table name='t'>\n<headers><header name='a' fieldType='INT'/>"
                     + "<header name='b' fieldType='VARCHAR'/></headers>\n"
                     + "<row><field name='a'>1</field><field name='b'>x</field></row>\n</table>",
                     t.toXmlString());
        // With null arrays, getRows gives an empty array, but toXmlString gives null.
        assertEquals(0, new QueryResultTable("t", null, null, null).getRows().length);
        assertNull(new QueryResultTable("t", null, null, null).toXmlString());
        // An apostrophe in the table name and < and & in the data must still give XML the parser
        // accepts, with the name reading back unchanged.
        String xml = new QueryResultTable("it's", new String[] {"a<b"}, new String[] {"INT"},
                                          new String[][] {{"Q&A"}}).toXmlString();
        assertEquals("it's", XmlStringDoc.stringToNodeList(xml).next()
                     .getAttributeValue(new NameTableImpl().createName("name")));
    }

    @Test
    public void xmlTextBecomesANodeListOrNullWhenMalformed() {
        Node dummy = VirtualDoc.dummyNodeList().next();
        assertEquals("dummy", dummy.getName().toString());
        // getXmlString starts with the same dummy element that dummyNodeList yields.
        assertTrue(VirtualDoc.getXmlString().startsWith("<dummy>"));

        NodeIterator it = XmlStringDoc.stringToNodeList("<a x='1'>text</a>");
        Node a = it.next();
        // The top-level iterator yields the one root element, then null.
        assertNull(it.next());
        assertEquals("1", a.getAttributeValue(new NameTableImpl().createName("x")));
        assertEquals("text", a.getChildren().next().getData());
        // The unclosed b makes the text malformed, so null comes back instead of an exception;
        // plain text does the same.
        assertNull(VirtualDoc.stringToNodeList("<a><b></a>"));
        assertNull(XmlStringDoc.stringToNodeList("not xml"));
    }
}

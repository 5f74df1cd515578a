/*
 * Builds XT node lists, either by parsing XML text or by loading a NodeListData that emits SAX
 * events itself. Both paths load into an XT tree using LoadContextImpl and return the root's
 * children, logging the error and returning null on any exception. dummyNodeList parses the fixed
 * sample xmlString, whose row and field layout matches what QueryDoc.TableData emits.
 */
package MyNa.jspUtil;

import com.jclark.xsl.om.Name;
import com.jclark.xsl.om.NameTableImpl;
import com.jclark.xsl.om.Node;
import com.jclark.xsl.om.NodeIterator;
import com.jclark.xsl.sax.XMLProcessorImpl;
import com.jclark.xsl.tr.LoadContext;

import java.io.StringReader;
import java.util.Locale;

import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserFactory;

public class VirtualDoc {
    public static NodeIterator dummyNodeList () {
        return stringToNodeList (xmlString);
    }
    public static String getXmlString () {
        return xmlString;
    }
    /**
     * The parser class is named by a string, so ParserFactory creates it at run time; if the class
     * cannot be loaded, the catch returns null.
     */
    public static NodeIterator stringToNodeList (String xmlString) {
        try {
            LoadContextImpl lci = new LoadContextImpl ();
            Parser parser = ParserFactory.makeParser (
                    "com.sun.xml.parser.Parser");
            // never fetch external entities
            parser.setEntityResolver (new EntityResolver () {
                public InputSource resolveEntity (String publicId, String systemId) {
                    // Every external entity, whatever its public or system id, resolves to empty
                    // text, so a DOCTYPE reference contributes nothing.
                    return new InputSource (new StringReader (""));
                }
            });
            XMLProcessorImpl xp = new XMLProcessorImpl (parser);
            StringReader r = new StringReader (xmlString);
            InputSource source = new InputSource (r);
            Node root = xp.load (source, 0, lci,
                                 new NameTableImpl ());
            return root.getChildren ();
        } catch (Exception ex) {
            new Logger ().logIt ("blowup", ex);
            return null;
        }
    }
    /**
     * The InputSource given to load is empty because VirtualDocParser ignores it and replays qr
     * instead.
     */
    public static NodeIterator toNodeList (NodeListData qr) {
        Logger l = new Logger ();
        try {
            VirtualDocParser parser = new VirtualDocParser (qr);
            XMLProcessorImpl xp = new XMLProcessorImpl (parser);
            LoadContextImpl lci = new LoadContextImpl ();
            Node root = xp.load (new InputSource (), 0, lci,
                                 new NameTableImpl ());
            l.logIt (new StringBuffer ("got root node null=").append (
                    root == null).toString ());
            return root.getChildren ();
        } catch (Exception ex) {
            l.logIt ("blowup", ex);
            return null;
        }
    }
    // feeds SAX events from a NodeListData instead of parsing text
    private static class VirtualDocParser implements Parser {
        NodeListData nld;
        /**
         * Set by setDocumentHandler, which has to happen before parse, since parse sends its
         * events straight to this handler.
         */
        DocumentHandler h;
        VirtualDocParser (NodeListData nld) {
            this.nld = nld;
        }
        /**
         * Both parse overloads ignore their argument and replay nld into h.
         */
        public void parse (String s) throws SAXException {
            nld.parse (h);
        }
        public void parse (InputSource is) throws SAXException {
            nld.parse (h);
        }
        /**
         * The DTD, entity, error and locale setters do nothing, so those settings have no effect
         * on this parser.
         */
        public void setDTDHandler (DTDHandler handler) {
        }
        public void setDocumentHandler (DocumentHandler h) {
            this.h = h;
        }
        public void setEntityResolver (EntityResolver resolver) {
        }
        public void setErrorHandler (ErrorHandler handler) {
        }
        public void setLocale (Locale locale) throws SAXException {
        }
    }
    /**
     * Load settings shared by both paths: comments and processing instructions are kept, and
     * getStripSource answers false for every name.
     */
    private static class LoadContextImpl implements LoadContext {
        LoadContextImpl () {
        }
        public boolean getIncludeComments () {
            return true;
        }
        public boolean getIncludeProcessingInstructions () {
            return true;
        }
        public boolean getStripSource (Name name) {
            return false;
        }
    }
    /**
     * A source replays its content as SAX calls on h; TableData, for example, sends a full
     * document from startDocument to endDocument.
     */
    public interface NodeListData {
        public void parse (DocumentHandler h);
    }
    /**
     * Sample document for dummyNodeList: a dummy root element holding one row of ten named fields.
     */
    private static String xmlString = "<dummy>" +
                                      " <row>" +
                                      " <field name='Zip'>13346</field>" +
                                      " <field name='Day'>Saturday October 52,1953</field>" +
                                      " <field name='RecTime'>13:40 PM </field>" +
                                      " <field name='Temp'>37</field>" +
                                      " <field name='DayLo'>35 </field>" +
                                      " <field name='DayHi'>46 </field>" +
                                      " <field name='Precip'>60</field>" +
                                      " <field name='Warn'>Foggy, probable rain; caution in driving</field>" +
                                      " <field name='Tomorrow'>We will not have any weather tomorrow</field>" +
                                      " <field name='NextDay'>There will be weather nearby, but not on you.</field>" +
                                      " </row>" +
                                      "</dummy>";
}

// Stand-in, not the original: loads the events of a SAX1 parser into a tree of XT nodes.
package com.jclark.xsl.sax;

import com.jclark.xsl.om.Name;
import com.jclark.xsl.om.NameTable;
import com.jclark.xsl.om.Node;
import com.jclark.xsl.tr.LoadContext;

import java.io.IOException;
import java.util.Stack;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

public class XMLProcessorImpl {
    private final Parser parser;

    public XMLProcessorImpl (Parser parser) {
        this.parser = parser;
    }

    /**
     * Parses source and returns the document node, whose children are the top-level elements.
     * The document index is not used.
     */
    public Node load (InputSource source, int documentIndex, final LoadContext context,
                      final NameTable names) throws IOException, SAXException {
        final Node document = new Node (null, null);
        final Stack open = new Stack ();
        open.push (document);
        parser.setDocumentHandler (new HandlerBase () {
            public void startElement (String name, AttributeList attributes) {
                Node element = new Node (names.createName (name), null);
                for (int i = 0; i < attributes.getLength (); i++) {
                    element.setAttributeValue (names.createName (attributes.getName (i)),
                                               attributes.getValue (i));
                }
                ((Node) open.peek ()).appendChild (element);
                open.push (element);
            }
            public void endElement (String name) {
                open.pop ();
            }
            public void characters (char[] ch, int start, int length) {
                String text = new String (ch, start, length);
                Node parent = (Node) open.peek ();
                if (text.trim ().length () == 0 && parent.getName () != null
                        && context.getStripSource (parent.getName ())) {
                    return;
                }
                parent.appendChild (new Node (null, text));
            }
            public void processingInstruction (String target, String data) {
                if (context.getIncludeProcessingInstructions ()) {
                    ((Node) open.peek ()).appendChild (new Node (names.createName (target), data));
                }
            }
        });
        parser.parse (source);
        return document;
    }
}

// Stand-in, not the original: the SAX1 parser that ParserFactory.makeParser names, handing the
// parsing on to the JDK's own parser.
package com.sun.xml.parser;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderAdapter;

public class Parser extends XMLReaderAdapter {
    public Parser () throws SAXException {
        super ();
    }
}

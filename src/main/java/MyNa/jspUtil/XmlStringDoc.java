/*
 * Parses an XML string into a node tree and returns the root's children as an iterator, using a
 * load context that keeps whitespace, comments and processing instructions. Any parse failure is
 * logged and reported as null.
 */
package MyNa.jspUtil;

import com.jclark.xsl.om.Name;
import com.jclark.xsl.om.NameTable;
import com.jclark.xsl.om.NameTableImpl;
import com.jclark.xsl.om.Node;
import com.jclark.xsl.om.NodeIterator;
import com.jclark.xsl.sax.XMLProcessorImpl;
import com.jclark.xsl.tr.LoadContext;

import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserFactory;

public class XmlStringDoc {

public static
NodeIterator stringToNodeList(String s) {
    InputSource inputSource;
    LoadContext context;
    NameTable nameTable;

    context = new LoadContextImpl();
    nameTable = new NameTableImpl();


    try {
        inputSource =
            new InputSource(new StringReader(s));

        XMLProcessorImpl proc =
        new XMLProcessorImpl
        (ParserFactory.makeParser("com.sun.xml.parser.Parser"));


        // The returned children are the document's top-level nodes, including any comments and
        // processing instructions kept by the context.
        Node node = proc.load(inputSource,0,context,
                              nameTable);
        return node.getChildren();
    } catch (Exception e) {
      new Logger().logIt("blowup",e);
      return null;
    }
}


static
private class LoadContextImpl implements LoadContext {

LoadContextImpl() {
}

/**
 * Returning false for every element name keeps whitespace-only text.
 */
public boolean getStripSource(Name name) {
    return false;
}

public boolean getIncludeComments() {
    return true;
}

public boolean getIncludeProcessingInstructions() {
    return true;
}
} /* end LoadContextImpl */

}

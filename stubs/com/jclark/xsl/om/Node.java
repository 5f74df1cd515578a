// Stand-in, not the original: a node of the XT object model, the document, an element, a text or
// a processing instruction, with just what a caller needs to read the tree back.
package com.jclark.xsl.om;

import java.util.Hashtable;
import java.util.Vector;

public class Node {
    private final Name name;           // element or instruction name, null for text and document
    private final String data;         // text or instruction data
    private final Hashtable attributes = new Hashtable ();
    private final Vector children = new Vector ();

    public Node (Name name, String data) {
        this.name = name;
        this.data = data;
    }

    public Name getName () {
        return name;
    }

    public String getData () {
        return data;
    }

    public String getAttributeValue (Name attribute) {
        return (String) attributes.get (attribute);
    }

    public void setAttributeValue (Name attribute, String value) {
        attributes.put (attribute, value);
    }

    public void appendChild (Node child) {
        children.addElement (child);
    }

    public NodeIterator getChildren () {
        return new NodeIterator () {
            int i = 0;
            public Node next () {
                return (i < children.size ()) ? (Node) children.elementAt (i++) : null;
            }
        };
    }
}

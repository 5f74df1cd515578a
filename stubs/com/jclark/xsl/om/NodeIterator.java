// Stand-in, not the original: walks a list of XT nodes.
package com.jclark.xsl.om;

public interface NodeIterator {
    /** The next node, or null at the end. */
    Node next ();
}

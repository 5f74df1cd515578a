// Stand-in, not the original: what the XT loader asks of its caller while it builds a tree.
package com.jclark.xsl.tr;

import com.jclark.xsl.om.Name;

public interface LoadContext {
    /** Whether whitespace-only text is dropped inside elements of this name. */
    boolean getStripSource (Name elementName);
    boolean getIncludeComments ();
    boolean getIncludeProcessingInstructions ();
}

// Stand-in, not the original: makes the Names of the XT object model.
package com.jclark.xsl.om;

public interface NameTable {
    Name createName (String text);
}

// Stand-in, not the original: the XT object model's NameTable.
package com.jclark.xsl.om;

public class NameTableImpl implements NameTable {
    public Name createName (String text) {
        return new Name (text);
    }
}

// Stand-in, not the original: an element or attribute name of the XT object model, equal to any
// Name with the same text.
package com.jclark.xsl.om;

public class Name {
    private final String text;

    Name (String text) {
        this.text = text;
    }

    public boolean equals (Object o) {
        return (o instanceof Name) && text.equals (((Name) o).text);
    }

    public int hashCode () {
        return text.hashCode ();
    }

    public String toString () {
        return text;
    }
}

/*
 * Contract for objects that can render themselves as XML text.
 */
package MyNa.jspUtil;

public interface XmlOb {
public String toXmlString();
}

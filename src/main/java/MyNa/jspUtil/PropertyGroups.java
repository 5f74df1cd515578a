package MyNa.jspUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Properties read from a classpath resource in java.util.Properties syntax, split into groups.
 * Lines before the first [group] header are the top level; each [name] header starts a group.
 */
public class PropertyGroups {
    Properties top = new Properties ();
    Hashtable groups = new Hashtable ();

    public PropertyGroups (String name) throws IOException {
        InputStream in = PropertyGroups.class.getResourceAsStream (name);
        if (in == null) {
            throw new IOException ("no property resource " + name);
        }
        BufferedReader reader = new BufferedReader (new InputStreamReader (in, "ISO-8859-1"));
        Properties current = top;
        StringBuffer text = new StringBuffer ();
        String line;
        while ((line = reader.readLine ()) != null) {
            String trimmed = line.trim ();
            if (trimmed.startsWith ("[") && trimmed.endsWith ("]")) {
                current.load (new StringReader (text.toString ()));
                text.setLength (0);
                current = new Properties ();
                groups.put (trimmed.substring (1, trimmed.length () - 1).trim (), current);
            } else {
                text.append (line).append ('\n');
            }
        }
        reader.close ();
        current.load (new StringReader (text.toString ()));
    }

    public String getProperty (String key) {
        return top.getProperty (key);
    }

    public String getProperty (String key, String defaultValue) {
        return top.getProperty (key, defaultValue);
    }

    /**
     * The group's properties, or an empty Properties for an unknown group.
     */
    public Properties getProperties (String group) {
        Properties p = (Properties) groups.get (group);
        return (p == null) ? new Properties () : p;
    }

    /**
     * Enumerates the group names.
     */
    public Enumeration propertyKeys () {
        return groups.keys ();
    }
}

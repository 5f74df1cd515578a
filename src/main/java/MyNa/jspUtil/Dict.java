package MyNa.jspUtil;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * A Hashtable of strings with defaults on lookup, filled from a request's parameters or from
 * rows of name/value pairs.
 */
public class Dict extends Hashtable {

    public Dict () {
    }

    /**
     * Each request parameter under its name.
     */
    public Dict (HttpServletRequest request) {
        Enumeration names = request.getParameterNames ();
        while (names.hasMoreElements ()) {
            String name = (String) names.nextElement ();
            put (name, request.getParameter (name));
        }
    }

    public Dict (String[][] defs) {
        setDef (defs);
    }

    /**
     * Each row's entry 0 names its entry 1.
     */
    public void setDef (String[][] defs) {
        for (int i = 0; i < defs.length; i++) {
            put (defs[i][0], defs[i][1]);
        }
    }

    /**
     * The value, or "" when missing.
     */
    public String getDef (String key) {
        return getDef (key, "");
    }

    public String getDef (String key, String defaultValue) {
        Object value = get (key);
        return (value == null) ? defaultValue : value.toString ();
    }
}

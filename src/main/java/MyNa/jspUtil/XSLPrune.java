package MyNa.jspUtil;

import java.util.Hashtable;

/**
 * Each XSLPrune object has its own output limiting value.
 * These objects are held in a Hashtable keyed by an
 * arbitrary id given out by the callers.
 *
 * prune returns a possibly truncated portion of its input and
 * reduces the stored outLimit by the number of chars it returned.
 * A negative limit means no truncation at all.
 *
 * reset discards the limit stored for an id.
 */

public class XSLPrune {

private int outLimit;
private static Hashtable pruners = null;

private XSLPrune( int ol) {
    setOutLimit(ol);
}

public int getOutLimit() {
    return outLimit;
}

/**
 * The limit comes from odb only on the first call for an id, and later values are ignored. odb
 * must never be null, since intValue runs first.
 */
public static synchronized String prune( String id, String in, Double odb) {
    if (pruners == null) pruners = new Hashtable();
    int od = odb.intValue();
    XSLPrune top = (XSLPrune) pruners.get(id);
    if (top == null) {
        top = new XSLPrune(od);
        pruners.put(id,top);
    }
    String retVal;
    int ol = top.getOutLimit();
    // A negative limit is never changed, so that id stays unlimited until reset.
    if (ol < 0) {
        return in; // unlimited
    } else {
        int lc = in.length();
        // With limit 10, a 4-char input comes back whole and leaves 6. A following 8-char input
        // gives its first 6 chars and leaves 0. Every later call gives "".
        if (ol > lc) {
            // just use it all, reduce limit
            retVal = in;
            top.setOutLimit(ol - lc);
        } else {
            // truncate and return
            retVal = in.substring(0,ol);
            top.setOutLimit(0);
        }
    }
    return retVal;
}

public static synchronized void reset(String id) {
    if (pruners == null) return;
    pruners.remove(id);
}

public void setOutLimit(int size) {
    outLimit = size;
}

}

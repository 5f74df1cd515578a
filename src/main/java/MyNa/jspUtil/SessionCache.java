/*
 * Shares one Cache across the process and counts its users. getInstance creates the cache if
 * needed and adds a user; freeInstance removes one and, at zero, drops the instance, so the next
 * getInstance starts a new, empty cache.
 */
package MyNa.jspUtil;

public class SessionCache extends Cache {
    private static Cache instance = null;
    private static int clients = 0;

    public static synchronized boolean close () {
        clients = 0;
        instance = null;
        return true;
    }

    public static synchronized int freeInstance () {
        if (instance == null)
            return 0;
        clients--;
        if (clients == 0)
            close ();
        return clients;
    }

    public static synchronized Cache getInstance () {
        if (instance == null) {
            instance = new SessionCache ();
        }
        clients++;
        return instance;
    }

    protected void init () {
        super.init ();
    }
}

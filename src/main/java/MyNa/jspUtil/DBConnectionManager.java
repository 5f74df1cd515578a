package MyNa.jspUtil;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Servlet/applet-friendly control over JDBC drivers and connection pools configured from file.
 *<ul>
 * <li><b>dbUrl</b> database connection url
 * <li><b>dbUser</b> userid for getConnection
 * <li><b>dbPwd</b> password for getConnection
 * <li><b>dbInitSize</b> number of connections at startup
 * <li><b>dbMaxSize</b> number of connections to maintain
 * <li><b>dbTimeout</b> number msecs for timeout with blocking connection calls
 * <li><b>driver</b> property group whose keys are the driver class names
 *</ul>
 *All properties can be set per pool (i.e. dbUrl:, dbPwd: etc) in sub property groups
 */
public class DBConnectionManager extends Cache{
    /**local instance counter */
    private static int clients = 0;
    /** local static referenced instance of the connection manager. */
    private static Cache instance = null;
    /** default url, user, password, size and timeout values. */
    static String dbUser = null;
    static String dbPwd = null;
    static String dbUrl = null;
    static int dbTimeout = 100;
    static int dbInitSize = 2;
    static int dbMaxSize = 3;
    private static PropertyGroups pG;
    private static Hashtable drivers;

    /**
     * Error log Logger used for ouput of information on errors.
     */
    static Logger errLg;
    /**
     * Admin log Logger used for ouput of administrative events.
     */
    static Logger adminLg;
    /**
     * PasswordManager inner class used for password structured password files when invoking passwords from within the db itself.
     */
    protected class PasswordManager {
        Connection pwdConnection = null;
        PreparedStatement groupPwd = null;
        /**
         * Looks up a substitute url, user and password triple by matching all three given values.
         */
        final String queryStr = "SELECT groupUrl,groupUsr,groupPwd "
                 +" FROM PASSWORDS WHERE url=? AND usr=? and pwd=?" ;
        Authorization auth;
        boolean passAlong;

        /**
         * Store the basic url,user,pwd triple and prepare its connection
         */
        public PasswordManager (String baseUrl, String baseUsr, String basePwd, boolean alongmode) throws Exception {
            passAlong = alongmode;
            this.auth = new Authorization(baseUrl, baseUsr, basePwd);
            pwdConnection = DriverManager.getConnection(baseUrl, baseUsr, basePwd);
            groupPwd = pwdConnection.prepareStatement(queryStr);
        }
        /**
         *  checkPassword -  return the authorization matching the given triple
         */
        public Authorization checkPassword ( String passUrl, String passUsr, String Pwd ) throws Exception {
            Authorization auth;
            ResultSet result;

            groupPwd.setString(1,passUrl);
            groupPwd.setString(2,passUsr);
            groupPwd.setString(3,Pwd);
            result = groupPwd.executeQuery();

            // If no row matches, the request passes through unchanged when passAlong is set;
            // otherwise it keeps the url with an empty user and password.
            if (!result.next()) {
                result.close();
                if (passAlong) {
                    return (new Authorization(passUrl, passUsr, Pwd));
                } else {
                    return ( new Authorization(passUrl,"","") );
                }
            } else {
                auth = new Authorization(result.getString(1),result.getString(2),result.getString(3));

            }
            result.close();
            return auth;
        }
    }
    /**
     * Authorization - small struct for containing authorized connection request.
     */
    protected class Authorization {
        String url;
        String usr;
        String pwd;

        public Authorization (String  _url, String _usr, String _pwd) {
            this.url = _url;
            this.usr = _usr;
            this.pwd = _pwd;
        }
    }
    /**
     * Construct the connection manager.
     * <p>This constructor reads the defaults, the drivers and the connection pools
     * from /DBConnMgr.properties.
     */

    protected DBConnectionManager () throws Exception {
        super();
        // Every construction rereads the file and overwrites the static defaults and loggers.
        pG = new PropertyGroups("/DBConnMgr.properties");
        adminLg = new Logger(pG.getProperty("admin.log","DBadmin.log"));
        errLg = new Logger(pG.getProperty("err.log","DBerr.log"));

        dbUrl = pG.getProperty("dbUrl", dbUrl);
        dbUser = pG.getProperty("dbUser", dbUser);
        dbPwd = pG.getProperty("dbPwd", dbPwd);
        dbTimeout = topIntProp("dbTimeout", dbTimeout);
        dbMaxSize = topIntProp("dbMaxSize", dbMaxSize);
        dbInitSize = topIntProp("dbInitSize", dbInitSize);
        // Drivers are registered before any pool is built, because building a pool preloads
        // connections.
        initDrivers( pG.getProperties("driver"));

        String group;
        Enumeration groups = pG.propertyKeys();
        while (groups.hasMoreElements()) {
            group = (String) groups.nextElement();
            // Every top-level property group except "driver" is treated as a pool definition.
            if (!("driver").equals(group)) {
               this.initPool(group, pG.getProperties(group));
            }
        }
    }

    /** addDriver does just what it says, creating driver instances for use with pools */
    public void addDriver (String drvName ) throws Exception {
        if ((drvName == null) || (drvName.length() == 0)) {
            return;
        }

        // A driver name already registered is skipped, so each driver is registered only once.
        if (drivers.get(drvName) == null) {
            try {                  // check for driver name repeats, then load it with a catchall around class loading.
                Driver drv = (Driver) Class.forName(drvName).newInstance();
                DriverManager.registerDriver(drv);
                drivers.put(drvName,drv);
                adminLg.logIt("Registered JDBC driver: "+drvName);

            } catch (Exception e) {
                errLg.logIt("can't register JDBC driver: " +drvName);
                throw new Exception("can't register JDBC driver: " + drvName);
            }
        }
    }
    /** close frees the pools in batches of 10000 until fewer remain, then deregisters the drivers */
    public static synchronized boolean close ( ) throws Exception {
        // Resets the client count however many holders remain. The loop then frees pools in
        // batches of 10000 while each batch is filled completely. With 25000 pools, the passes
        // free 10000, 10000 and 5000; the last pass returns 5000 and the loop stops. Requires a
        // constructed instance, otherwise instance and drivers are null.
        clients = 0;
        while (instance.freeSpace(10000) == 0) {};
        // Clearing the instance makes the next getInstance build a new manager and reread the
        // properties.
        instance = null;
        Enumeration driverNames = drivers.keys();

        String name;
        while (driverNames.hasMoreElements()) {
            name = (String) driverNames.nextElement();
            try {
                DriverManager.deregisterDriver((Driver)drivers.get(name)); 
                adminLg.logIt("Deregistered driver "+name); 
            } catch (Exception e) {
                String message = "failed to deregister driver "+name;
                errLg.logIt(message);
                throw new Exception(message);
            }
        }
        return true;
    }
    /**
     * freeInstance drops one client and closes the manager when none remain.
     * @return the number of clients left
     */
    public static synchronized int freeInstance () {
        // With no manager there is nothing to release; the count stays 0.
        if (instance == null) {
            return 0;
        }
        clients-- ;
        adminLg.logIt("freed instance of connectionmanager, leaving "+clients);
        // The last release closes every pool and deregisters the drivers.
        if (clients == 0) {
            try {
                close();
                adminLg.logIt("closed connection manager");
            } catch (Exception e) {
                errLg.logIt("freeInstance ",e);
            }
        }
        return clients;
    }


    /**
     * freeItem overrides the generice freeItem in the parent class to close connectionpools.
     * @param o - Object assumed to be a DBConnectionPool and closed, otherwise errlogged.
     */
    public boolean freeItem (Object o ) {
        // Only pools are closed. freeSpace removes any other entry from the cache anyway.
        if (!(o instanceof DBConnectionPool)){
            errLg.logIt("non-connectionpool in DBConnectionManager cache!"+o);
            return false;
        }
        ((DBConnectionPool)o).close();
        return true;
    }

    /**
     * getConnectionPool Allocate a connectionpool relative to the parameters in the parameter set.
     *
     */
    public synchronized DBConnectionPool getConnectionPool (String url, String usr, String pwd )  throws Exception {
        DBConnectionPool pool;
        // A null or empty url falls back to the default dbUrl. If that is also missing, an
        // exception is thrown.
        if ((url == null) || (url.length() == 0)) {
            url = dbUrl;
        }
        if ( (url == null) || (url.length() == 0 )) {
            throw new Exception("no dbUrl for connection pool");
        }

        // Pools are keyed three levels deep by url, user and password; a null user or password is
        // keyed as "".
        pool = (DBConnectionPool) this.get(url, usr, pwd);
        if (pool != null) {
            adminLg.logIt("retrieved pool for "+url+"--"+usr);
            return pool;
        }
        // The new pool preloads dbInitSize connections. If one fails, the exception propagates and
        // nothing is cached.
        pool  = new DBConnectionPool(url+"--"+usr, url , usr, pwd
                                   , dbTimeout, dbInitSize, dbMaxSize, errLg, adminLg);
        this.put(url ,usr ,pwd ,pool);
        adminLg.logIt("created new pool "+url+"--"+usr+" "+new Date());
        return pool;
    }
    /**
     * getInstance Guaranteed single DBConnectionManager instance.
     * @returns the instance for the manager
     */
    public static synchronized Cache getInstance () {
        try {
            if (instance  == null) {
                // If construction fails, the trace is printed, null is returned and clients is not
                // incremented.
                instance = new DBConnectionManager();
            }
            // Each successful call adds one client, which must be balanced by a freeInstance call.
            clients++;
            adminLg.logIt("added new ConnectionManager instance");
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getInt get an Integer from an integer property.
     * @returns integer property - i, if not null otherwise pg.getProperty (so defaults to hierarchy) or defaultVal
     */
    private int getInt ( Properties pg, String intKey, int defaultVal) throws Exception {
        int i = defaultVal;
        // Lookup order is the pool's group, then the top-level property, then defaultVal. For
        // example, if a group lacks dbMaxSize and the top level has dbMaxSize=5, the result is 5.
        String intVal = pg.getProperty(intKey, pG.getProperty(intKey));
        if (intVal != null) {
            i = parseIntProp(intKey, intVal);
        }
        return i;
    }
    /**
     * init initialise the superclass
     */
    protected void init (){
    	// This runs from the Cache constructor, before this class's constructor body reads the
    	// properties.
    	super.init();
    }
    
    /**
     * initDrivers register each driver named by a key of the drivers group.
     * @param drvProps drivers property group.
     */
    protected void initDrivers (Properties drvProps) throws Exception {
        drivers = new Hashtable();
        for (Enumeration e = drvProps.keys() ; e.hasMoreElements() ;) {
            this.addDriver((String) e.nextElement());
        }
    }
    /**
     * initPool initialize a ConnectionPool with these properties when the manager is constructed.
     * @param poolName name of this pool's property group
     * @param pG its particular set of properties
     *
     * Don't forget that the pool will eventually be accessed via get,
     * a la get(dbUrl, dbUser, dbPwd)
     */
    private void initPool (String poolName, Properties pG) throws Exception {
        String url;
        // The parameter pG shadows the static top-level group here. The url, user and password
        // fall back to the top-level defaults read by the constructor.
        url = pG.getProperty("dbUrl", dbUrl);
        if ( (url == null) || (url.length() == 0) ){
            String message = "No dbUrl for connection pool "+poolName+" in "+pG;
            errLg.logIt(message);
            throw new Exception(message);
        }
        String usr = pG.getProperty("dbUser", dbUser);
        String pwd = pG.getProperty("dbPwd", dbPwd);
        int timeVal = getInt(pG, "dbTimeout", dbTimeout);
        int maxVal = getInt(pG, "dbMaxSize", dbMaxSize);
        int initVal = getInt(pG, "dbInitSize", dbInitSize);
        // Stored under the same url, user and password triple that getConnectionPool looks up. A
        // later group with the same triple replaces this entry.
        this.put(url, usr, pwd, new DBConnectionPool(url+"--"+usr
                                   , url
                                   , usr, pwd
                                   , timeVal
                                   , initVal
                                   , maxVal
                                   , errLg
                                   , adminLg));
        adminLg.logIt("created pool "+poolName+" for "+url+"--"+usr+" "+new Date());
    }
    /**
     * parseIntProp return a properly parsed integer or raise an exception.
     * <br>called from within getInt and topIntProp
     * @param intKey the name of the property (for error messages)
     * @param intVal the value of the property
     * @return parsed integer intVal
     */
    private int parseIntProp (String intKey, String intVal ) throws Exception {
        try {
            // Whitespace, decimals, null and values outside the int range all fail to parse and
            // are reported with the key name.
            return Integer.parseInt(intVal);
        } catch (Exception e)  {
            String message = "DBConnectionManager: integer key "+intKey+"='"+intVal+"'";
            errLg.logIt(message);
            throw new Exception(message);
        }
    }
    /**
     *  topIntProp get an Integer from the toplevel Integer property
     */
    private int topIntProp (String intKey, int defaultVal ) throws Exception {
        // Reads only the top-level properties, never a pool group.
        String intVal = pG.getProperty(intKey);
        if (intVal == null) {
            return defaultVal;
        }
        return parseIntProp(intKey, intVal);
    }
}

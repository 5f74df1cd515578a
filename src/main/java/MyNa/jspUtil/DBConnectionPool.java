package MyNa.jspUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;

/**
 * implements a single connnection pool.
 * <p>JDBC URL points to the the "what",
 * <ul> 
 * <li><b>poolName</b>often the same as the URL for objects.
 * <li><b>url</b> being of the standard jdbc:subprotocol:subname 
 * <li><b>maxSize</b> being the limit to connections available 
 * <li><b>initSize</b> the number of connections loaded initially
 * <li><b>inUse</b> being the count of checked out connections
 * <li><b>Q</b> being a pointer to the queue of checked in connections.
 * </ul>
 * <br>number of retries is done serially, with wait.
 */ 
public class DBConnectionPool {  
    Queue Q;                    // connection queue A FIFO queue of Connections
    int maxSize;                // limit to number of connections
    int initSize;               // number of connections loaded initially
    int inUse;                  // number of connections in use
    int timeout;                // msecs wait for connection
    String poolName;            // what we use to keep track of the pool in the hash
    String dbUrl, dbUser, dbPwd;// jdbc url and credentials
    Logger errLg,adminLg;       // error and admin logging

    /**
     * DBConnectionPool Pool constructor
     * @param poolName name for logging and table operation
     * @param dbUrl connection pool url: jdbc:subprotocol:driver
     * @param dbUser user name for db
     * @param dbPwd password to be applied 
     * @param timeout blocking time in msecs
     * @param initSize number of connections at startup
     * @param maxSize size limite for number to maintain, -1 means no limit
     * @param errLg error logger instance
     * @param adminLg event logger instance
     */
    public DBConnectionPool (String poolName, String dbUrl, String dbUser, String dbPwd
                                            , int timeout, int initSize, int maxSize, Logger errLg, Logger adminLg)
                                            throws Exception
    {
        this.poolName = poolName;
        this.dbUrl = dbUrl;
        this.dbUser = dbUser;
        this.dbPwd = dbPwd;
        // Null credentials become "" so that newConnection can test the length; an empty user
        // means a url-only connection.
        if (this.dbUser == null) {
            this.dbUser = "";
        }
        if (this.dbPwd == null) {
            this.dbPwd = "";
        }
        this.maxSize = maxSize;
        this.initSize = initSize;
        this.timeout = timeout;               // msecs
        this.errLg =  errLg;
        this.adminLg =  adminLg;
        Q = new Queue();
        inUse = 0;
        adminLg.logIt("DBConnectionPool init for "+poolName); 
        // Each of initSize connections must open, or construction fails on the first one that does
        // not.
        preload(initSize);
    }

    /**
     * close remove all connections from the Q and close them
     */ 
    public synchronized void close ( ) {
        Connection con;
        // Only idle queued connections are closed. Checked-out connections are counted in the log
        // but left open.
        while (!Q.isEmpty()) {      
            if ( (con =  popConnection()) != null) {
                try {
                    con.close();
                    adminLg.logIt("closed connection in pool "+poolName);
                } catch (SQLException e) {
                    errLg.logIt("err in closing "+poolName,e);
                }
            }
        }
        if (inUse > 0) {
            errLg.logIt("close "+poolName+" with "+inUse+" still connected");
        } else {
            adminLg.logIt("closed "+poolName);
        }
    }

    /**
     * freeConnection returns a connection to the connection pool, after you're done.
     * <br>synchronized on self to enforce single update.
     * @param con checked in connection
     */ 
    public synchronized void freeConnection ( Connection con )  {
        // The connection is queued again and inUse drops. notifyAll wakes callers waiting in
        // getConnection(int).
        Q.append(con);
        inUse--;
        notifyAll();
    }

    /**
     * getConnWait get a connection with blocking and timeout.
     * <br>The calling procedure needs to do its thing equally in blocked and unblocked cases
     * @return a connection, 
     */ 
    public Connection getConnWait ( )  {
        return getConnection(timeout);
    }

    /**
     * synchronized Retrieve a connection
     * <br>reuse queuestack preferrentially 
     * <br>or create a new one if not too many out already
     * <br>or return null to caller if too many out already
     * @returns one connection or null when all in use 
     */ 
    public synchronized Connection getConnection ( ) {
        Connection con;

        if ((con = popConnection()) == null) {
            // A negative maxSize means no limit. Otherwise a new connection is opened only while
            // fewer than maxSize are checked out.
            if ( (maxSize < 0) || (inUse < maxSize )) {
                con = newConnection();
            }
        }
        // newConnection returns null on failure, and then inUse is unchanged.
        if (con != null) {
            inUse++;    // synchronized, so can't get another in to the same member while we're about it
        }
        return con;
    }
    /**
     * Retrieve a connection, blocking
     * <br> int timeout is maxwait, msecs for blocking
     * <br> keep trying until timeout is exceeded
     * @return Connection or null
     */ 
    public Connection getConnection ( int timeout ) {
        // The deadline is the current time plus timeout. A timeout of 0 or less makes the loop
        // test fail after the first try, so wait(0), which would block indefinitely, is never
        // reached.
        long now = new Date().getTime()+timeout;
        Connection con;

        while (((con = getConnection()) == null) && (now > (new Date().getTime())) ){
            try {
                synchronized (this) {
                    // Each wait lasts up to the full timeout and may start just before the
                    // deadline. With timeout 100, a pass starting at 99 ms can return near 199 ms.
                    wait(timeout);
                }
            } catch (InterruptedException e) {
                // An interrupted caller stops waiting and keeps its interrupt status.
                Thread.currentThread().interrupt();
                break;
            };
        }
        return con;
    }


    /**
     * Prepare a new connection
     * <br>Because the JDBC authorization is database-specific
     * <br>I handle it here. Without a user (an empty string),
     * <br>the connection is made from the url alone
     * @return a newly created connection to the database at dbUrl, or null on failure
     */
    private Connection newConnection () {
        Connection con = null;
        adminLg.logIt("newConnection for pool "+poolName+"; "
                +dbUser); 
        try {
            // With an empty user, only the url is passed to DriverManager.
            if (dbUser.length() == 0) {          // no user name
                con = DriverManager.getConnection(dbUrl);
            } else {
                con = DriverManager.getConnection(dbUrl, dbUser, dbPwd);
            }   
        } catch (SQLException  e) {   // connection exception
            // A failure is logged and null is returned; callers treat null as no connection
            // available.
            errLg.logIt( "no newConnection for "+dbUrl,e);
        }
        return con;
    }
    /**
     * synchronized Retrieve a  connection
     * @return the first connection that is not closed, looping past closed ones, or null.
     */ 
    public synchronized Connection popConnection () {
        Connection con ;

        while (!Q.isEmpty()) {
            try {
                con = (Connection) Q.next();
                // Closed connections are skipped and never handed out.
                if (con.isClosed()) {
                    adminLg.logIt("REJECT: connection in "+poolName+" was closed");
                    continue;
                }
                return con;
            }  catch (Exception e) { //whatever happened - the next one should work
                errLg.logIt("DBConnectionPool.popConnection: ",e);
            }
        }
        return null;
    }
    /**
     * Preload this many connections onto the queue
     */ 
    public  void preload(int preInit ) throws Exception {
        Connection con;
        // Preloaded connections are queued as idle and do not count toward inUse.
        for (int i = 0; i<preInit ; i++){
            con = newConnection();
            if (con == null) {
                // The first failure stops the preload and closes the connections already queued.
                close();
                throw new Exception("connection failure in "+dbUrl);
            }
            Q.append(con);
        }
    }        

}

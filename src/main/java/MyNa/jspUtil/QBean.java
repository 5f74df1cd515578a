/*
 * Prepares database queries from servlet requests and picks the page each request goes to.
 * configure builds the DBHandler and the target table once, since later calls see dbH already set
 * and do nothing. doCommand must then run for each request: it copies the request into requestDict
 * and registers the session in the shared SessionCache under its id, so QueryDoc can later reach
 * this bean by that token. queryResult hands requestDict to the DBHandler, and whereTo maps the
 * request's target or query key to a destination through targets.
 */
package MyNa.jspUtil;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class QBean {
    /**
     * Stays null until the first configure call; once it is set, later configure calls have no
     * effect.
     */
    DBHandler dbH = null;
    /**
     * Maps a target or query key from the request to the destination that whereTo returns.
     */
    Dict targets = null;
    /**
     * Replaced on each doCommand call; queryResult and whereTo read it, so doCommand has to run
     * before them.
     */
    Dict requestDict = null;
    Logger lg = new Logger();

    public QBean() {
    }

    /**
     * Positional form: params holds driver, database name, then an optional user and password;
     * each columnSpecs row gives a field name followed by its type.
     */
    public void configure(String[] params, String[][] columnSpecs,
                          String[][] targets) throws SQLException {
        if (dbH == null) {
            this.targets = new Dict();
            this.targets.setDef(targets);
            this.dbH = makeDBHandler(params, columnSpecs);
        }
    }

    /**
     * Named form: params are key/value pairs read as a Dict, and each columnSpecs row also carries
     * a storage spec in column 2.
     */
    public void configure(String[][] params, String[][] columnSpecs,
                          String[][] targets) throws SQLException {
        if (dbH == null) {
            this.targets = new Dict();
            this.targets.setDef(targets);
            this.dbH = makeDBHandler(params, columnSpecs);
        }
    }

    public void doCommand(HttpServletRequest request) {
        requestDict = new Dict(request);
        lg.logIt(new StringBuffer("request=").append(requestDict)
                                                 .toString());
        setupRequestDict();
        HttpSession session = request.getSession(true);
        String token = session.getId();
        Cache cache = SessionCache.getInstance();
        // The session id is the token later passed to QueryDoc.queryResult to find this session
        // and the bean stored in it.
        cache.put(token, session);
        XSLPrune.reset(token);
    }

    public Dict getRequestDict() {
        return requestDict;
    }

    public Dict getTargets() {
        return targets;
    }

    private DBHandler makeDBHandler(String[] params, String[][] columnSpecs)
                             throws SQLException {
        String dbDriver = params[0];
        String dbName = params[1];
        // With params {driver, name}, both user and password stay null; fewer than two entries
        // throws on the index access.
        String dbUser = (params.length < 3) ? null : params[2];
        String dbPwd = (params.length < 4) ? null : params[3];
        String[] fieldNames = Misc.column(0, columnSpecs);
        String[] fieldTypes = Misc.column(1, columnSpecs);
        return new DBHandler(dbDriver, dbName, dbUser, dbPwd, fieldNames,
                             fieldTypes);
    }

    private DBHandler makeDBHandler(String[][] params, String[][] columnSpecs)
                             throws SQLException {
        Dict dbParams = new Dict(params);
        // The log shows every parameter but the password.
        Dict shownParams = (Dict) dbParams.clone();
        shownParams.remove("dbPwd");
        lg.logIt(new StringBuffer("dbParams=").append(shownParams)
                                              .toString());
        String dbDriver = dbParams.getDef("dbDriver");
        String dbName = dbParams.getDef("dbName");
        String dbUser = dbParams.getDef("dbUser");
        String dbPwd = dbParams.getDef("dbPwd");
        String dbDateFormat = dbParams.getDef("dbDateFormat");
        String[] fieldNames = Misc.column(0, columnSpecs);
        String[] fieldTypes = Misc.column(1, columnSpecs);
        String[] fieldStorageSpec = Misc.column(2, columnSpecs);
        DBHandler dbH = new DBHandler(dbDriver, dbName, dbUser, dbPwd,
                                      fieldNames, fieldTypes, fieldStorageSpec);
        // A date format is applied only when it is non-empty; otherwise setDateFormat is not
        // called.
        if (dbDateFormat.length() > 0)
            dbH.setDateFormat(dbDateFormat);
        return dbH;
    }

    public QueryResult queryResult() throws SQLException {
        lg.logIt(new StringBuffer("QBean.queryResult on ").append(requestDict
                                                                  .toString())
                                                          .toString());
        return dbH.getQueryResult(requestDict);
    }

    private void setupRequestDict() {
        // hook for adjusting requestDict before the query is chosen,
        // e.g. redirecting to another query or filling in missing parameters
    }

    public String whereTo() throws Exception {
        lg.logIt(new StringBuffer("in whereTo, requestDict=").append(requestDict)
                                                            .toString());
        lg.logIt(new StringBuffer("in whereTo, targets=").append(targets)
                                                         .toString());
        // The target key wins and query is the fallback. For example, with target absent and
        // query=byZip the key is byZip, and the result is the entry for byZip in targets, or the
        // empty default when none is defined.
        String targetKey = requestDict.getDef("target", "");

        if (targetKey.length() == 0) {
            targetKey = requestDict.getDef("query", "");
        }

        if (targetKey.length() == 0) {
            throw new Exception("must define 'query' or 'target'");
        }

        lg.logIt(new StringBuffer(
                         "whereTo: targetType=").append(targetKey).append(
                                                        ", target=").append(
                 targets.getDef(targetKey, "")).toString());
        return targets.getDef(targetKey, "");
    }
}

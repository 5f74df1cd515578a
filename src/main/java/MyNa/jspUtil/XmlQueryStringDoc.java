/*
 * Looks up a session by id, takes its "qBean" attribute, and turns that bean's query result into a
 * node iterator by rendering it as XML text and reparsing it through the inherited
 * stringToNodeList.
 */
package MyNa.jspUtil;

import com.jclark.xsl.om.NodeIterator;

import java.sql.SQLException;

import javax.servlet.http.HttpSession;

public class XmlQueryStringDoc extends XmlStringDoc {

public static
NodeIterator queryResult(String sessionId)
throws SQLException
{

    Logger logger = new Logger();
    HttpSession session;
    QBean qbean;
    NodeIterator nodeResult;
    String queryResultStr;

        logger.logIt("queryResult " + sessionId);


    session = (HttpSession)
    SessionCache.getInstance().get(sessionId);
    SessionCache.freeInstance();

    // A missing session or bean yields null rather than an exception.
    if (session == null)  {
        return null;
    }

        logger.logIt("nonnull session");


    qbean = (QBean) session.getValue("qBean");

    if (qbean == null) {
        return null;
    }

    logger.logIt("nonnull bean");

   
    queryResultStr = 
        qbean.queryResult().toXmlString();

    nodeResult = stringToNodeList(queryResultStr);

    return nodeResult;
} /* end queryResult */

}

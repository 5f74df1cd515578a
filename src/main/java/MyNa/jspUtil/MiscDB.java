/*
 * Static JDBC helpers that build INSERT and CREATE TABLE statements from column arrays and turn
 * result sets into string arrays, matrices and label-keyed tables. The matrix readers walk a
 * result set with next(), read each row through resultRowValues, gather the rows in a Vector,
 * convert it with vectorToStringMatrix and close the set.
 */
package MyNa.jspUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class MiscDB
{
  /**
   * Builds INSERT INTO name VALUES (?, ?, ?) for three labels; only the number of labels is used,
   * so parameters bind by position in the table's own column order, and zero labels gives VALUES
   * ().
   */
  public static PreparedStatement createInserter(String tableName, String[] labels, Connection myConn) throws SQLException
  {
    int numCols=labels.length;

    String sql="INSERT INTO "+tableName+" "+"VALUES ";
    sql+="(";
    if(numCols>0)
      {
	sql+="?";
      }
    for(int i=1; i<numCols; i++)
      {
	sql+=", ";
	sql+="?";
      }
    sql+=")";
    return myConn.prepareStatement(sql);
  }

  /**
   * Returns a log holding the built SQL followed by any stack traces, so a log with no trace means
   * each step succeeded; typeNames must be at least as long as colNames.
   */
  public static String createTable(Statement theStatement, String tableName, String[] colNames,
				   String[] typeNames, boolean deleteRows)
  {
    String results="";

    try
      {
	int numCols=colNames.length;

	String createStr="CREATE TABLE "+tableName+" ";
	createStr+="(";
	if(numCols>0)
	  {
	    createStr+=colNames[0]+" "+typeNames[0];
	  }
	for(int i=1; i<numCols; i++)
	  {
	    createStr+=", "+colNames[i]+" "+typeNames[i];
	  }
	createStr+=")";
	results+="createStr="+createStr+"\n";


	// Creation errors are caught here so that the row deletion below still runs, for example when
	// the table already exists.
	try
	  {
	    theStatement.execute(createStr);
	  }
	catch(SQLException e)
	  {
	    StringWriter sw=new StringWriter();
	    e.printStackTrace(new PrintWriter(sw));
	    results+=sw.toString();
	  }

	if(deleteRows)
	  {
	    theStatement.execute("DELETE * FROM "+tableName);
	  }
      }
    catch(SQLException e)
      {
	StringWriter sw=new StringWriter();
	e.printStackTrace(new PrintWriter(sw));
	results+=sw.toString();
      }

    return results;
  }

  /**
   * Reads only the row the cursor is on, so the caller must have called next() first; JDBC columns
   * start at 1, hence i+1.
   */
  public static String[] resultRowValues(ResultSet theResultSet) throws SQLException
  {
    int numCols=resultSetColumnCount(theResultSet);
    String[] results=new String[numCols];
    for(int i=0; i<results.length; i++)
      {
	results[i]=theResultSet.getString(i+1);
      }
    return results;
  }

  /**
   * Consumes and closes the set; a set with no rows gives null, because vectorToStringMatrix
   * returns null for an empty Vector, and an SQLException also gives null.
   */
  public static String[][] resultRowsToRowMatrix(ResultSet theResultSet)
  {
    try
      {
	Vector theVector=new Vector();
	while(theResultSet.next())
	  {
	    String[] tmp=resultRowValues(theResultSet);
	    theVector.addElement(tmp);
	  }
	theResultSet.close();
	return vectorToStringMatrix(theVector);
      }
    catch(SQLException e)
      {
	e.printStackTrace();
	try { theResultSet.close(); } catch(SQLException e2) { }
      }
    return null;
  }

  public static String[][] resultRowsToStringMatrix(ResultSet theResultSet)
  {
    try
      {
	Vector theVector=new Vector();
	// Row 0 holds the column labels, so a set with no data rows still yields a one-row matrix.
	String[] labels=resultSetLabels(theResultSet);
	theVector.addElement(labels);
	while(theResultSet.next())
	  {
	    String[] tmp=resultRowValues(theResultSet);
	    theVector.addElement(tmp);
	  }
	theResultSet.close();
	return vectorToStringMatrix(theVector);
      }
    catch(SQLException e)
      {
	e.printStackTrace();
	try { theResultSet.close(); } catch(SQLException e2) { }
      }
    return null;
  }

  public static Hashtable resultSetAsHashTable(ResultSet theResultSet) throws SQLException
  {
    Hashtable results=new Hashtable();
    if(theResultSet==null) return results;

    String[] labels=resultSetLabels(theResultSet);
    results=resultSetAsHashTable(labels, theResultSet, results);

    return results;
  }

  /**
   * Puts each label with the current row's value at the same position into ht and returns that
   * same table; a repeated label keeps the later column, and a SQL NULL value makes Hashtable.put
   * throw NullPointerException.
   */
  public static Hashtable resultSetAsHashTable(String[] labels, ResultSet theResultSet, Hashtable ht) throws SQLException
  {
    if(theResultSet==null) return ht;

    for(int i=1; i<=labels.length; i++)
      {
	ht.put(labels[i-1], theResultSet.getString(i));
      }

    return ht;
  }

  public static int resultSetColumnCount(ResultSet theResultSet) throws SQLException
  {
    ResultSetMetaData theMetaData=theResultSet.getMetaData();
    return theMetaData.getColumnCount();
  }

  public static String[] resultSetLabels(ResultSet theResultSet) throws SQLException
  {
    ResultSetMetaData theMetaData=theResultSet.getMetaData();
    String[] results=new String[theMetaData.getColumnCount()];
    for(int i=0; i<results.length; i++)
      {
	results[i]=theMetaData.getColumnLabel(i+1);
      }
    return results;
  }

  public static String[] resultSetTypes(ResultSet theResultSet) throws SQLException
  {
    ResultSetMetaData theMetaData=theResultSet.getMetaData();
    String[] results=new String[theMetaData.getColumnCount()];
    for(int i=0; i<results.length; i++)
      {
	results[i]=theMetaData.getColumnTypeName(i+1);
      }
    return results;
  }

  public static String[][] vectorToStringMatrix(Vector theVector)
  {
    if(theVector==null || theVector.size()==0)
      {
	return null;
      }

    // The rows are the Vector's own arrays, not copies; an element that is not a String[] throws
    // ClassCastException.
    String[][] retVal=new String[theVector.size()][];
    for(int i=0; i<retVal.length; i++)
      {
	String[] tmp=(String[])theVector.elementAt(i);
	retVal[i]=tmp;
      }
    return retVal;
  }

}

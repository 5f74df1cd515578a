/*
 * Reads text files whole or as a reader, and rewrites lines that start with $$SUBST. substLines
 * reads a file line by line, passes each line through substLine and joins the results; substLine
 * takes the delimiter between the first two colons and hands the remaining text, delimiter and
 * value table to Misc.stringDelimSubst.
 */
package MyNa.jspUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class MiscFile
{

  public MiscFile()
  {
  }

  /**
   * Each line gets a trailing \n, so a last line without one gains it; a missing or unreadable
   * file yields what was read so far, empty if nothing was.
   */
  public static String fileToString(String filename)
  {
    String results = "";
    String nextline = "";
    BufferedReader bis = null;
    try
      {
	FileReader inputStream = new FileReader(filename);
	bis=new BufferedReader(inputStream);
	while ((nextline = bis.readLine())!= null)
	  {
	    results += nextline+"\n";
	  }
	bis.close();
	return results;
      }
    catch(IOException e)
      {
	try
	  {
	    if (bis != null)
	      {
		bis.close();
	      }
	  }
	catch(IOException ee)
	  {
	  }
      }
    return results;
  }

  /**
   * Decodes with the platform default charset in 4096-char chunks; any failure returns null rather
   * than partial content.
   */
  public static StringBuffer fileToStringBuffer(String filename)
  {
    // Create return string buffer
    StringBuffer results = new StringBuffer();
    // Create input stream reader
    InputStreamReader reader = null;
    		
    try 
      {					
	// Open a stream to the file
	reader = new InputStreamReader(new FileInputStream(filename));
					
	// Create input buffer/counter
	char[] buffer = new char[4096];
	int charCount = 0;
					
	// Read until the end of the stream
	while ((charCount = reader.read(buffer)) != -1)
	  {
	    // Append buffer to string buffer
	    results.append(buffer, 0, charCount);
	  }
      } 
    catch (Exception err) 
      {
	// Output error message
	err.printStackTrace();
	results = null;
      }
    finally
      {
	if (reader != null)
	  {
	    try
	      {
		reader.close();
	      }
	    catch (Exception e) { }
	  }
      }
		
    // Return file contents
    return results;
  }
	
  /**
   * The caller owns the returned reader and must close it; null means the file could not be
   * opened.
   */
  public static BufferedReader getBufferedReader(String filename)
  {
    try
      {
	FileReader reader = new FileReader(filename);
	if (reader == null) return null;
	BufferedReader buffer = new BufferedReader(reader);
	return buffer;
      }
    catch (Exception err)
      {
	err.printStackTrace();
	return null;
      }
  }

  public static String substLine(String cmd, Hashtable values)
  {
    //$$SUBST...:delim:text

    String CMD="$$SUBST"; 
    if(cmd==null) return "";
    if(!cmd.startsWith(CMD)) return cmd;               //field cmd doesn't match my cmd
    try
      {
	// For $$SUBST:|:a|b the delimiter is | and the text is a|b; with fewer than two colons
	// substring throws and the line is returned unchanged.
	int firstColonIndex=cmd.indexOf(':');
	int secondColonIndex=cmd.indexOf(':', firstColonIndex+1);
	String cmdStr=cmd.substring(2, firstColonIndex);            //drop first double dollar
	String delim=cmd.substring(firstColonIndex+1, secondColonIndex);
	cmd=cmd.substring(secondColonIndex+1, cmd.length());
	return Misc.stringDelimSubst(cmd, delim, values);
      }
    catch(Exception e)
      {
	// malformed line: return it as it stands
      }
    // If the substitution call itself throws, cmd has already been cut to the text after the
    // second colon, so that text is returned.
    return cmd;
  }
  
  public static String substLines(String filename, String delimiters)
  {
    return substLines(filename, Misc.splitDelimHash(delimiters));
  }

  public static String substLines(String filename, Hashtable ht)
  {
    String results = "";
    String nextline = "";
    BufferedReader bis = null;
    try
      {
	FileReader inputStream = new FileReader(filename);
	bis=new BufferedReader(inputStream);
	while ((nextline = bis.readLine())!= null)
	  {
	    // The newline is added before substitution, so it ends up inside the text handed to
	    // substLine.
	    nextline+="\n";
	    nextline=substLine(nextline, ht);
	    results += nextline;
	  }
	bis.close();
	return results;
      }
    catch(IOException e)
      {
	try
	  {
	    if (bis != null)
	      {
		bis.close();
	      }
	  }
	catch(IOException ee)
	  {
	  }
      }
    return results;
  }

}

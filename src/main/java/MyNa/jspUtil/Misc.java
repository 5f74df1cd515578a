package MyNa.jspUtil;

import java.util.Hashtable;
import java.util.regex.Pattern;

public class Misc
{

  public Misc()
  {
  }

  /**
   * The i-th entry of each row.
   */
  public static String[] column(int i, String[][] rows)
  {
    String[] results=new String[rows.length];
    for(int r=0; r<rows.length; r++)
      {
	results[r]=rows[r][i];
      }
    return results;
  }

  /**
   * Replaces each name that stands between a pair of delim with its value in values. A name with
   * no value is left as it stands, delimiters included.
   */
  public static String stringDelimSubst(String text, String delim, Hashtable values)
  {
    StringBuffer results=new StringBuffer();
    int start=0;
    int open;
    while((open=text.indexOf(delim, start))>=0)
      {
	int close=text.indexOf(delim, open+delim.length());
	if(close<0) break;
	Object value=values.get(text.substring(open+delim.length(), close));
	if(value==null)
	  {
	    // the closing delimiter may open the next pair
	    results.append(text.substring(start, close));
	    start=close;
	  }
	else
	  {
	    results.append(text.substring(start, open)).append(value);
	    start=close+delim.length();
	  }
      }
    results.append(text.substring(start));
    return results.toString();
  }

  /**
   * The first character of s is the delimiter; the rest splits on it into name, value, name,
   * value... so "|name|Ann|city|Oslo" gives name=Ann and city=Oslo.
   */
  public static Hashtable splitDelimHash(String s)
  {
    Hashtable results=new Hashtable();
    if(s==null || s.length()==0) return results;
    String[] parts=s.substring(1).split(Pattern.quote(s.substring(0, 1)), -1);
    for(int i=0; i+1<parts.length; i+=2)
      {
	results.put(parts[i], parts[i+1]);
      }
    return results;
  }

}

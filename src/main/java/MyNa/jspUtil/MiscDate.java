package MyNa.jspUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MiscDate
{
  public MiscDate()
  {
  }

  public static String todaysDate()
  {
    GregorianCalendar c=new GregorianCalendar();
    
    // Fields are unpadded, so this neither sorts nor parses as a usual date. HOUR reads 0 for
    // both noon and midnight.
    String d= (c.get(Calendar.MONTH)+1)        //* Month, January is 1. 
      + "/"
      + c.get(Calendar.DAY_OF_MONTH)   //* The day of the month. 
      + "/"
      + c.get(Calendar.YEAR)    //* The year. 
      + "@"
      + c.get(Calendar.HOUR)          //* Hour, 12-hour clock, AM or PM. 
      + ":"
      + c.get(Calendar.MINUTE)       //* Minute. 
      + ":"
      + c.get(Calendar.SECOND)       //* Seconds. 
      + ":"
      + c.get(Calendar.MILLISECOND)  //* Milliseconds. 
      + (c.get(Calendar.AM_PM)==Calendar.AM ? "AM" : "PM");
    
    return d;
  }

}

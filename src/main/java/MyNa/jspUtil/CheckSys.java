package MyNa.jspUtil;

import java.applet.Applet;

/**
 * The class CheckSys looks at (hidden) system properties on the server
 * system, within the allowed permissions of the java security manager.
 * <p>
 * Main is enabled for local debugging, otherwise it's just methods for
 * getting hold of System.getProperty() and System.getProperties().
 * Also works as a modeless applet.
 * <p>
 */
public class CheckSys extends Applet
{
    public static void main(String [] argsv) {
          CheckSys cS = new CheckSys();

          // With arguments, prints each named property, or null if it is unset. Without arguments,
          // prints them all.
          if (argsv.length > 0) {
            for (int i = 0; i <argsv.length ; i++) {
              System.out.println(cS.sysProp(argsv[i]));
            }
          } else {
            System.out.println(cS.sysProps());
          }
    }
    /**
     * display a system property.
     * <br>Security can limit which properties are awailable. 
     */
    public String sysProp (String p ) {
          // Under a security manager this throws SecurityException rather than returning when
          // access is denied.
          return System.getProperty(p);
    }
    /**
     * display all system properties.
     * <br>Security limits which properties are awailable. 
     */
    public String sysProps () {
          return System.getProperties().toString();
    }
}

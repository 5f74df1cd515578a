package MyNa.jspUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes log lines, each stamped with MiscDate.todaysDate(), to standard error or appends them to
 * a file.
 */
public class Logger {
    String fileName = null;     // null means standard error

    public Logger () {
    }

    public Logger (String fileName) {
        this.fileName = fileName;
    }

    public void logIt (String message) {
        logIt (message, null);
    }

    /**
     * Writes the message, then the stack trace of e when it is not null.
     */
    public synchronized void logIt (String message, Exception e) {
        PrintWriter out = null;
        try {
            if (fileName == null) {
                out = new PrintWriter (System.err);
            } else {
                out = new PrintWriter (new FileWriter (fileName, true));
            }
            out.println (MiscDate.todaysDate () + " " + message);
            if (e != null) {
                e.printStackTrace (out);
            }
        } catch (IOException ioe) {
            System.err.println ("Logger: can't write to " + fileName + ": " + message);
        } finally {
            if (out != null) {
                out.flush ();
                if (fileName != null) {
                    out.close ();
                }
            }
        }
    }
}

/*
 * Tests MiscFile's readers, its $$SUBST line substitution and the text that MiscDate.todaysDate
 * starts with, using files in a JUnit temporary folder that is removed after each test. The
 * readers behave differently. fileToString joins the lines with \n and gives "" for a missing
 * file, while fileToStringBuffer keeps the original line ends and, like getBufferedReader, gives
 * null for a missing file.
 */
package MyNa.jspUtil;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MiscFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text to a new file in the temporary folder and returns its path.
     */
    private String write(String text) throws Exception {
        File f = folder.newFile();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f.getPath();
    }

    @Test
    public void readsFilesWholeOrByLine() throws Exception {
        String name = write("one\r\ntwo");
        assertEquals("one\ntwo\n", MiscFile.fileToString(name));
        assertEquals("one\r\ntwo", MiscFile.fileToStringBuffer(name).toString());
        assertEquals("one", MiscFile.getBufferedReader(name).readLine());

        String missing = new File(folder.getRoot(), "missing").getPath();
        assertEquals("", MiscFile.fileToString(missing));
        assertNull(MiscFile.fileToStringBuffer(missing));
        assertNull(MiscFile.getBufferedReader(missing));
    }

    @Test
    public void substLinesFillsMarkedLinesFromEitherFormOfValues() throws Exception {
        // A marked line is $$SUBST, a name, a colon, the delimiter, a colon, then the template;
        // here the delimiter is %. The first line has no marker, so its %name% stays.
        String name = write("plain %name% line\n$$SUBSTgreet:%:Hello %name% from %city%, %nobody%%\n");
        // %nobody%% stays as written: nobody has no value, so its closing % is tried as the next
        // opener, the empty name between it and the last % has no value either, and nothing
        // follows to pair with.
        String expected = "plain %name% line\nHello Ann from Oslo, %nobody%%\n";
        // The string form is split on its first character, |, into name and value pairs.
        assertEquals(expected, MiscFile.substLines(name, "|name|Ann|city|Oslo"));
        Hashtable values = new Hashtable();
        values.put("name", "Ann");
        values.put("city", "Oslo");
        assertEquals(expected, MiscFile.substLines(name, values));
        // A null value string replaces no names but still strips the $$SUBST header.
        assertEquals("plain %name% line\nHello %name% from %city%, %nobody%%\n",
                     MiscFile.substLines(name, (String) null));
    }

    @Test
    public void substLineLeavesOtherAndMalformedLinesAsTheyStand() {
        Hashtable values = new Hashtable();
        values.put("x", "1");
        // Without the two colons, the line is returned as it stands, header included.
        assertEquals("$$SUBSTno colons $x$", MiscFile.substLine("$$SUBSTno colons $x$", values));
        assertEquals("$$SUBST:$ one colon", MiscFile.substLine("$$SUBST:$ one colon", values));
        assertEquals("not a $x$ command", MiscFile.substLine("not a $x$ command", values));
        // A null line gives "".
        assertEquals("", MiscFile.substLine(null, values));
        // The delimiter here is $; the name a before the first colon is not in the output, and
        // every $x$ is replaced.
        assertEquals("1 and 1", MiscFile.substLine("$$SUBSTa:$:$x$ and $x$", values));
    }

    @Test
    public void todaysDateStartsWithTodaysMonthDayAndYear() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1; the expected prefix has no zero padding
        // and ends with @.
        String today = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/"
                       + c.get(Calendar.YEAR) + "@";
        // The actual date text is the assertion message, so a failure shows it.
        assertTrue(MiscDate.todaysDate(), MiscDate.todaysDate().startsWith(today));
    }
}

/*
 * Runs CheckSys.main with standard output captured and checks that named properties print one
 * value per line and that no arguments prints every property as name=value.
 */
package MyNa.jspUtil;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CheckSysTest {

    private String run(String[] args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush, so each println is in the buffer before it is read.
        System.setOut(new PrintStream(buffer, true));
        try {
            CheckSys.main(args);
        } finally {
            // Restored in finally so a throwing main cannot leave later tests writing into the
            // buffer.
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void printsNamedPropertiesOrAll() {
        String[] lines = run(new String[] {"java.version", "no.such.property"}).split("\\R");
        // An unknown property prints as the word null.
        assertArrayEquals(new String[] {System.getProperty("java.version"), "null"}, lines);
        assertTrue(run(new String[0]).contains("java.version=" + System.getProperty("java.version")));
    }
}

/*
 * Tests XSLPrune.prune's per-key character budget, which reset clears.
 */
package MyNa.jspUtil;

import static org.junit.Assert.*;

import org.junit.Test;

public class XSLPruneTest {

    @Test
    public void pruneSpendsTheLimitGivenFirstUntilReset() {
        assertEquals("abcd", XSLPrune.prune("p", "abcd", Double.valueOf(10)));
        // The first limit, 10, still holds: 4 characters are already used, so 6 of these 8 pass.
        assertEquals("efghij", XSLPrune.prune("p", "efghijkl", Double.valueOf(99)));
        assertEquals("", XSLPrune.prune("p", "more", Double.valueOf(99)));
        XSLPrune.reset("p");
        assertEquals("ab", XSLPrune.prune("p", "abcd", Double.valueOf(2)));
        // A first limit of -1 lets all text through, and the later 0 does not replace it.
        assertEquals("unlimited", XSLPrune.prune("u", "unlimited", Double.valueOf(-1)));
        assertEquals("still", XSLPrune.prune("u", "still", Double.valueOf(0)));
    }
}

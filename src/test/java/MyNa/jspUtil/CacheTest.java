/*
 * Exercises the cache, the shared session cache and the queue only through their public calls and
 * asserted results. The first test counts evictions with an anonymous Cache whose freeItem records
 * each value it is handed. The second test starts with SessionCache.close() so that an instance
 * left by another test cannot skew the counts that getInstance and freeInstance report.
 */
package MyNa.jspUtil;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class CacheTest {

    @Test
    public void valuesUnderOneTwoOrThreeKeysAreFreedThroughFreeItem() {
        // Final so the anonymous subclass can add to it; its size counts how many times freeItem
        // was called.
        final Vector freed = new Vector();
        Cache cache = new Cache() {
            public boolean freeItem(Object o) {
                freed.addElement(o);
                return true;
            }
        };
        cache.put("a", "one");
        cache.put("b", "c", "two");
        cache.put("d", "e", "f", "three");
        // A null key is read back below with "", so this cache treats the two as the same key.
        cache.put(null, "nullKey");
        assertEquals("one", cache.get("a"));
        assertEquals("two", cache.get("b", "c"));
        assertEquals("three", cache.get("d", "e", "f"));
        assertEquals("nullKey", cache.get(""));
        // A key pair or triple that was never stored gives null.
        assertNull(cache.get("b", "x"));
        assertNull(cache.get("x", "y", "z"));

        // freeSpace(3) returns 0 after three freeItem calls; freeSpace(4) then returns 3 after one
        // more call, four in all.
        assertEquals(0, cache.freeSpace(3));
        assertEquals(3, freed.size());
        assertEquals(3, cache.freeSpace(4));
        assertEquals(4, freed.size());
        assertNull(cache.get("a"));
        assertNull(cache.get("d", "e", "f"));
    }

    @Test
    public void sessionCacheIsSharedUntilItsLastClientFreesIt() {
        // Clears any instance left over so the reference counts below start from none.
        SessionCache.close();
        Cache first = SessionCache.getInstance();
        assertSame(first, SessionCache.getInstance());
        first.put("token", "session");
        // getInstance has been called twice, so one free leaves a count of 1 and the stored value
        // is still reachable.
        assertEquals(1, SessionCache.freeInstance());
        assertEquals("session", SessionCache.getInstance().get("token"));
        SessionCache.freeInstance();
        // The count reaches 0 here, so the next getInstance builds a new, empty cache.
        assertEquals(0, SessionCache.freeInstance());
        Cache next = SessionCache.getInstance();
        assertNotSame(first, next);
        assertNull(next.get("token"));
        assertTrue(SessionCache.close());
        assertEquals(0, SessionCache.freeInstance());
    }

    @Test
    public void queueIsFifoAndRefusesNextWhenEmpty() throws Exception {
        Queue q = new Queue();
        q.append("first");
        q.append("second");
        assertEquals("first", q.next());
        assertEquals("second", q.next());
        assertTrue(q.isEmpty());
        try {
            q.next();
            fail("next on an empty queue");
        } catch (Exception e) {
            // The failure is recognized by its message text, so rewording it in Queue breaks this
            // test.
            assertTrue(e.getMessage().contains("empty queue"));
        }
    }
}

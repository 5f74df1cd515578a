/*
 * First-in, first-out queue built on a Vector: append adds at the end, while next removes and
 * returns the front element and throws when the queue is empty.
 */
package MyNa.jspUtil;

import java.util.Vector;

public class Queue extends Vector {
    public Queue () {
        super ();
    }
    public void append (Object o) {
        addElement (o);
    }
    public boolean isEmpty () {
        return (size () <= 0);
    }
    public Object next () throws Exception {
        if (isEmpty ()) {
            throw new Exception ("no Queue.next() on empty queue");
        } else {
            Object nextO = firstElement ();
            removeElementAt (0);
            return nextO;
        }
    }
}

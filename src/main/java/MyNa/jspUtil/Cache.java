package MyNa.jspUtil;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *   a generic stub class for caching objects that need to be closed before 
 *   deleting.
 *     <p>
 *     The extension for an object specific class then only needs to reimplement 
 *     its instance (extending Cache instead) and possibly its closefreeItem. 
 */
public class Cache  {
    /**
     * Holds each value directly under its key, or nested Cachetables when a value is stored under
     * two or three keys.
     */
    protected Cachetable cache = null;
    Logger lg;

    /**
     * construct the cache, initializing its table through init.
     */
    protected Cache () {
          // init is overridable and runs here, before any subclass constructor body.
          init();
    }
    /**
     * initialize the hashtable cache.
     */
    protected void init () {
          cache = new Cachetable(this);
          lg = new Logger();
    }
    /**
     * getInstance should be reimplemented in any object specific subclass
     * though that implementation should still have { if(instance!=null)
     * { instance.clients++; return this;};  } up front
     * 
     * @return Cache an empty cache instance: doesn't count users nor closes
     */
    public static synchronized Cache getInstance ( ) {
          // Returns null here, so callers must handle a null instance.
          return null;
    }
    
    /*
     * freeInstance empty here, but provides same syntax
     * NB: objects extending Cache should reimplement instance and freeInstance
     * as well as close and freeItem 
     */
    public static synchronized int freeInstance ( ) {   
              return 0;
    }
    /**
     * close clients should extend and should extend or set inuse to 0
     */     
    public static synchronized boolean close ( ) throws Exception {
    	return false;
    }    
    /**
     * freeSpace frees space specified closing items in cache if possible.
     */     
    public int freeSpace ( int spaceCount) {   
    	// Returns how many of spaceCount could not be freed; 0 means the full request was met,
    	// though items may remain.
    	return cache.freeSpace(spaceCount);
    }
   
    /**
     * empty freeItem, should be reimplemented if used by subclass 
     */     
    public boolean freeItem (Object o ) {   
    	return true;
    }   
    public Object get (Object key) {
    	return cache.get(key);
    }
    public Object get (Object key, Object key2) {
    	return cache.get(key,key2);
    }
    public Object get (Object key, Object key2, Object key3) {
        	return cache.get(key,key2,key3);
    }
    public Object put (Object key, Object value) {
    	cache.put(key, value);
    	// Returns the value just stored, not the earlier value that Hashtable.put would report.
    	return value;
    }
    public Object put (Object key, Object key2, Object value) {
       	cache.put(key,key2,value);
       	return value;
    }
    public Object put (Object key, Object key2, Object key3, Object value) {
    	cache.put(key,key2,key3, value);
    	return value;
    }
    /**
     * class only accessible from within the package
     * provides autovivified ease of storage as hashtable
     */  
    static class Cachetable extends Hashtable {

        private final Cache outer;

        public Cachetable (Cache owner )  {
        	outer=owner;
        }
        
        /**
         * release up to spaceCount items through freeItem, removing them,
         * and return the count still left to free
         */
        public synchronized  int freeSpace ( int spaceCount) {
        	// Every leaf counts as one item; a nested table counts only through its leaves.
        	Enumeration e = this.keys();
        	Object key ;
        	Object item;
        	int count=spaceCount;
        	while ((e.hasMoreElements()) && (count > 0 ) ) {
        		key = e.nextElement();
        		item = get(key);
        		if (item instanceof Cachetable) {
        			// If the sub-table returns count > 0, it ran out of items, so it is empty and
        			// removed. For example, a request of 3 against a sub-table of 2 leaves 1 and
        			// drops the table; against a sub-table of 5 it leaves 0 and keeps 2 entries.
        			count=((Cachetable)item).freeSpace(count);
                    if (count>0) {
                    	remove(key);
                    }
        		} else {
        			// Calls the owning Cache, so a subclass freeItem applies. Its result is
        			// ignored and the entry is removed either way.
        			outer.freeItem(item);
        			remove(key);
        			count--;
        		}
        	}
        	return count;
        	
        }
        /**
         * null pointer handling for get (Object) 
         */
        public synchronized Object get (Object k1) {
            if (k1 == null) {
                // Hashtable rejects null keys, so null is stored as "" and shares that slot with
                // "".
                k1 = "" ;
            }
            return super.get(k1);
        }
        /**
         * null pointer handling for get (Object,Object) 
         */
        public synchronized Object get ( Object k1, Object k2 ) {
            Cachetable table;
            // A key that holds a plain value must not also be used as the first of several keys,
            // or this cast throws ClassCastException.
            table = (Cachetable) get(k1);
            if (table == null) {
                return null;
            }
            return table.get(k2);
        }
        /**
         * null pointer handling for get (Object,Object,Object) 
         */
        public synchronized Object get (Object k1,Object k2, Object k3) {
            Cachetable table;
            table =  (Cachetable) get(k1);
            if (table == null) {
                return null;
            }
            return table.get(k2,k3);
        }
        /** 
         * null pointer handling for put (Object,Object) 
         */
        public synchronized Object put ( Object k1, Object value ) {
            if (k1 == null) {
                k1 = "" ;
            }
            return super.put(k1,value);
        }       
        /** 
         * null pointer handling for put (Object,Object,Object) 
         */
        public synchronized void put ( Object k1, Object k2, Object value ) {
            Cachetable table;
            table =  (Cachetable)  get(k1);
            if (table == null ) {
                // Creates the missing sub-table on demand and gives it the same owning Cache, so
                // freeSpace reaches the same freeItem.
                put(k1, (table = new Cachetable(outer)) );
            }
            table.put(k2,value);
        }   
        /** 
         * null pointer handling for put (Object,Object,Object,Object) 
         */
        public synchronized void put ( Object k1, Object k2, Object k3, Object value ){
            Cachetable table;
           
            table =  (Cachetable)  get(k1);
            if (table == null){
                // Creates the missing sub-table on demand; the remaining two keys go one level
                // further down.
                put(k1,(table = new Cachetable(outer)));
            }
            table.put(k2,k3,value);
        }
    };
}

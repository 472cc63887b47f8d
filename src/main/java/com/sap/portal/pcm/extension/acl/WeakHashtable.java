package com.sap.portal.pcm.extension.acl;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * The <code>WeakHashtable</code> is a <code>Hashtable</code> that holds its values through weak references, so
 * that values no longer referenced elsewhere can be collected by normal garbage collection.
 * 
 * Only get and put calls are trapped and resolve the weak reference to the object.
 * 
 * Upon get, if the object has been garbage collected, it is removed from the table and null is returned.
 * 
 * The methods contains, containsValue, elements, entrySet, values, putAll are not implemented.
 */
public class WeakHashtable
  extends Hashtable 
{
  
  public WeakHashtable() {
    super();
  }
  
  /**
   * Keys are held strongly and values through WeakReference. The previous value is returned
   * resolved and is null if it was never present or has already been collected.
   */
  public Object put(Object key, Object value) {
    WeakReference ref = (WeakReference) super.put(key, new WeakReference(value));
    if (ref != null) {
      return ref.get();
    } else {
      return null;
    }
  }
  
  /**
   * A collected value is treated as absent, and its stale key is removed on this read.
   */
  public Object get(Object key) {
    WeakReference ref = (WeakReference) super.get(key);
    if (ref != null) {
      Object obj = ref.get();
      if (obj != null) {
        return obj;
      } else {
        super.remove(key); // was garbage-collected
        return null;
      }
    } else {
      return null;
    }
  }
  

  /**
   * @see java.util.Hashtable#contains(java.lang.Object)
   */
  public boolean contains(Object obj)
  {
    throw new UnsupportedOperationException("contains not yet implemented.");
  }

  /**
   * @see java.util.Hashtable#containsValue(java.lang.Object)
   */
  public boolean containsValue(Object obj)
  {
    throw new UnsupportedOperationException("contains not yet implemented.");
  }

  /**
   * @see java.util.Hashtable#elements()
   */
  public Enumeration elements()
  {
    throw new UnsupportedOperationException("contains not yet implemented.");
  }

  /**
   * @see java.util.Map#entrySet()
   */
  public Set entrySet()
  {
    throw new UnsupportedOperationException("contains not yet implemented.");
  }

  /**
   * @see java.util.Map#values()
   */
  public Collection values()
  {
    throw new UnsupportedOperationException("contains not yet implemented.");
  }

  /**
   * @see java.util.Map#putAll(java.util.Map)
   */
  public void putAll(Map t)
  {
    throw new UnsupportedOperationException("contains not yet implemented.");
  }

}

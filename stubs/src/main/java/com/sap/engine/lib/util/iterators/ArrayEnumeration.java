/* Stand-in for the application server's enumeration over an array. */
package com.sap.engine.lib.util.iterators;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the elements of an array in order.
 */
public class ArrayEnumeration implements Enumeration<Object> {

    private final Object[] m_elements;
    private int m_next;

    public ArrayEnumeration(Object[] elements) {
        m_elements = elements;
    }

    public boolean hasMoreElements() {
        return m_next < m_elements.length;
    }

    public Object nextElement() {
        if (m_next >= m_elements.length) {
            throw new NoSuchElementException();
        }
        return m_elements[m_next++];
    }
}

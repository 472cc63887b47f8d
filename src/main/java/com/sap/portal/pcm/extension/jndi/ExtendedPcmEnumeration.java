/*
 * Enumerates a collection from position from up to position to, skipping the leading elements
 * lazily on the first hasMore or next call, while currentIndex counts the elements consumed. A
 * from past the size is clamped to the size. When elements remain beyond to, hasMore throws
 * EnumerationLimitException carrying lastIndex. For example, from 2 and to 3 over ten elements
 * return positions 2 and 3; currentIndex is then 4, and hasMore throws.
 */
package com.sap.portal.pcm.extension.jndi;

import com.sap.portal.pcm.admin.EnumerationLimitException;

import java.util.Collection;
import java.util.Iterator;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class ExtendedPcmEnumeration implements NamingEnumeration {

    private final int lastIndex;

    private Iterator iter;

    private int currentIndex = 0;

    private int from;

    private int to;

    public ExtendedPcmEnumeration(Collection collection, int from, int to,
            int lastIndex, boolean isLastChunk) {

        this.lastIndex = lastIndex;

        iter = collection.iterator();
        this.from = from;

        // When from lies past the collection size, it is clamped to the size. A start at or past
        // the end then yields nothing.
        if (from > collection.size()) {
            this.from = collection.size();
        }

        this.to = to;
    }

    public void close() throws NamingException {
    }

    public boolean hasMore() throws NamingException {
        // A from greater than to is an empty range, e.g. from 5 with to 4.
        if (from > to) {
            return false;
        }
        boolean hasMore = hasMoreElements();

        if (hasMore && currentIndex > to) {

            throw new EnumerationLimitException("hasMoreElements",
                    new NamingException(), lastIndex);
        }

        return hasMore;
    }

    public Object next() throws NamingException {
        return nextElement();
    }

    public boolean hasMoreElements() {

        while (currentIndex < from && iter.hasNext()) {
            iter.next();
            ++currentIndex;
        }

        boolean hasMore = iter.hasNext();

        return hasMore;
    }

    public Object nextElement() {

        while (currentIndex < from && iter.hasNext()) {
            iter.next();
            ++currentIndex;
        }

        ++currentIndex;

        // Past the end, the underlying iterator's NoSuchElementException propagates.
        return iter.next();
    }

}

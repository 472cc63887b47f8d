/*
 * Adapts an Iterator into a NamingEnumeration that skips the first from elements when constructed
 * and then yields elements until a running index reaches numberOfElements. A limit of -1 means no
 * bound, and the one-argument constructor uses from 0 with that limit.
 */
package com.sap.portal.pcm.extension.jndi;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class IteratorEnumeration implements NamingEnumeration {

    private Iterator iter;
    private final int from;
    private final int numberOfElements;
    private int idx;

    public IteratorEnumeration(Iterator iter, int from, int numberOfElements) {
	this.iter = iter;
	this.from = from;
	this.numberOfElements = numberOfElements;
	this.idx = 0;

	// if from is above 0
	while (idx < from && iter.hasNext()) {
	    idx++;
	    iter.next();
	}
    }
    
    public IteratorEnumeration(Iterator iter) {
	this(iter, 0, -1);
    }
    
    public void close() throws NamingException {
	iter = null;
    }

    public boolean hasMore() throws NamingException {
	return hasMoreElements();
    }

    public Object next() throws NamingException {
	return nextElement();
    }

    public boolean hasMoreElements() {
	// numberOfElements works as an exclusive end position rather than a count, because idx already
	// includes the skipped elements: from 2 with numberOfElements 5 yields positions 2, 3 and 4.
	return (numberOfElements == -1 || idx < numberOfElements) && iter.hasNext();
    }

    public Object nextElement() {
	if(numberOfElements != -1 && idx >= numberOfElements)
	    throw new NoSuchElementException("index " + idx + " is out of bounds [" + from + "," + numberOfElements + "]");
	
	idx++;
	return iter.next();
    }	    
}

/*
 * Walks a List by index as a NamingEnumeration. The JNDI methods and the Enumeration methods share
 * one cursor, so calls of either kind advance it together.
 */
package com.sap.portal.pcm.extension.jndi;

import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class SearchResultNamingEnumeration implements NamingEnumeration {

	private List list;
	private int currentIndex;

	public SearchResultNamingEnumeration(List list){
		this.list = list;
		currentIndex = 0;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.naming.NamingEnumeration#next()
	 */
	public Object next() throws NamingException {
		// Callers must check hasMore first, because past the end List.get throws
		// IndexOutOfBoundsException.
		return list.get(currentIndex++);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.naming.NamingEnumeration#hasMore()
	 */
	public boolean hasMore() throws NamingException {
		return currentIndex < list.size();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.naming.NamingEnumeration#close()
	 */
	public void close() throws NamingException {
		currentIndex = -1;
		list = null;
	}

	public boolean hasMoreElements() {
		return currentIndex < list.size();
	}

	public Object nextElement() {
		return list.get(currentIndex++);
	}

}

package com.sap.portal.prt.broker.jndi;

import com.sap.portal.prt.broker.PortalComponentItem;
import com.sap.portal.prt.broker.PortalItem;
import com.sap.portal.prt.broker.PortalModuleItem;
import com.sap.portal.prt.broker.PortalServiceItem;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * the Implementation of the NamingEnumeration
 * this NamingEnumeration is initialized with an Iterator
 * all operations are delegated to this Iterator
 */
 
 class NamingEnumerationImpl implements NamingEnumeration {
	/**
	 * the Iterator
	 *
	 */
	protected Iterator items;
	/**
	 * constructor
	 * @param items
	 */
	NamingEnumerationImpl(Iterator items) {
		this.items = items;
	}
	/**
	 * @return if there are any more items in this collection
	 * @see java.util.Enumeration#hasMoreElements()
	 */
	public boolean hasMoreElements() {
		try {
			return hasMore();
		} catch (NamingException e) {
			// Enumeration callers cannot receive a checked exception, so a naming failure looks
			// like the end of the listing.
			return false;
		}
	}
	/**
	 * @return if there are any more items in this collection
	 * @see javax.naming.NamingEnumeration#hasMore()
	 */
	public boolean hasMore() throws NamingException {
		return items.hasNext();
	}
	/**
	 * @return the next object, if exists, in this collection
	 * @see javax.naming.NamingEnumeration#next()
	 */
	public Object next() throws NamingException {
	  
	  PortalItem item = (PortalItem)items.next();
	  // An item that is none of the three known kinds keeps a null name in its binding.
	  String name = null;
      if ( item instanceof PortalModuleItem )
      {	
        name = ((PortalModuleItem)item).getPortalModuleName(); 
      }
      else if ( item instanceof PortalServiceItem )
      {
		// Services and components are named base and sub name joined by a dot: base "a" with sub
		// "b" gives "a.b".
		name = ((PortalServiceItem)item).getBaseName() + '.' + ((PortalServiceItem)item).getSubName();  
      } 
      else if ( item instanceof PortalComponentItem )
      {
        name = ((PortalComponentItem)item).getBaseName() + '.' + ((PortalComponentItem)item).getSubName();
      } 

	  return new BindingImpl(name,item);
	}
	/**
	 * @return the next object, if exists, in this collection
	 * @see java.util.Enumeration#nextElement()
	 */
	public Object nextElement() {
		try {
			return next();
		} catch (NamingException e) {
			// The checked exception becomes NoSuchElementException; only its text is kept, not the
			// cause.
			throw new NoSuchElementException(e.toString());
		}
	}
	/**
	 * does nothing
	 * @see javax.naming.NamingEnumeration#close()
	 */
	public void close() {
	}
}

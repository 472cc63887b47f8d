/*
 * Multi-valued form of AttributeImpl whose value field holds a List that is changed in place, so
 * edits reach every holder of that list, including the caller that passed it to createAttribute.
 * The value must be a non-null List; ListAttributeMetaData substitutes an empty ArrayList for
 * null. Inserts are validated per element.
 */
package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.extension.jndi.IteratorEnumeration;

import java.util.List;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class ListAttribute extends AttributeImpl {
	public ListAttribute(AttributeMetaData metaData, List value) {
		super(metaData, value);
	}

	public Object get() throws NamingException {
    	
   		List list = (List) value;
   		// Unlike the single-valued attribute, an empty list throws NoSuchElementException instead
   		// of returning null.
   		if (list.isEmpty()) {
   			throw new NoSuchElementException();
   		}
   		return list.get(0);
	}

	public int size() {
		return ((List) value).size();
	}

	public Object get(int ix) throws NamingException {
		List list = (List) value;
		if (ix < 0 || ix >= list.size()) {
			throw new IndexOutOfBoundsException();
		}
		return list.get(ix);
	}

	public Object set(int ix, Object attrVal) {
		List list = (List) value;
		if (ix < 0 || ix > list.size()) {
			throw new IndexOutOfBoundsException();
		}
		validateInput(attrVal);
		Object oldValue= null;
		// On an empty list, set(0, v) just inserts v and returns null.
		if (!list.isEmpty()) {
			oldValue= list.remove(ix);
		}
		list.add(ix, attrVal);
		return oldValue;
	}
	
	public Object remove(int ix) {
		List list = (List) value;
		if (ix < 0 || ix >= list.size()) {
			throw new IndexOutOfBoundsException();
		}
		return list.remove(ix);
	}
	
	public void add(int ix, Object attrVal) {
    	List list = (List) value;
    	if (ix < 0 || ix > list.size()) {
    		throw new IndexOutOfBoundsException();
    	}
		validateInput(attrVal);
		list.add(ix, attrVal);
	}
	
	public boolean add(Object attrVal) {
		validateInput(attrVal);
		return ((List) value).add(attrVal);
	}
	
	public boolean contains(Object attrVal) {
		return ((List) value).contains(attrVal);
	}

	public boolean remove(Object attrVal) {
	    // Removes only the first element equal to attrVal.
	    return ((List) value).remove(attrVal);
	}
	
	public NamingEnumeration getAll() throws NamingException {
		return new IteratorEnumeration(((List) value).iterator());
	}
}

package com.torberel.portal.prt.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Attributes that may each have several values, in the order they were added.
 */
public class MultiValueAttributeList {
	private final LinkedHashMap m_attributes = new LinkedHashMap();

	/**
	 * Adds a value to the attribute, after the values it already has.
	 */
	public void add(String name, String value) {
		List values = (List) m_attributes.get(name);
		if (values == null) {
			values = new ArrayList();
			m_attributes.put(name, values);
		}
		values.add(value);
	}

	/**
	 * Returns the names of the attributes.
	 */
	public Enumeration getAttributesEnumeration() {
		return Collections.enumeration(new ArrayList(m_attributes.keySet()));
	}

	/**
	 * Returns the values of the attribute, or null if it has none.
	 */
	public Iterator getAttributeValuesIterator(String name) {
		List values = (List) m_attributes.get(name);
		return (values == null) ? null : values.iterator();
	}
}

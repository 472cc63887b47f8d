package com.torberel.portal.prt.event;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * The parameters of a request event: names with one or more values.
 */
public interface IPortalRequestEventData {
	void add(String name, String value);

	Enumeration getAttributesEnumeration();

	Iterator getAttributeValuesIterator(String name);

	/**
	 * Returns the parameters as "name=value" pairs joined with "&amp;", URL-encoded.
	 */
	String toFormEncodedString();
}

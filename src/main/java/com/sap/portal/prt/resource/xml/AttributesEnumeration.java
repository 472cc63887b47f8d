/*
 * Walks the attribute names of a DOM attribute map in index order, one name per nextElement call,
 * with a cursor that only moves forward.
 */
package com.sap.portal.prt.resource.xml;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AttributesEnumeration implements Enumeration
{
	private int current = 0;  
	private NamedNodeMap mm_namedNodeMap = null;

	
	public AttributesEnumeration(NamedNodeMap namedNodeMap)
	{
		mm_namedNodeMap = namedNodeMap;
	}

	public boolean hasMoreElements()
	{
		// if no attributes are available, then we have no more attributes
		if (mm_namedNodeMap == null)
			return false;

		if (current < mm_namedNodeMap.getLength())
		{
			return true;
		}
		return false;
	}

	public Object nextElement()
	{
		try
		{
			Node node = mm_namedNodeMap.item(current);
			current++;	
			if (node == null)
				return null;
			else
				return node.getNodeName();
		}
		catch (Exception ex)
		{
			// Any failure while reading the map, such as a null map, surfaces as the
			// NoSuchElementException that Enumeration callers expect.
			throw new NoSuchElementException();
		}
	}
}

/*
 * Copies the element children of a DOM node list into a vector when constructed, then hands them
 * out one by one, each wrapped in a new XMLResource; text, comment and other non-element nodes are
 * dropped.
 */
package com.sap.portal.prt.resource.xml;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodesEnumeration implements Enumeration
{
	private int counter = 0;
  	Vector children = null;

	public NodesEnumeration(NodeList nodeList)
	{
		if (nodeList != null)
		{
			children = new Vector(nodeList.getLength());

			for (int i=0; i<nodeList.getLength(); i++)
			{
				Object o = nodeList.item(i);
				if ((o instanceof Node) && (((Node)o).getNodeType() == Node.ELEMENT_NODE))
					children.add(o);
			}
		}
	}
	public boolean hasMoreElements()
	{
		if (children != null)
		{
			if (counter < children.size())
				return true;
			return false;
		}

		return false;
	}

	public Object nextElement() throws NoSuchElementException
	{
		// A null node list leaves children null, so this enumeration is empty and throws at once.
		if (children == null)
			throw new NoSuchElementException();

		if (counter < children.size())
		{
			Object nextElement = children.get(counter);
			counter++;
			return new XMLResource((Node)nextElement);
		}
		throw new NoSuchElementException();
	}
}

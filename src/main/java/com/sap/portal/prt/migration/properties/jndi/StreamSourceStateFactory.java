/*
 * Turns a stream source being bound into attributes only. The last component of the bound name
 * becomes the container name, so binding "a/b/c" stores "c"; Container builds the attributes,
 * which are then merged with any the caller passed. Objects that are not stream sources get null,
 * leaving them to other state factories.
 */
package com.sap.portal.prt.migration.properties.jndi;

import com.torberel.portal.prt.registry.content.IStreamSource;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.spi.DirStateFactory;

public class StreamSourceStateFactory implements DirStateFactory 
{
	public Result getStateToBind(Object obj, Name name, Context nameCtx, Hashtable environment, Attributes inAttrs) throws NamingException
	{
		Container container = null;
		if(obj instanceof IStreamSource)
			container = new Container(name.get(name.size() - 1), (IStreamSource)obj);
		if(container != null)
		{
			Attributes soAttrs = container.getAttributes();
			if(soAttrs == null)
				throw new NamingException("Failed to convert " + name + " to attributes");
			Attributes outAttrs = mergeAttributes(inAttrs, soAttrs);
			// The bound object is null, so the entry holds only the attributes.
			Result result = new Result(null, outAttrs);
			return result;
		}
		else
			return null;
	}
	
	public Object getStateToBind(Object obj, Name name, Context nameCtx, Hashtable environment) throws NamingException
	{
		return getStateToBind(obj, name, nameCtx, environment, null);
	}

	/**
	 * Here outAttrs is the caller's set and inAttrs the container's. Each container attribute
	 * gains the caller's values it lacks for the same ID, then replaces the caller's attribute, so
	 * the caller's set is changed in place; with no caller set, a clone of the container's set is
	 * returned.
	 */
	private Attributes mergeAttributes(Attributes outAttrs, Attributes inAttrs) throws NamingException
	{
		if(inAttrs != null)
		{
			if(outAttrs == null)
				outAttrs = (Attributes)inAttrs.clone();
			else
			{
				Attribute mergeAtt, mOutAtt;
				NamingEnumeration en = inAttrs.getAll(), enValues;
				while(en.hasMore())
				{
					mergeAtt = (Attribute)en.nextElement();
					mOutAtt = outAttrs.get(mergeAtt.getID());
					if(mOutAtt != null)
					{
						enValues = mOutAtt.getAll();
						Object value;
						while(enValues.hasMore())
						{
							value = enValues.next();
							if(!mergeAtt.contains(value))
								mergeAtt.add(value);
						}
					}
					outAttrs.put(mergeAtt);
				}
			}
		}
		return outAttrs;
	}
}

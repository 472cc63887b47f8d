/*
 * Rebuilds a stream source from directory attributes when an entry is read back. The factory
 * checks the object class attribute for the container marker and, on a match, wraps the attributes
 * in a ContainerContext that serves the stored name and content on demand. Entries with no
 * attributes or without the marker yield null, leaving them to other factories.
 */
package com.sap.portal.prt.migration.properties.jndi;

import com.sap.portal.prt.migration.properties.MigrationModule;
import com.sap.tc.logging.Location;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.prt.registry.content.IStreamSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.spi.DirObjectFactory;

public class StreamSourceObjectFactory implements DirObjectFactory
{
	private static Location myLocation = Location.getLocation(MigrationModule.class);
	
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment, Attributes attrs) throws Exception 
	{
		if(attrs != null)
		{
			Attribute oc = attrs.get("com.sap.portal.pcd.gl.ObjectClass");
			if(oc != null && oc.contains(Container.OBJECT_CLASS_CONTAINER))
				return new ContainerContext(attrs);
			else
				return null;
		}
		else
			return null;
	}

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception 
	{
		// With no attributes there is nothing to test, so this form always returns null.
		return getObjectInstance(obj, name, nameCtx, environment, null);
	}

	public class ContainerContext implements IStreamSource
	{
		private Attributes mm_attributes = null;
		private String mm_name = null;
		
		public ContainerContext(Attributes attributes)
		{
			mm_attributes = attributes;
		}
		
		/**
		 * Returns the name of the container
		 * @return name
		 */
		public String getName()
		{
			// The name is looked up once and cached; if the lookup fails, including when the name
			// attribute is missing, null is returned and the lookup is tried again on the next
			// call.
			if(mm_name == null)
			{
				try {
					mm_name = (String)mm_attributes.get(Container.CONTAINER_NAME).get();
				}
				catch(Exception e) {
					myLocation.traceThrowableT(500, "Failed to get container name.", e);
				}
			}
			return mm_name;
		}
		
		public InputStream getInputStream() throws IOException
		{
			try
			{
				if(mm_attributes == null)
					return null;
				// The cast requires the content attribute to be a PCD attribute; its first value
				// is returned as the stream.
				IPcdAttribute attribute = (IPcdAttribute)mm_attributes.get(Container.CONTAINER_CONTENT);
				if(attribute == null)
					return null;
				Object o = attribute.get();
				return (InputStream)o;
			}
			catch(NamingException e)
			{
				myLocation.traceThrowableT(500, "Failed to get input stream.", e);
				return null;
			}
		}
	}
}

/*
 * Converts a named stream source into directory attributes for storage: an object class marker,
 * the name, a content type chosen by whether the source reports holding properties, and the whole
 * stream content copied into a binary attribute. getAttributes drives the conversion and calls
 * getContentAsAByteArray to drain the source's input stream into memory. Failures are traced and
 * turned into a null result instead of being thrown, so callers must check for null.
 */
package com.sap.portal.prt.migration.properties.jndi;

import com.sap.portal.prt.migration.properties.MigrationModule;
import com.sap.portal.prt.migration.properties.PcdUtils;
import com.sap.tc.logging.Location;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;
import com.torberel.portal.prt.registry.content.IStreamSource;
import com.torberel.portal.prt.registry.content.StreamSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.naming.directory.Attributes;

public class Container
{
	private String mm_name = null;
	private IStreamSource mm_source = null;
	private static Location myLocation = Location.getLocation(MigrationModule.class);
	
	/**
	 * StreamSourceObjectFactory rebuilds a container only when an entry's object class attribute
	 * contains this value.
	 */
	public static final String OBJECT_CLASS_CONTAINER							= "com.torberel.portal.application.applicationrepository.Container";
	public static final String CONTAINER_NAME									= "com.torberel.application.CONTAINER_NAME";
	public static final String CONTAINER_CONTENT_TYPE							= "com.torberel.application.CONTAINER_CONTENT_TYPE";
	/**
	* This value of the attribute <code>CONTAINER_CONTENT_TYPE</code>
	* indicates that the conent of the container is available as a stream of properties.
	*/
	public static final String CONTAINER_CONTENT_TYPE_PROPERTIES 				= "com.torberel.application.CONTAINER_CONTENT_TYPE_PPOPERTIES";
	/**
	* This value of the attribute <code>CONTAINER_CONTENT_TYPE</code>
	* indicates that the conent of the container is available as a stream of unknown data type.
	*/
	public static final String CONTAINER_CONTENT_TYPE_UNKNOWN					= "com.torberel.application.CONTAINER_CONTENT_TYPE_UNKNOWN";
	public static final String CONTAINER_CONTENT								= "com.torberel.application.CONTAINER_CONTENT";
	
	/**
	 * Nothing is read here; the source's stream is opened again on each call to getAttributes.
	 */
	public Container(String name, IStreamSource source)
	{
		mm_name = name;
		mm_source = source;
	}
	
	/**
	* Converts this container into PCD attributes: object class, name,
	* content type and the binary content of the stream source.
	*/
	protected Attributes getAttributes() 
	{
		IPcdAttributes attrs = null;
		try {
			attrs = PcdUtils.createPcdAttributes();
			attrs.put("com.sap.portal.pcd.gl.ObjectClass", OBJECT_CLASS_CONTAINER);
			attrs.put(CONTAINER_NAME, mm_name);
			// The content type holds one value: the properties marker only for a StreamSource
			// whose containsProperties is true, and the unknown marker for any other source.
			IPcdAttribute containerType = PcdUtils.createPcdAttribute(PcdAttributeValueType.STRING, CONTAINER_CONTENT_TYPE);
			if(mm_source instanceof StreamSource)
			{
				StreamSource ss = (StreamSource)mm_source;
				if(ss.containsProperties())
					containerType.add(CONTAINER_CONTENT_TYPE_PROPERTIES);
				else
					containerType.add(CONTAINER_CONTENT_TYPE_UNKNOWN);
			}
			else
				containerType.add(CONTAINER_CONTENT_TYPE_UNKNOWN);
			attrs.put(containerType);
			// If reading fails this is null, the length access below throws, and the catch turns
			// the whole result into null.
			byte[] containerContent = getContentAsAByteArray();
			IPcdAttribute binaryContainerContent = PcdUtils.createPcdAttribute(PcdAttributeValueType.BINARY_STREAM, CONTAINER_CONTENT);
			binaryContainerContent.setBinaries(0, new ByteArrayInputStream(containerContent), containerContent.length);
			attrs.put(binaryContainerContent);
		}
		catch(Exception e) {
			myLocation.traceThrowableT(500, "While converting object to attributes", e);
			// Discarding the partly filled set means callers get either every attribute or null.
			attrs = null;
		}
		return attrs;
	}
	
	private byte[] getContentAsAByteArray()
	{
		InputStream is = null;
		try
		{
			is = mm_source.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads in 8192-byte chunks; a 20000-byte stream is copied as 8192, 8192 and 3616
			// bytes before read returns -1.
			byte[] buf = new byte[8 * 1024];
			int bytesRead = -1;
	    	while((bytesRead = is.read(buf)) != -1)
	    		baos.write(buf, 0, bytesRead);
			baos.flush();
			baos.close();
	    	return baos.toByteArray();
		}
		catch(Exception e)
		{
			myLocation.traceThrowableT(500, "While converting input stream into a byte array", e);
			return null;
		}
		finally
		{
			// The stream is closed whether copying succeeded or not; a failure while closing is
			// only traced and does not replace the returned bytes.
			if(is != null)
			{
				try
				{
					is.close();
				}
				catch(Exception e)
				{
					myLocation.traceThrowableT(500, "While closing input stream", e);
				}
			}
		}
	}
}

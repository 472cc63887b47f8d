/*
 * Exposes a caller-supplied Properties object as an in-memory properties resource: reads and
 * writes go straight to that object, while the resource-information and node-tree methods return
 * fixed values and store does nothing.
 */
package com.sap.portal.prt.resource;

import com.torberel.portal.prt.resource.IPropertiesResource;
import com.torberel.portal.prt.resource.IResourceInformation;
import com.torberel.portal.prt.runtime.PortalRuntimeException;

import java.util.Enumeration;
import java.util.Properties;

public class BasicPropertiesResource implements IPropertiesResource {

	private Properties mm_properties;

	/**
	 * Keeps the given reference rather than a copy, so values set here show up in the caller's
	 * Properties object and the reverse; a null argument makes every attribute method throw
	 * NullPointerException.
	 */
	public BasicPropertiesResource( Properties properties )
	{
		mm_properties = properties;	
	}

	/**
	 * @see com.torberel.portal.prt.resource.IPropertiesResource#getAttributeNames()
	 */
	public Enumeration getAttributeNames() {
		// The names include keys from any defaults chained into the wrapped Properties.
		return mm_properties.propertyNames();
	}

	/**
	 * @see com.torberel.portal.prt.resource.IPropertiesResource#getAttributeValue(String)
	 */
	public String getAttributeValue(String key) {
		return mm_properties.getProperty(key);
	}

	 /**
	 * @see com.torberel.portal.prt.resource.IPropertiesResource#setAttributeValue(String, String)
	 */
	 public void setAttributeValue(String key, String value) {
		mm_properties.setProperty(key,value);
		
	}

	/**
	 * @see com.torberel.portal.prt.resource.IResource#isAvailable()
	 */
	public boolean isAvailable() {
		// Reports the resource as available in every case because there is no backing file to
		// check.
		return true;
	}

	/**
	 * @see com.torberel.portal.prt.resource.IResource#init( IResourceInformation )
	 */
	public void init(IResourceInformation ri) {
	}

	/**
	 * @see com.torberel.portal.prt.resource.IResource#getResourceInformation()
	 */
	public IResourceInformation getResourceInformation() {
		return null;
	}

	public String getNodeName()
	{
		return null;
	}

	public String getNodeValue()
	{
		return null;
	}

	public Enumeration getChildren()
	{
		return null;
	}

	public Enumeration getChildren(String tagName)
	{
		return null;
	}

	/**
	 * Does nothing; these properties are held in memory only.
	 */
	 public void store() throws PortalRuntimeException
        {
    }

}

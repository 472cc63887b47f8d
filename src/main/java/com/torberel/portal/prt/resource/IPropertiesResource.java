/*
 * Declares a properties resource: its attribute names and values, its children (optionally
 * filtered by tag name), whether it is available, and a store step that may throw
 * PortalRuntimeException.
 */
package com.torberel.portal.prt.resource;

import com.torberel.portal.prt.runtime.PortalRuntimeException;
import java.util.Enumeration;

/**
 * A resource made of properties.
 */
public interface IPropertiesResource {
	Enumeration getAttributeNames();

	String getAttributeValue(String key);

	Enumeration getChildren();

	Enumeration getChildren(String tagName);

	IResourceInformation getResourceInformation();

	boolean isAvailable();

	void setAttributeValue(String key, String value);

	void store() throws PortalRuntimeException;
}

package com.torberel.portal.prt.resource;

/**
 * A JSP page of a portal module used as a resource.
 */
public interface IJSPResource {
	String getComponentName();

	String getResourcePath();

	void setComponentName(String name);

	void setResourcePath(String fileName);
}

package com.sap.portal.prt.broker;

import com.torberel.portal.prt.resource.IJSPResource;

/**
 * The IJSPResource broker.
 *
 *
 */
public interface IJSPResourceBroker {
	/**
	 * The field separator used for separating file name and the component name.
	 */
	static final String JSP_FILE_NAME_SEPERATOR = "@";

	/**
	 * Returns the portal component item for the given JSP resource.
	 *
	 * @param jspResource The JSP resource to look up.
	 * @return Returns the portal component item for the given JSP resource.
	 * 
	 * @throws PortalComponentNotFoundException if JSP resource could not be found.
	 */
	PortalComponentItem getJSPResourceComponent(IJSPResource jspResource) throws PortalComponentNotFoundException;
}

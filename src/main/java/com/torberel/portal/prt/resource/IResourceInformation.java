package com.torberel.portal.prt.resource;

import com.torberel.portal.prt.component.IPortalComponentRequest;

/**
 * Where a resource of a portal module is: its module, type, name, path and URL.
 */
public interface IResourceInformation {
	String getSource();

	String getType();

	String getURL(IPortalComponentRequest request);

	String getURL();
}

package com.torberel.portal.prt.resource;

/**
 * A resource of a portal module (script, style sheet, image, JSP, properties, ...), known by type
 * and name.
 */
public interface IResource {
	IResourceInformation getResourceInformation();

	void init(IResourceInformation ri);
}

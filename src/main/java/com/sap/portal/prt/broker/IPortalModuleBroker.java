/*
 * Looks up, releases and iterates portal module items by identifier, throwing
 * PortalModuleNotFoundException when lookup fails.
 */
package com.sap.portal.prt.broker;

import java.util.Iterator;

/**
 * The IPortalModuleBroker interface of the PortalModuleBroker.
 *
 *
 */
public interface IPortalModuleBroker {

	PortalModuleItem getPortalModule(String identifier) throws PortalModuleNotFoundException;
	void releasePortalModule(String identifier);
	Iterator getPortalModuleEnumeration();
}

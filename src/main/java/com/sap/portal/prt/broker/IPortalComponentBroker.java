package com.sap.portal.prt.broker;

import java.util.Iterator;

/**
 * Interface for all PortalComponent brokers
 *
 *
 */
public interface IPortalComponentBroker {

	/**
	 * Default component sub name.
	 */
	static final String DEFAULT_SUB_NAME = "default";

	/**
	 * Joins module name and sub name in a full component name. For example, module "mod" with
	 * DEFAULT_SUB_NAME gives "mod.default".
	 */
	static final char COMPONENT_NAME_SEPARATOR = '.';

	/**
	 * Returns a portal component item for a requested component.
	 *
	 * @param portalComponentName The name of the requested component.
	 * @return Return a portal component item for a requested component.
	 * 
	 * @throws PortalComponentNotFoundException Thrown if not able to get a portal component item.
	 */
	PortalComponentItem getPortalComponent(String portalComponentName) throws PortalComponentNotFoundException;

	void releasePortalComponent(String portalComponentName);
	Iterator getPortalComponentEnumeration();

}

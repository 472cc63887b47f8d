package com.sap.portal.prt.broker;

import java.util.Iterator;

/**
 * The interface of the CachablePortalComponentBroker.
 *
 *
 */
public interface ICachablePortalComponentBroker {
	/**
	 * Get a CachablePortalComponentItem for the given portal component name.
	 * Portal component name consists of Portal module name and sub name. Values
	 * have to be separated with component separator (<code>.</code>).
	 *
	 * @param portalModuleName The portal module name and sub name separated with component seperator.
	 * @return Returns a cachable Portal Component Item for the given portal component name.
	 * @throws CachablePortalComponentNotFoundException
	 */
	public CachablePortalComponentItem getCachablePortalComponent(String portalModuleName) throws CachablePortalComponentNotFoundException;

	/**
	 * Returns an iterator over all available cachable portal components.
	 * @return The iterator of cachable portal components.
	 */
	public Iterator getCachablePortalComponentEnumeration();
}

package com.sap.portal.prt.broker;

import java.util.Iterator;

/**
 * The IPortalService broker interface
 *
 *
 */
public interface IPortalServiceBroker {

	/**
	 * Function delegation token. The token is generated from "portalservices".
	 */
	static final Integer SERVICE_DELEGATION_TOKEN = new Integer("portalservices".hashCode());
	/**
	 * Separator inside service names, distinct from the '.' used in component names.
	 */
	static final char SERVICE_NAME_SEPARATOR = '|';

	PortalServiceItem getPortalService(String serviceName) throws PortalServiceNotFoundException;
	Iterator getPortalServiceEnumeration();
	boolean existsPortalService(String serviceName);
	void releasePortalService(String serviceName);
}

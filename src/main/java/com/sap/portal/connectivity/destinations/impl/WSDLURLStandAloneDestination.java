/*
 * Opens a WebServicesFactory connection from a spec that holds only wsdl_caching plus the caller's
 * overrides. Any URL or credentials can therefore come only from the overrides, and no destination
 * name is passed.
 */
package com.sap.portal.connectivity.destinations.impl;

import com.sap.portal.connectivity.destinations.PortalDestinationsServiceException;
import com.torberel.connector.connection.IConnection;

import java.util.Hashtable;
import java.util.Map;

class WSDLURLStandAloneDestination {
	IConnection getConnection() throws PortalDestinationsServiceException
	{
		return getConnectionWithOverridingProps(null);
	}

	IConnection getConnectionWithOverridingProps(Map<String,Object> overridingConnectionSpecProps) throws PortalDestinationsServiceException
	{
		Hashtable<String,Object> connectionSpec = getConnectionSpec();
		if (null != overridingConnectionSpecProps)
			connectionSpec.putAll(overridingConnectionSpecProps);
		// An empty destination name is passed, since this class has no named destination.
		return ConnectionUtil.getConnection("WebServicesFactory", connectionSpec, "");
	}

	private Hashtable<String,Object> getConnectionSpec()
	{
		Hashtable<String,Object> connectionSpec = new Hashtable<String,Object>();
		connectionSpec.put("wsdl_caching", "1");
		return connectionSpec;
	}
}

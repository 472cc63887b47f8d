/*
 * Builds a web service connection from an HTTP destination and opens it through
 * WebServicesFactory. The spec starts with the destination URL as wsdl_url and wsdl_caching set to
 * "1". The Authentication property then selects a logonmethod and supplies credentials. Caller
 * overrides go in last, and forced user name and password arrive that way too.
 */
package com.sap.portal.connectivity.destinations.impl;

import com.sap.portal.connectivity.destinations.PortalDestinationsServiceException;
import com.sap.security.core.server.destinations.api.HTTPDestination;
import com.torberel.connector.connection.IConnection;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

class WSDLURLDestination  {
	private HTTPDestination destination;
	private Properties properties;
	private String destinationName;

	WSDLURLDestination(HTTPDestination destination, String destinationName)
	{
		this.destination = destination;
		// Both enrich steps read the Authentication setting from this properties object.
		this.properties = destination.getDestinationProperties();
		this.destinationName = destinationName;
	}

	IConnection getConnection() throws PortalDestinationsServiceException
	{
		return getConnectionWithOverridingProps(null);
	}

	IConnection getConnectionWithOverridingProps(Map<String,Object> overridingConnectionSpecProps) throws PortalDestinationsServiceException
	{
		Hashtable<String,Object> connectionSpec = getConnectionSpec();
		// Overrides are merged after the logon method and credentials, so forced values replace
		// those taken from the destination.
		enrichLogonMethod(connectionSpec);
		enrichAuthentication(connectionSpec);
		if (null != overridingConnectionSpecProps)
			connectionSpec.putAll(overridingConnectionSpecProps);
		return ConnectionUtil.getConnection("WebServicesFactory", connectionSpec, destinationName);
	}

	IConnection getConnection(String forcedUserName, String forcedPassword) throws PortalDestinationsServiceException
	{
		Hashtable<String,Object> connectionSpec = new Hashtable<String,Object>();
		if (null != forcedUserName)
			connectionSpec.put("UserName", forcedUserName);
		if (null != forcedPassword)
			connectionSpec.put("Password", forcedPassword);
		return getConnectionWithOverridingProps(connectionSpec);
	}

	private Hashtable<String,Object> getConnectionSpec()
	{
		Hashtable<String,Object> connectionSpec = new Hashtable<String,Object>();
		connectionSpec.put("wsdl_url", destination.getUrl());
		connectionSpec.put("wsdl_caching", "1");
		return connectionSpec;
	}

	private void enrichLogonMethod(Hashtable<String, Object> connectionSpec)
	{
		// Maps BASIC to UIDPW and Logon Ticket to SAPLOGONTICKET. None, a missing value or any
		// other value adds no logonmethod.
		String authenticationType = properties.getProperty("Authentication");
		if (null != authenticationType)
		{
			if (authenticationType.equals("None"))
				return;
			else if (authenticationType.equals("BASIC"))
				connectionSpec.put("logonmethod", "UIDPW");
			else if (authenticationType.equals("Logon Ticket"))
				connectionSpec.put("logonmethod", "SAPLOGONTICKET");
		}
	}

	private void enrichAuthentication(Hashtable<String, Object> connectionSpec)
	{
		String authenticationType = properties.getProperty("Authentication");
		if (null != authenticationType)
		{
			if (authenticationType.equals("None"))
				return;
			else if (authenticationType.equals("BASIC"))
			{
				// For BASIC, a missing PASSWORD or USERNAME is simply left out of the spec.
				String password = (String)properties.get("PASSWORD");
				if (null != password)
					connectionSpec.put("Password", password);
				String userName = (String)properties.get("USERNAME");
				if (null != userName)
					connectionSpec.put("UserName", userName);
			}
			else if (authenticationType.equals("Logon Ticket"))
			{
				// For Logon Ticket, UserName is a fixed marker, and the SSO2.ENCODED value, if
				// present, is sent as the password.
				connectionSpec.put("UserName", "$MYSAPSSO2$");
				String password = (String)properties.get("SSO2.ENCODED");
				if (null != password)
					connectionSpec.put("Password", password);
			}
		}
	}
}

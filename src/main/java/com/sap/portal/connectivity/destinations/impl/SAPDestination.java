/*
 * Builds connection specs for an RFC destination and opens connections through ConnectionUtil.
 * Each request starts from a fresh Hashtable holding the system type chosen from sapType. It then
 * sets UserName to the logged-in user's unique name and applies the caller's overrides. DEST_NAME
 * is set last, so an override cannot replace it. The static getConnection then fills in a Language
 * and picks the factory by type; WDJcoDestination reuses that static step with a spec of its own.
 */
package com.sap.portal.connectivity.destinations.impl;

import com.sap.portal.connectivity.destinations.PortalDestinationsServiceException;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sap.security.api.UMRuntimeException;
import com.sap.security.core.server.destinations.api.RFCDestination;
import com.torberel.connector.connection.IConnection;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

class SAPDestination {

	/**
	 * Key under which both this class and WDJcoDestination store one of the four system type
	 * constants below.
	 */
	public static final String SYSTEM_TYPE = "SystemType";

	public static final String SYSTEM_TYPE_ERP = "SAP_R3";
	public static final String SYSTEM_TYPE_CRM = "SAP_CRM";
	public static final String SYSTEM_TYPE_BI = "SAP_BW";
	public static final String SYSTEM_TYPE_ESF = "SAP_ESF";

	/**
	 * The JCo properties of the RFC destination.
	 */
	private Properties jcoProperties;

	/**
	 * Matched as an exact value: 2, 4 and 8 select CRM, BI and ESF, and any other value selects
	 * ERP. The value 8 also routes the connection to ESFFactory.
	 */
	private int sapType;

	private String destinationName;

	private IUser user;

	SAPDestination(RFCDestination destination, int sapType, String destinationName, IUser user)
	{
		this.jcoProperties = destination.getJCoProperties();
		this.sapType = sapType;
		this.destinationName = destinationName;
		this.user = user;
	}

	/**
	 * The steps run in this order so that a UserName in the overrides replaces the logged-in user
	 * set by enrichAuthentication. DEST_NAME goes in after the overrides, so it always holds this
	 * destination's name.
	 */
	IConnection getConnectionWithOverridingProps(Map<String,Object> overridingConnectionSpecProps) throws PortalDestinationsServiceException
	{
		Hashtable<String,Object> connectionSpec = getConnectionSpec();
		enrichAuthentication(connectionSpec);
		if (null != overridingConnectionSpecProps)
			connectionSpec.putAll(overridingConnectionSpecProps);
		connectionSpec.put("DEST_NAME", destinationName);
		return getConnection(connectionSpec, sapType, destinationName, user);
	}

	IConnection getConnection() throws PortalDestinationsServiceException
	{
		return getConnectionWithOverridingProps(null);
	}

	/**
	 * Hashtable rejects nulls, so a null forced value is left out.
	 */
	IConnection getConnection(String forcedUserName, String forcedPassword) throws PortalDestinationsServiceException
	{
		Hashtable<String,Object> connectionSpec = new Hashtable<String,Object>();
		if (null != forcedUserName)
			connectionSpec.put("UserName", forcedUserName);
		if (null != forcedPassword)
			connectionSpec.put("Password", forcedPassword);
		return getConnectionWithOverridingProps(connectionSpec);
	}

	/**
	 * Get the unique name of the logged in user.
	 */
	private String getCurrentUser() throws PortalDestinationsServiceException
	{
		String currentUser = "";
		try
		{
			// Any UMRuntimeException is traced and rethrown as a
			// PortalDestinationsServiceException, so the connection calls fail instead of going on
			// without a user.
			currentUser = UMFactory.getAuthenticator().getLoggedInUser().getUniqueName();
		}
		catch (UMRuntimeException e)
		{
			Logger.traceThrow("Failed to get logged in user from UME", e);
			throw new PortalDestinationsServiceException("Failed to get logged in user from UME: " + e.getMessage(), e);
		}
		return currentUser;
	}

	private Hashtable<String,Object> getConnectionSpec()
	{
		Hashtable<String,Object> connectionSpec = new Hashtable<String,Object>();
		enrichCommon(connectionSpec);
		return connectionSpec;
	}

	private void enrichCommon(Hashtable<String, Object> connectionSpec)
	{
		// The switch compares exact values and does not test bits. For example, sapType 4 stores
		// SAP_BW, while 1, 3 or a combined mask such as 6 fall to the default and store SAP_R3.
		switch (sapType)
		{
			case 2:
				connectionSpec.put(SYSTEM_TYPE, SYSTEM_TYPE_CRM);
				break;
			case 4:
				connectionSpec.put(SYSTEM_TYPE, SYSTEM_TYPE_BI);
				break;
			case 8:
				connectionSpec.put(SYSTEM_TYPE, SYSTEM_TYPE_ESF);
				break;
			default:
				connectionSpec.put(SYSTEM_TYPE, SYSTEM_TYPE_ERP);
		}
	}

	private void enrichAuthentication(Hashtable<String, Object> connectionSpec) throws PortalDestinationsServiceException
	{
		// The name comes from the session's logged-in user, not from the IUser held in the user
		// field.
		String ticketBackendUser = getCurrentUser();
		connectionSpec.put("UserName", ticketBackendUser);
	}

	/**
	 * This method is package protected because also used by WDJcoDestination
	 */
	static IConnection getConnection(Hashtable<String, Object> connectionSpec, int sapType, String destinationName, IUser user) throws PortalDestinationsServiceException
	{
		// The language is set before the switch, so both factories receive it. Only type 8 adds
		// the two cds entries and uses ESFFactory; every other value uses SAPFactory3.
		enrichLanguageFromUser(connectionSpec, user);
		switch (sapType)
		{
			case 8:
				connectionSpec.put("cds.channel", "ESP");
				connectionSpec.put("cds.type", "1");
				return ConnectionUtil.getConnection("ESFFactory", connectionSpec, destinationName);
			default:
				return ConnectionUtil.getConnection("SAPFactory3", connectionSpec, destinationName);
		}
	}

	private static void enrichLanguageFromUser(Hashtable<String, Object> connectionSpec, IUser user)
	{
		// Fills Language only when it is missing or empty, so a value already in the spec is kept.
		// For example, with no Language and a user locale of German, "de" is stored. If the user
		// is null, or the locale or its language is missing or empty, "en" is stored.
		String currentVal = (String)connectionSpec.get("Language");
		if (null == currentVal || currentVal.equals(""))
		{
			currentVal = Locale.ENGLISH.getLanguage();
			if (null != user)
			{
				Locale locale = user.getLocale();
				if (null != locale)
				{
					String userLang = locale.getLanguage();
					if (null != userLang && ! userLang.equals(""))
					{
						currentVal = userLang;
					}
				}
			}
			connectionSpec.put("Language", currentVal);
		}
	}
}

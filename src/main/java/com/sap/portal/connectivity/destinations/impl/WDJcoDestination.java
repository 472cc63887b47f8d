/*
 * Serves JCo destinations: it lists their names, describes them through WDJcoDestinationWrapper
 * and opens connections to them. Every getConnection overload ends in the four-argument
 * getConnectionWithOverridingProps. That method looks the destination up by name and builds a spec
 * from the system type, the SNC settings and either message-server or application-server settings.
 * It then adds credentials according to the destination's user handling mode and applies the
 * overrides. Finally it hands off to SAPDestination.getConnection, which sets the language and
 * picks the factory. Forced user name and password travel as overrides, and only the type bit 1 is
 * supported.
 */
package com.sap.portal.connectivity.destinations.impl;

import com.sap.lcr.api.sapmodel.SAP_AppServJCODestination;
import com.sap.lcr.api.sapmodel.SAP_JCODestination;
import com.sap.lcr.api.sapmodel.SAP_MsgServJCODestination;
import com.sap.portal.connectivity.PortalConnectivityResourceAccessor;
import com.sap.portal.connectivity.destinations.AbstractDestinationsRetrieverSource;
import com.sap.portal.connectivity.destinations.DestinationFilter;
import com.sap.portal.connectivity.destinations.IDestinationWrapper;
import com.sap.portal.connectivity.destinations.PortalDestinationsServiceException;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sap.security.api.umap.IUserMappingData;
import com.sap.security.api.umap.NoLogonDataAvailableException;
import com.torberel.connector.connection.IConnection;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * A general SAP JCO destination (created using WebDynpro).
 */
class WDJcoDestination extends AbstractDestinationsRetrieverSource
{
	/**
	 * Registers this source under a fixed key and description, with the given source value.
	 */
	WDJcoDestination(int value)
	{
		super(value, "jcoDestination", "WebDynpro JCO Destination");
	}

	WDJcoDestination(int source, String key, String desc)
	{
		super(source, key, desc);
	}

	@Override
	public Vector<String> getDestinationsNames(IUser user, int typeFilterMask)
	{
		Logger.traceInfo("WDJcoDestination.getDestinationsNames() typeFilterMask={0}", "" + typeFilterMask);
		// The result stays empty when bit 1 is not set in the mask.
		Vector<String> result = new Vector <String>();
		// if this filter selects RFC destinations, return the available JCO destinations
		if ((typeFilterMask & 1) > 0)
		{

			SAP_JCODestination[] destination = getJCODestinations();
			for (int i = 0; i < destination.length; i++)
				result.add(destination[i].getName());
		}
		else
			Logger.traceInfo("WDJcoDestination.getDestinationsNames() filter doesn't match web services. none will be added");
		Logger.traceInfo("WDJcoDestination.getDestinationsNames() returning {0} results", "" + result.size());
		return result;
	}

	@Override
	public IConnection getConnection(IUser user, String destinationName)	throws PortalDestinationsServiceException
	{
		Logger.traceInfo("WDJcoDestination.getConnection(IUser,String) destinationName={0}. Calling with destinationFilter null", destinationName);
		return getConnection(user, destinationName, null);
	}

	@Override
	public IConnection getConnection(IUser user, String destinationName, DestinationFilter destinationFilter) throws PortalDestinationsServiceException
	{
		Logger.traceInfo("WDJcoDestination.getConnection(IUser,String,DestinationFilter) destinationName={0} destinationFilter={1}", destinationName, "" + destinationFilter);
		return getConnectionWithOverridingProps(user, destinationName, destinationFilter, null);
	}

	@Override
	public IConnection getConnection(IUser user, String destinationName, String forcedUserName, String forcedPassword)	throws PortalDestinationsServiceException
	{
		// The password itself is never traced; a null or empty password shows as "<empty>" and any
		// other as a fixed mask.
		Logger.traceInfo("WDJcoDestination.getConnection(IUser,String,String,String) destinationName={0} forcedUserName={1}, forcedPassword={2}. Calling with destinationFilter null", destinationName, forcedUserName, (forcedPassword == null || forcedPassword.equals("")) ? "<empty>" : "XXXXXXXX");
		return getConnection(user, destinationName, null, forcedUserName, forcedPassword);
	}

	@Override
	public IConnection getConnectionWithOverridingProps(IUser user, String destinationName, Map<String,Object> overridingConnectionSpecProps) throws PortalDestinationsServiceException
	{
		Logger.traceInfo("WDJcoDestination.getConnection(IUser,String,Map) destinationName={0}. Calling with destinationFilter null", destinationName);
		return getConnectionWithOverridingProps(user, destinationName, null, overridingConnectionSpecProps);
	}

	@Override
	public IConnection getConnectionWithOverridingProps(IUser user, String destinationName, DestinationFilter destinationFilter, Map<String,Object> overridingConnectionSpecProps) throws PortalDestinationsServiceException
	{
		Logger.traceInfo("WDJcoDestination.getConnection(IUser,String,DestinationFilter,Map) destinationName={0}", destinationName);
		// Lookup is by exact, case-sensitive name. An unknown name raises the localized
		// destinations_001 message, which is built with the user's locale.
		SAP_JCODestination destination = getJCODestination(destinationName);

		if (destination != null)
		{
			// With no filter the type defaults to 1, which gives system type SAP_R3 and
			// SAPFactory3.
			int sapType = (destinationFilter == null ? 1 : destinationFilter.getSAPType());
			Hashtable<String,Object> connectionSpec = getConnectionSpec(destination, sapType);
			// Authentication receives the overrides before they are merged, so the useDefinedUser
			// check can see whether forced credentials were supplied. Putting the overrides in
			// afterwards lets them replace credentials taken from user mapping.
			enrichAuthentication(user, connectionSpec, destination, destinationName, overridingConnectionSpecProps);
			if (null != overridingConnectionSpecProps)
				connectionSpec.putAll(overridingConnectionSpecProps);
			return SAPDestination.getConnection(connectionSpec, sapType, destinationName, user);
		}
		else
			throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.destinations_001",new String[] { destinationName }, user.getLocale()));
	}

	@Override
	public IConnection getConnection(IUser user, String destinationName, DestinationFilter destinationFilter, String forcedUserName, String forcedPassword) throws PortalDestinationsServiceException
	{
		Logger.traceInfo("WDJcoDestination.getConnection(IUser,String,DestinationFilter,String,String) destinationName={0} forcedUserName={1}, forcedPassword={2}", destinationName, forcedUserName, (forcedPassword == null || forcedPassword.equals("")) ? "<empty>" : "XXXXXXXX");
		// If both forced values are null, the override map ends up empty, and a useDefinedUser
		// destination then fails in enrichAuthentication.
		Hashtable<String,Object> connectionSpec = new Hashtable<String,Object>();
		enrichProperty(connectionSpec, "UserName", forcedUserName);
		enrichProperty(connectionSpec, "Password", forcedPassword);
		// Forced credentials travel as overrides, so they win over anything authentication put in.
		// Null values are left out, since Hashtable cannot hold them.
		return getConnectionWithOverridingProps(user, destinationName, destinationFilter, connectionSpec);
	}

	@Override
	public IDestinationWrapper getDestinationWrapper(IUser user, String destinationName)
	{
		Logger.traceInfo("WDJcoDestination.getDestinationWrapper() destinationName={0}", destinationName);
		// Unlike the connection methods, an unknown name returns null here instead of throwing.
		SAP_JCODestination destination = getJCODestination(destinationName);
		if (null != destination)
			return new WDJcoDestinationWrapper(destinationName, destination);
		else
		{
			Logger.traceInfo("WDJcoDestination.getDestinationWrapper() destinationName={0} was not found", destinationName);
			return null;
		}
	}

	@Override
	public boolean supportsType(int type)
	{
		// Tests bit 1 only. For example, type 3 returns true and type 2 returns false.
		return (1 & type) > 0;
	}
	
	private SAP_JCODestination getJCODestination(String name)
	{
		// Linear scan; with duplicate names the first match wins, and a null name matches nothing.
		SAP_JCODestination destination[] = getJCODestinations();
		for (int i = 0; i < destination.length; i++)
		{
			if (destination[i].getName().equals(name))
				return destination[i];
		}
		return null;
	}
	
	private SAP_JCODestination[] getJCODestinations()
	{
		return new SAP_JCODestination[0];
	}
	
	private Hashtable<String,Object> getConnectionSpec(SAP_JCODestination destination, int sapType)
	{
		Hashtable<String,Object> connectionSpec = new Hashtable<String,Object>();
		// Uses the same exact-value mapping from sapType to system type as
		// SAPDestination.enrichCommon.
		switch (sapType)
		{
			case 2:
				connectionSpec.put(SAPDestination.SYSTEM_TYPE, SAPDestination.SYSTEM_TYPE_CRM);
				break;
			case 4:
				connectionSpec.put(SAPDestination.SYSTEM_TYPE, SAPDestination.SYSTEM_TYPE_BI);
				break;
			case 8:
				connectionSpec.put(SAPDestination.SYSTEM_TYPE, SAPDestination.SYSTEM_TYPE_ESF);
				break;
			default:
				connectionSpec.put(SAPDestination.SYSTEM_TYPE, SAPDestination.SYSTEM_TYPE_ERP);
		}

		// Enrich common SNC features
		enrichProperty(connectionSpec, "snc_mode", destination.getSNCMode());
		enrichProperty(connectionSpec, "snc_partnername", destination.getSNCPartnerName());
		// String concatenation never yields null, so snc_qop is always added, unlike the other SNC
		// keys, which are skipped when null.
		enrichProperty(connectionSpec, "snc_qop", destination.getSNCQualityOfProtection() +"");
		enrichProperty(connectionSpec, "snc_myname", destination.getSNCMyName());
		enrichProperty(connectionSpec, "snc_lib", destination.getSNCLibrary());
		
		// Any destination that is not a message-server destination is cast to an
		// application-server destination.
		if (destination instanceof SAP_MsgServJCODestination)
			enrich2LoadBalancing(connectionSpec, (SAP_MsgServJCODestination)destination);
		else
			enrich2DedicatedServer(connectionSpec, (SAP_AppServJCODestination)destination);
		return connectionSpec;
	}

	/**
	 * Skips a null key or value, because Hashtable.put throws on null.
	 */
	private void enrichProperty(Hashtable<String, Object> connectionSpec, String key, String val)
	{
		if (null != key && null != val)
			connectionSpec.put(key, val);
	}

	/**
	 * Marks the spec as load balancing and copies the message server host, system name and logon
	 * group.
	 */
	private void enrich2LoadBalancing(Hashtable<String, Object> connectionSpec, SAP_MsgServJCODestination msgServJCODestination)
	{
		connectionSpec.put("com.sap.portal.reserved.system.ConnectionGroup", "Load Balancing");
		enrichProperty(connectionSpec, "client", msgServJCODestination.getLogonBCClient());
		// A logon language stored here is kept later by SAPDestination.enrichLanguageFromUser,
		// which fills Language only when it is missing or empty.
		enrichProperty(connectionSpec, "Language", msgServJCODestination.getLogonLanguage());
		enrichProperty(connectionSpec, "group", msgServJCODestination.getLogonGroup());
		enrichProperty(connectionSpec, "mshost", msgServJCODestination.getMsgServHost());
		enrichProperty(connectionSpec, "r3name", msgServJCODestination.getSAPSystemName());
	}

	private void enrich2DedicatedServer(Hashtable<String, Object> connectionSpec, SAP_AppServJCODestination appServJCODestination)
	{
		// Marks the spec as dedicated server and copies the application server host and number and
		// the gateway settings.
		connectionSpec.put("com.sap.portal.reserved.system.ConnectionGroup", "Dedicated Server");
		enrichProperty(connectionSpec, "client", appServJCODestination.getLogonBCClient());
		enrichProperty(connectionSpec, "Language", appServJCODestination.getLogonLanguage());
		enrichProperty(connectionSpec, "ashost", appServJCODestination.getAppServHost());
		enrichProperty(connectionSpec, "sysnr", appServJCODestination.getAppServNumber());
		enrichProperty(connectionSpec, "gwhost", appServJCODestination.getGatewayHost());
		enrichProperty(connectionSpec, "gwserv", appServJCODestination.getGatewayService());
	}

	private void enrichAuthentication(IUser user, Hashtable<String, Object> connectionSpec, SAP_JCODestination destination, String destinationName, Map<String,Object> overridingConnectionSpecProps) throws PortalDestinationsServiceException
	{
		// A null or unrecognized user handling adds no credentials, so the spec may reach the
		// factory without a UserName.
		String userHandling = destination.getUserHandling();
		if (null != userHandling)
		{
			if (userHandling.equals("useDefinedUser"))
			{
				// For useDefinedUser, both UserName and Password must be keys in the overrides,
				// and those values are merged in by the caller afterwards. Otherwise the localized
				// destinations_002 error is thrown.
				if (null != overridingConnectionSpecProps && overridingConnectionSpecProps.containsKey("UserName") && overridingConnectionSpecProps.containsKey("Password"))
					Logger.traceDebug("Destination defined as user/password. user and password were passed to getConnection");
				else
				{
					Logger.traceInfo("Destination defined as user/password but password can't be retrieved from the definition. Configure the destination to use SSO, or use getConnection() with enforced user/password");
					throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.destinations_002",new String[] { destinationName }, user.getLocale()));				
				}
			}
			else if (userHandling.equals("useSSO"))
			{
				// For useSSO, the user's mapping data fills a Properties object, and its
				// jco.client.user and jco.client.passwd entries become UserName and Password.
				// Entries that are missing are skipped, and NoLogonDataAvailableException becomes
				// destinations_002.
				IUserMappingData iumdata = UMFactory.getUserMapping().getUserMappingData(null, user);
				Properties properties = new Properties();
				try
				{
					iumdata.enrich(properties);
					enrichProperty(connectionSpec, "UserName", properties.getProperty("jco.client.user"));
					enrichProperty(connectionSpec, "Password", (String)properties.get("jco.client.passwd"));
				}
				catch (NoLogonDataAvailableException e)
				{
					Logger.traceThrow("WDJcoDestination.enrichAuthentication{} Failed to get SSO ticket from UM", e);
					throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.destinations_002",new String[] { destinationName }, user.getLocale()), e);				
				}	
			}
		}
	}
}

/*
 * Exposes the J2EE web services logical destinations as a destinations source: it lists their
 * names, wraps a found one in a WebServicesDestinationWrapper and opens connections through
 * ConnectionUtil with the WebServicesFactory key. Every lookup asks the shared static
 * EngineWSFactory for the full current list, so nothing is cached between calls. All getConnection
 * overloads funnel into the four-argument getConnectionWithOverridingProps, which first writes the
 * common logical-destination entries and then lets the caller's map override them. Type matching
 * uses the bit with value 4, both in the name listing and in supportsType.
 */
package com.sap.portal.connectivity.destinations.impl;

import com.sap.engine.services.webservices.espbase.query.EngineWSFactory;
import com.sap.engine.services.webservices.espbase.query.exceptions.TechnicalException;
import com.sap.portal.connectivity.destinations.AbstractDestinationsRetrieverSource;
import com.sap.portal.connectivity.destinations.DestinationFilter;
import com.sap.portal.connectivity.destinations.IDestinationWrapper;
import com.sap.portal.connectivity.destinations.PortalDestinationsServiceException;
import com.sap.security.api.IUser;
import com.torberel.connector.connection.IConnection;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

class J2EEWebServiceService extends AbstractDestinationsRetrieverSource {
	/**
	 * Created once at class load and shared by every instance and thread using this class.
	 */
	private static EngineWSFactory engineWSFactory = EngineWSFactory.newInstance();
	public static final String DYNAMIC_WS_PROXIES_PREFIX = "sap.com/DynamicWSProxies/";

	J2EEWebServiceService(int value) {
		// Supplies the default key and description for this source; the second constructor lets
		// callers choose both.
		super(value, "J2EEWebServicesService", "J2EE Web Services Service");
	}

	J2EEWebServiceService(int value, String key, String desc) {
		super(value, key, desc);
	}

	@Override
	public Vector<String> getDestinationsNames(IUser user, int typeFilterMask) {
		Logger.traceInfo("J2EEWebServiceService.getDestinationsNames() typeFilterMask={0}", "" + typeFilterMask);

		com.sap.engine.services.webservices.espbase.query.WSLogicalDestination[] logicalDestinations = null;
		Vector<String> result = new Vector<String>();
		// Names are listed only when the mask has the 4 bit set. For a mask of 6 the list is
		// filled, while for a mask of 3 an empty Vector is returned without querying the engine.
		if((typeFilterMask & 4) > 0){
			logicalDestinations = getDestinations();
			if(logicalDestinations != null){
				for(int i=0; i<logicalDestinations.length; i++){
					com.sap.engine.services.webservices.espbase.query.WSLogicalDestination destination =
						logicalDestinations[i];
					// Names are added in the order the engine returns them, duplicates included.
					result.add(destination.getName());
				}
			} else {
				Logger.traceInfo("J2EEWebServiceService.getDestinationsNames() " +
				"got null for logical destinations. none will be added");
			}
		} else {
			Logger.traceInfo("J2EEWebServiceService.getDestinationsNames() " +
			"filter doesn't match web services. none will be added");
		}

		Logger.traceInfo("J2EEWebServiceService.getDestinationsNames() returning {0} results", "" + result.size());

		return result;
	}

	@Override
	public IConnection getConnection(IUser user, String destinationName)
	throws PortalDestinationsServiceException {
		Logger.traceInfo("J2EEWebServiceService.getConnection(IUser,String) " +
		"destinationName={0}. Calling with null destinationFilter",
		destinationName);

		return getConnection(user,destinationName, null);
	}

	@Override
	public IConnection getConnection(IUser user, String destinationName, DestinationFilter destinationFilter)
	throws PortalDestinationsServiceException {
		Logger.traceInfo("J2EEWebServiceService.getConnection(IUser,String,DestinationFilter) " +
		"destinationName={0} destinationFilter={1}",
		destinationName, destinationFilter + "");

		return getConnectionWithOverridingProps(user, destinationName, destinationFilter, null);
	}

	@Override
	public IConnection getConnection(IUser user, String destinationName, String forcedUserName,
	String forcedPassword)
	throws PortalDestinationsServiceException {
		// The password is logged only as a fixed mask or as <empty>, never as its value.
		Logger.traceInfo("J2EEWebServiceService.getConnection(IUser,String,String,String) " +
		"destinationName={0} forcedUserName={1} forcedPassword={2}. Calling with null destinationFilter",
		destinationName, forcedUserName,
		forcedPassword != null && !forcedPassword.equals("") ? "XXXXXXXX" : "<empty>");

		// Delegates with a null filter, so the forced credentials still pass through the
		// five-argument overload.
		return getConnection(user, destinationName, null, forcedUserName, forcedPassword);
	}

	@Override
	public IConnection getConnection(IUser user, String destinationName, DestinationFilter destinationFilter,
	String forcedUserName, String forcedPassword)
	throws PortalDestinationsServiceException {
		Logger.traceInfo("J2EEWebServiceService.getConnection(IUser,String,DestinationFilter,String,String) " +
		"destinationName={0} destinationFilter={1} forcedUserName={2} forcedPassword={3}",
		destinationName, destinationFilter + "", forcedUserName,
		forcedPassword != null && !forcedPassword.equals("") ? "XXXXXXXX" : "<empty>");

		// Forced credentials are packed as override entries, so they take precedence over any
		// same-named entry in the common spec. Hashtable rejects null values, so a null forced
		// user name or password throws NullPointerException here.
		Hashtable<String,Object> connectionSpec = new Hashtable<String,Object>();

		connectionSpec.put("UserName", forcedUserName);
		connectionSpec.put("Password", forcedPassword);

		return getConnectionWithOverridingProps(user, destinationName, destinationFilter, connectionSpec);
	}

	@Override
	public IConnection getConnectionWithOverridingProps(IUser user, String destinationName,
	Map<String,Object> overridingConnectionSpecProps)
	throws PortalDestinationsServiceException {
		Logger.traceInfo("J2EEWebServiceService.getConnectionWithOverridingProps(IUser,String,Map) " +
		"destinationName={0}. Calling with null destinationFilter",
		destinationName);

		return getConnectionWithOverridingProps(user, destinationName, null, overridingConnectionSpecProps);
	}

	@Override
	public IConnection getConnectionWithOverridingProps(IUser user, String destinationName,
	DestinationFilter destinationFilter, Map<String,Object> overridingConnectionSpecProps)
	throws PortalDestinationsServiceException {
		Logger.traceInfo("J2EEWebServiceService.getConnectionWithOverridingProps" +
		"(IUser,String,DestinationFilter,Map) " +
		"destinationName={0} destinationFilter={1} forcedUserName={2} forcedPassword={3}",
		destinationName, destinationFilter + "");

		Hashtable<String,Object> connectionSpec = new Hashtable<String,Object>();

		// Common entries are written first and overrides afterwards, so a caller can replace the
		// connection group, logicalDestinationName or wsdl_caching. Swapping these two steps would
		// make the fixed values win instead.
		enrichCommon(connectionSpec, destinationName);

		if(overridingConnectionSpecProps != null){
			connectionSpec.putAll(overridingConnectionSpecProps);
		}

		return ConnectionUtil.getConnection("WebServicesFactory",
		connectionSpec, destinationName);
	}

	@Override
	public IDestinationWrapper getDestinationWrapper(IUser user, String destinationName) {
		Logger.traceInfo("J2EEWebServiceService.getDestinationWrapper() " +
		"destinationName={0}", destinationName);

		// Looks up the name with an exact, case-sensitive match against a freshly fetched list.
		// The wrapper is always built with type 4, whatever filter the caller used.
		com.sap.engine.services.webservices.espbase.query.WSLogicalDestination logicalDestination =
			getDestination(destinationName);

		if(logicalDestination != null){
			Logger.traceInfo("J2EEWebServiceService.getDestinationWrapper() " +
			"destinationName={0} was found", destinationName);

			return new WebServicesDestinationWrapper(destinationName, 4,
			logicalDestination);
		}

		Logger.traceInfo("J2EEDestinationService.getDestinationWrapper() " +
		"destinationName={0} was not found");

		// Callers must handle null, which covers both an unknown name and an engine failure inside
		// getDestinations.
		return null;
	}

	@Override
	public boolean supportsType(int type) {
		// Tests the single bit with value 4: a type of 5 gives true, and a type of 2 gives false.
		return (4 & type) > 0;
	}

	private com.sap.engine.services.webservices.espbase.query.WSLogicalDestination[] getDestinations(){
		Logger.traceInfo("J2EEWebServiceService.getDestinations()");

		com.sap.engine.services.webservices.espbase.query.WSLogicalDestination[] logicalDestinations = null;

		try {
			// A TechnicalException is traced and swallowed, so this returns null and each caller
			// checks for null before iterating.
			logicalDestinations = engineWSFactory.getLogicalDestinations();
		} catch (TechnicalException e) {
			Logger.traceThrow("J2EEWebServiceService.getDestinations() " +
			"Failed to get destination names from J2EE web services service", e);
		}

		return logicalDestinations;
	}

	private com.sap.engine.services.webservices.espbase.query.WSLogicalDestination getDestination(String name){
		Logger.traceInfo("J2EEWebServiceService.getDestination() " +
		"name={0}", name);

		com.sap.engine.services.webservices.espbase.query.WSLogicalDestination[] logicalDestinations
			= getDestinations();

		if(logicalDestinations != null){
			for(int i=0; i<logicalDestinations.length; i++){
				com.sap.engine.services.webservices.espbase.query.WSLogicalDestination logicalDestination =
					logicalDestinations[i];

				// The first destination whose name equals the argument wins; a null argument never
				// matches, because equals is called on the destination's name.
				if(logicalDestination.getName().equals(name)){
					Logger.traceInfo("J2EEWebServiceService.getDestination() " +
					"name={0} was found", name);

					return logicalDestination;
				}
			}
		}

		Logger.traceInfo("J2EEDestinationService.getDestination() " +
		"name={0} was not found", name);

		return null;
	}

	private void enrichCommon(Hashtable<String,Object> connectionSpec, String destinationName){
		// Every web service connection spec starts with these three entries. destinationName must
		// be non-null, because Hashtable rejects null values, and wsdl_caching is passed as the
		// string 1, not a number.
		connectionSpec.put(
		"com.sap.portal.reserved.system.ConnectionGroup",
		"LogicalDestination");

		connectionSpec.put(
		"logicalDestinationName", destinationName);
		connectionSpec.put("wsdl_caching", "1");    
	}
}

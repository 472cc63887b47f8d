/*
 * Exposes the destinations held by the application server's destination service to the portal
 * connectivity layer and opens connections through them. A static initializer looks the service up
 * once through JNDI and stores it in a shared static field that the instance methods read. Name
 * listing and type checks go through getDestinationsByType, which asks the service for the names
 * of one type. The connection methods then test a name against the RFC, WebService, IMDB and JDBC
 * lists and pass the fetched destination to a matching wrapper, whose getConnection variant yields
 * the IConnection. Failures surface as PortalDestinationsServiceException with a localized message
 * naming the destination.
 */
package com.sap.portal.connectivity.destinations.impl;

import com.sap.portal.connectivity.PortalConnectivityResourceAccessor;
import com.sap.portal.connectivity.destinations.AbstractDestinationsRetrieverSource;
import com.sap.portal.connectivity.destinations.DestinationFilter;
import com.sap.portal.connectivity.destinations.IDestinationWrapper;
import com.sap.portal.connectivity.destinations.PortalDestinationsServiceException;
import com.sap.security.api.IUser;
import com.sap.security.core.server.destinations.api.Destination;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.HTTPDestination;
import com.sap.security.core.server.destinations.api.RFCDestination;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DynamicDestination;
import com.torberel.connector.connection.IConnection;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This utility class wraps all destinations that are found in the J2EE container destinations
 * service.
 */
class J2EEDestinationService extends AbstractDestinationsRetrieverSource {
    
    /**
     * Shared by all instances and set by the static initializer. It stays null when the JNDI
     * lookup throws NamingException; getDestinationsByType then traces the failure and returns an
     * empty list, so isDestinationOfType is false for every name.
     */
    public static DestinationService destinationService = null;
       
    /**
     * Marks a WebService destination that is opened as a logical destination. The connection
     * methods strip it before building WSLogicalDestination, so "sap.com/DynamicWSProxies/Orders"
     * becomes "Orders".
     */
    private static final String ESP_DYNAMIC_WS_PROXY = "sap.com/DynamicWSProxies/";
    /**
     * Type key that is both passed to the destination service and used to pick the JDBC branch.
     */
    private static final String JDBC_TYPE = "JDBC";
    /**
     * Type key of the IMDB destinations; on the DestinationFilter side it matches TYPE_NEWDB.
     */
    private static final String NEWDB_TYPE = "IMDB";
    
    static {
	Hashtable env = new Hashtable();
	
	// Saved so the finally block can restore the caller's context class loader whatever the lookup
	// does.
	ClassLoader clsLoader = Thread.currentThread().getContextClassLoader();
	
	try {
	    // The lookup runs with this class's own loader as context loader, so JNDI resolves the
	    // service through it rather than through the loader the initializing thread happened to
	    // carry.
	    Thread.currentThread().setContextClassLoader(J2EEDestinationService.class.getClassLoader());
	    
	    // An empty environment leaves the container's default JNDI settings in force.
	    InitialContext ctx = new InitialContext(env);	
	    
            destinationService = (DestinationService)ctx.lookup("tc~sec~destinations~service");	            
            Logger.traceInfo("J2EEDestinationService.static{} Successfully loaded J2EE Destination Service instance");
	    
	} catch (NamingException ne) {
	    // Only NamingException is caught here. destinationService then stays null and the class
	    // still loads; other exceptions escape the initializer.
	    Logger.traceThrow("J2EEDestinationService.static{} Failed to init J2EE destination service", ne);
	} finally {
	    Thread.currentThread().setContextClassLoader(clsLoader);
	}
    }

    /**
     * Constructor.
     */
    J2EEDestinationService(int order) {
	// order is handed to the base class unchanged, together with this source's id and display
	// name.
	super(order, "J2EEDestinationService", "J2EE Destination Service");
    }
    
    @Override
    public Vector<String> getDestinationsNames(IUser user, int typeFilter) {
	Logger.traceInfo("J2EEDestinationService.getDestinationsNames() typeFilter={0}", "" + typeFilter);
        // Results are appended per type in the fixed order WebService, RFC, JDBC, IMDB, and the
        // Vector keeps duplicates. With the WebService and RFC bits set (4|1 = 5), the result is
        // the WebService names followed by the RFC names, and a name listed under both appears
        // twice.
        Vector<String> resultsVector = new Vector<String>();

        // type bits: 4 = WebService, 1 = RFC, 2 = JDBC, 0x20 = IMDB
        if ((typeFilter & DestinationFilter.TYPE_WEB_SERVICE) > 0) {
	    // Only the WebService list is screened: null and empty names are dropped, while the other
	    // types are added exactly as the service returns them.
	    Collection wsDestinationCandidates = getDestinationsByType("WebService");
	    Collection<String> filteredWSDestinations = new LinkedList<String>();
	    
	    Iterator iterator = wsDestinationCandidates.iterator();
	    
	     while(iterator.hasNext()){
		 String name = (String)iterator.next();
		 if(name != null && !(name.equals(""))){
			 filteredWSDestinations.add(name);
		 }
	     }
             resultsVector.addAll(filteredWSDestinations);
        }
        if ((typeFilter & DestinationFilter.TYPE_SAP) > 0) {
	    resultsVector.addAll(getDestinationsByType("RFC"));   
        }
        if ((typeFilter & DestinationFilter.TYPE_RDBMS) > 0) {
            resultsVector.addAll(getDestinationsByType(JDBC_TYPE));	
        }
        if ((typeFilter & DestinationFilter.TYPE_NEWDB) > 0) {
            resultsVector.addAll(getDestinationsByType(NEWDB_TYPE));	
        }
	
	Logger.traceInfo("J2EEDestinationService.getDestinationsNames() returning {0} results", "" + resultsVector.size());     
        return resultsVector;
    }

    @Override
    public IConnection getConnection(IUser user, String destinationName) throws PortalDestinationsServiceException {
	Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String) destinationName={0}. Calling with destinationFilter null", destinationName);

	// A null filter makes the RFC branch fall back to SAP type 1.
	return getConnection(user, destinationName, null);
    }
    
    @Override
    public IConnection getConnection(IUser user, String destinationName, DestinationFilter destinationFilter) throws PortalDestinationsServiceException {
	Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) destinationName={0} destinationFilter={1}", destinationName, "" + destinationFilter);

	// Each isDestinationOfType call fetches that type's list afresh from the service. The first
	// list that contains the name decides the wrapper, checked in the order RFC, WebService, IMDB,
	// JDBC.
	if (isDestinationOfType(destinationName, "RFC")) {
	    try {
		Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) destinationName={0} is of type 'RFC'", destinationName);

		RFCDestination destination = (RFCDestination)destinationService.getDestination("RFC", destinationName);
		// Without a filter the SAP type is 1; otherwise the filter's getSAPType value goes to
		// SAPDestination.
		int sapType = destinationFilter == null ? 1 : destinationFilter.getSAPType();
		SAPDestination destinationWrapper = new SAPDestination(destination, sapType, destinationName, user);

		return destinationWrapper.getConnection();
	    } catch (Exception e) {
		Logger.traceThrow("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) ConnectionUtil.getConnection() Error trying to get connection to J2EE destination: '" + destinationName + "'" , e);
		// Any exception from the lookup, the cast or the wrapper is traced and rethrown wrapped.
		// user must be non-null, because its locale selects the message language.
		throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()), e);
	    }
	}
	else
	if (isDestinationOfType(destinationName, "WebService")){
	    try {
		Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) destinationName={0} is of type 'WebService'", destinationName);

		com.sap.security.core.server.destinations.api.HTTPDestination destination = (com.sap.security.core.server.destinations.api.HTTPDestination)destinationService.getDestination("WebService", destinationName);
		// The service lookup above used the full prefixed name; only the name given to
		// WSLogicalDestination is shortened. If the wrapper then throws, the catch below reports
		// the shortened name.
		if(destinationName.startsWith(ESP_DYNAMIC_WS_PROXY)){
		    destinationName = destinationName.substring(ESP_DYNAMIC_WS_PROXY.length());
		    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) destinationName={0} is of type 'WebService' will load as logical destination", destinationName);
			
		    WSLogicalDestination logicalDestination = new WSLogicalDestination(destinationName, destination.getDestinationProperties());
		    return logicalDestination.getConnection();
		}else{
		    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) destinationName={0} is of type 'WebService' will load as WSDL URL", destinationName);
		    // Names without the prefix are opened from the stored HTTP destination itself.
		    WSDLURLDestination destinationWrapper = new WSDLURLDestination(destination, destinationName);
		    return destinationWrapper.getConnection();
		}
	    } catch (Exception e) {
		Logger.traceThrow("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) ConnectionUtil.getConnection() Error trying to get connection to J2EE destination: '" + destinationName + "'" , e);
		throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()), e);
	    }	    
	}else if (isDestinationOfType(destinationName, NEWDB_TYPE)){
	    try {
		Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) destinationName={0} is of type 'JDBC'", destinationName);

		// IMDB and JDBC destinations both arrive as DynamicDestination; only the wrapper class
		// differs between the two branches.
		DynamicDestination destination = (DynamicDestination)destinationService.getDestination(NEWDB_TYPE, destinationName);
		NewDBDestination destinationWrapper = new NewDBDestination(destination, destinationName, user);
    
		return destinationWrapper.getConnection();
	    } catch (Exception e) {
		Logger.traceThrow("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) ConnectionUtil.getConnection() Error trying to get connection to J2EE destination: '" + destinationName + "'" , e);
		throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()), e);
	    }	    
	}
	else if (isDestinationOfType(destinationName, JDBC_TYPE)){
	    try {
		Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) destinationName={0} is of type 'JDBC'", destinationName);

		DynamicDestination destination = (DynamicDestination)destinationService.getDestination(JDBC_TYPE, destinationName);
		JDBCDestination destinationWrapper = new JDBCDestination(destination, destinationName, user);
    
		return destinationWrapper.getConnection();
	    } catch (Exception e) {
		Logger.traceThrow("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) ConnectionUtil.getConnection() Error trying to get connection to J2EE destination: '" + destinationName + "'" , e);
		throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()), e);
	    }	    
	}

	// Reached when the name is in none of the four lists, which includes the case where the
	// service was never found. The exception has no cause.
	throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()));
    }
    
    @Override
    public IConnection getConnection(IUser user, String destinationName, String forcedUserName, String forcedPassword) throws PortalDestinationsServiceException {
	// The password is never traced. A non-empty one is masked with a fixed placeholder, and a null
	// or empty one is logged as "<empty>".
	Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,String,String) destinationName={0} forcedUserName={1}, forcedPassword={2}. Calling with destinationFilter null", destinationName, forcedUserName, (forcedPassword != null && !forcedPassword.equals("")) ? "XXXXXXXX" : "<empty>");

	// Delegates with a null filter, so an RFC destination uses SAP type 1.
	return getConnection(user, destinationName, null, forcedUserName, forcedPassword);
    }
    
    /**
     * The forced credentials are passed to the wrapper's getConnection. At the outer level only
     * DestinationException and RemoteException are wrapped, so other exceptions from the RFC and
     * WebService branches leave this method as they are. The JDBC branch wraps every Exception
     * itself, as does the IMDB branch. A name not listed under RFC, WebService, IMDB or JDBC reaches
     * the final throw.
     */
    @Override
    public IConnection getConnection(IUser user, String destinationName, DestinationFilter destinationFilter, String forcedUserName, String forcedPassword) throws PortalDestinationsServiceException {
	Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,String,String) destinationName={0} forcedUserName={1}, forcedPassword={2}", destinationName, forcedUserName, (forcedPassword != null && !forcedPassword.equals("")) ? "XXXXXXXX" : "<empty>");	
	
	try {
	    // The RFC and WebService branches return directly. The IMDB and JDBC tests are therefore
	    // only reached for names outside those two lists.
	    if (isDestinationOfType(destinationName, "RFC")) {
		Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,String,String) destinationName={0} is of type 'RFC'", destinationName);

		RFCDestination destination = (RFCDestination)destinationService.getDestination("RFC", destinationName);
		int sapType = destinationFilter == null ? 1 : destinationFilter.getSAPType();
		SAPDestination destinationWrapper = new SAPDestination(destination, sapType, destinationName, user);

		// The forced user name and password reach the wrapper unchanged; this method does not
		// inspect them.
		return destinationWrapper.getConnection(forcedUserName, forcedPassword);
	    } else if (isDestinationOfType(destinationName, "WebService")){
		Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,String,String) destinationName={0} is of type 'WebService'", destinationName);

		com.sap.security.core.server.destinations.api.HTTPDestination destination = (com.sap.security.core.server.destinations.api.HTTPDestination)destinationService.getDestination("WebService", destinationName);
		if(destinationName.startsWith(ESP_DYNAMIC_WS_PROXY)){
		    destinationName = destinationName.substring(ESP_DYNAMIC_WS_PROXY.length());
		    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,String,String) destinationName={0} is of type 'WebService' will load as logical destination", destinationName);
			
		    WSLogicalDestination logicalDestination = new WSLogicalDestination(destinationName, destination.getDestinationProperties());
		    return logicalDestination.getConnection(forcedUserName, forcedPassword);
		}else{
		    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,String,String) destinationName={0} is of type 'WebService' will load as WSDL URL", destinationName);
		    WSDLURLDestination destinationWrapper = new WSDLURLDestination(destination, destinationName);
		
	    	    return destinationWrapper.getConnection(forcedUserName, forcedPassword);
		}
	    }
	
	    if (isDestinationOfType(destinationName, NEWDB_TYPE)){
		try {
		    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,String,String) destinationName={0} is of type 'IMDB'", destinationName);

		    DynamicDestination destination = (DynamicDestination)destinationService.getDestination(NEWDB_TYPE, destinationName);
		    NewDBDestination destinationWrapper = new NewDBDestination(destination, destinationName, user);

		    return destinationWrapper.getConnection(forcedUserName, forcedPassword);
		} catch (Exception e) {
		    Logger.traceThrow("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,String,String) Error trying to get connection to J2EE destination: '" + destinationName + "'" , e);
		    throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()), e);
		}
	    }
	    if (isDestinationOfType(destinationName, JDBC_TYPE)){
		try {
		    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) destinationName={0} is of type 'RFC'", destinationName);

		    DynamicDestination destination = (DynamicDestination)destinationService.getDestination(JDBC_TYPE, destinationName);
		    JDBCDestination destinationWrapper = new JDBCDestination(destination, destinationName, user);
    
		    return destinationWrapper.getConnection(forcedUserName, forcedPassword);
		} catch (Exception e) {
		    Logger.traceThrow("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) ConnectionUtil.getConnection() Error trying to get connection to J2EE destination: '" + destinationName + "'" , e);
		    throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()), e);
		}	    
	    }
	} catch (DestinationException de) {
	    // Logged at info level with only the message text, unlike the inner IMDB and JDBC catches,
	    // which trace the whole throwable.
	    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,String,String) ConnectionUtil.getConnection() Error trying to get connection to J2EE destination: '" + destinationName + "': " + de.getMessage());
	    throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()), de);
	} catch (RemoteException re) {
	    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,String,String) ConnectionUtil.getConnection() Error trying to get connection to J2EE destination: '" + destinationName + "': " + re.getMessage());
	    throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()), re);
	}

	throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()));
    }
    
    @Override
    public IConnection getConnectionWithOverridingProps(IUser user, String destinationName, Map<String,Object> overridingConnectionSpecProps) throws PortalDestinationsServiceException {
	Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,Map) destinationName={0}. Calling with destinationFilter null", destinationName);

	// Delegates with a null filter, so only the name lists can select a branch.
	return getConnectionWithOverridingProps(user, destinationName, null, overridingConnectionSpecProps);
    }
    
    @Override
    public IConnection getConnectionWithOverridingProps(IUser user, String destinationName, DestinationFilter destinationFilter, Map<String,Object> overridingConnectionSpecProps) throws PortalDestinationsServiceException {
	Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,Map) destinationName={0}", destinationName);
	// The filter's type is compared for equality here, not as a bit mask, and it can pick a branch
	// on its own. Because && binds tighter than ||, each condition reads as "filter present and
	// type matches" or "name in that type's list".
	try {
	    	    
	    // filter type 16 = stand-alone WSDL URL, needs no stored destination
	    if (destinationFilter != null && DestinationFilter.TYPE_WEB_SERVICE_WSDL == destinationFilter.getType()){
		Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,Map) destinationName={0} is of type 'WebServiceWSDL'", destinationName);
		Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,Map) destinationName={0} is of type 'WebService' will load as WSDL URL", destinationName);
		   
		// This branch ignores destinationName and never asks the destination service for anything;
		// its only input is the overriding properties map.
		WSDLURLStandAloneDestination destinationWrapper = new WSDLURLStandAloneDestination();
		    
	    	return destinationWrapper.getConnectionWithOverridingProps(overridingConnectionSpecProps);   	    	
	    } else
	    if ( destinationFilter != null && DestinationFilter.TYPE_SAP == destinationFilter.getType() || isDestinationOfType(destinationName, "RFC") ) {
		Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,Map) destinationName={0} is of type 'RFC'", destinationName);

		// When the filter forced this branch, the name need not be in the RFC list; the service is
		// still asked for it under "RFC".
		RFCDestination destination = (RFCDestination)destinationService.getDestination("RFC", destinationName);
		int sapType = destinationFilter == null ? 1 : destinationFilter.getSAPType();
		SAPDestination destinationWrapper = new SAPDestination(destination, sapType, destinationName, user);

		// The overriding properties go to the wrapper as given; how they merge with the stored
		// destination is up to SAPDestination.
		return destinationWrapper.getConnectionWithOverridingProps(overridingConnectionSpecProps);
		    
	    } else if ( destinationFilter != null && DestinationFilter.TYPE_WEB_SERVICE == destinationFilter.getType() || isDestinationOfType(destinationName, "WebService") ){
		Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,Map) destinationName={0} is of type 'WebService'", destinationName);

		com.sap.security.core.server.destinations.api.HTTPDestination destination = (com.sap.security.core.server.destinations.api.HTTPDestination)destinationService.getDestination("WebService", destinationName);
		if(destinationName.startsWith(ESP_DYNAMIC_WS_PROXY)){
		    destinationName = destinationName.substring(ESP_DYNAMIC_WS_PROXY.length());
		    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,Map) destinationName={0} is of type 'WebService' will load as logical destination", destinationName);
			
		    WSLogicalDestination logicalDestination = new WSLogicalDestination(destinationName, destination.getDestinationProperties());
		    // Same prefix handling as in the other connection methods: the full name is used for
		    // the lookup and the shortened name for the logical destination.
		    return logicalDestination.getConnectionWithOverridingProps(overridingConnectionSpecProps);
		}else{
		    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,Map) destinationName={0} is of type 'WebService' will load as WSDL URL", destinationName);
		    WSDLURLDestination destinationWrapper = new WSDLURLDestination(destination, destinationName);
		
	    	    return destinationWrapper.getConnectionWithOverridingProps(overridingConnectionSpecProps);
		}
	    } else if ( destinationFilter != null && DestinationFilter.TYPE_NEWDB == destinationFilter.getType() || isDestinationOfType(destinationName, NEWDB_TYPE) ){
		try {
		    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) destinationName={0} is of type 'NEWDB'", destinationName);

		    DynamicDestination destination = (DynamicDestination)destinationService.getDestination(NEWDB_TYPE, destinationName);
		    NewDBDestination destinationWrapper = new NewDBDestination(destination, destinationName, user);
		    // A DestinationException or RemoteException from the lookup is caught by this inner
		    // catch and wrapped here, so it never reaches the outer handlers.
		    return destinationWrapper.getConnectionWithOverridingProps(overridingConnectionSpecProps);
		    
		} catch (Exception e) {
		    Logger.traceThrow("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) ConnectionUtil.getConnection() Error trying to get connection to J2EE destination: '" + destinationName + "'" , e);
		    throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()), e);
		}

	    } else if ( destinationFilter != null && DestinationFilter.TYPE_RDBMS == destinationFilter.getType() || isDestinationOfType(destinationName, JDBC_TYPE) ){
		try {
		    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) destinationName={0} is of type 'JDBC'", destinationName);

		    DynamicDestination destination = (DynamicDestination)destinationService.getDestination(JDBC_TYPE, destinationName);
		    JDBCDestination destinationWrapper = new JDBCDestination(destination, destinationName, user);
		    return destinationWrapper.getConnectionWithOverridingProps(overridingConnectionSpecProps);
		    
		} catch (Exception e) {
		    Logger.traceThrow("J2EEDestinationService.getConnection(IUser,String,DestinationFilter) ConnectionUtil.getConnection() Error trying to get connection to J2EE destination: '" + destinationName + "'" , e);
		    throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()), e);
		}

	    }

	} catch(DestinationException de) {
	    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,String,String) ConnectionUtil.getConnection() Error trying to get connection to J2EE destination: '" + destinationName + "': " + de.getMessage());
	    throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()), de);
	} catch (RemoteException re) {
	    Logger.traceInfo("J2EEDestinationService.getConnection(IUser,String,DestinationFilter,String,String) ConnectionUtil.getConnection() Error trying to get connection to J2EE destination: '" + destinationName + "': " + re.getMessage());
	    throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale()), re);
	}
	    
	// Reached when no filter type matched and the name is in none of the four lists.
	throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004", new String[] { destinationName }, user.getLocale())); 
    }
    
    @Override
    public IDestinationWrapper getDestinationWrapper(IUser user, String destinationName) {
	Logger.traceInfo("J2EEDestinationService.getDestinationWrapper() destinationName={0}", destinationName);

	// getDestinationByName returns null both for an unknown name and when a lookup fails, so both
	// cases end in the not-found path below.
	Destination destination = getDestinationByName(destinationName);
	if (destination != null) {
	    if (destination instanceof RFCDestination) {
		Logger.traceInfo("J2EEDestinationService.getDestinationWrapper() destinationName={0} is of type 'RFC'", destinationName);

		return new J2EEDestinationWrapper(destinationName, DestinationFilter.TYPE_SAP, (RFCDestination)destination);
	    } else if ( destination instanceof DynamicDestination ) {
		Logger.traceInfo("J2EEDestinationService.getDestinationWrapper() destinationName={0} is of type 'NEWDB'", destinationName);

		// IMDB and JDBC destinations share the DynamicDestination type, so the IMDB list is
		// consulted again to choose between TYPE_NEWDB and TYPE_RDBMS.
		return new J2EEDestinationWrapper(destinationName, isDestinationOfType(destinationName, NEWDB_TYPE) ? DestinationFilter.TYPE_NEWDB : DestinationFilter.TYPE_RDBMS, (DynamicDestination)destination);
	    } else {
		Logger.traceInfo("J2EEDestinationService.getDestinationWrapper() destinationName={0} is of type 'WebService'", destinationName);

		// Anything that is neither RFC nor dynamic came from the WebService list in
		// getDestinationByName and is cast to HTTPDestination.
		return new J2EEDestinationWrapper(destinationName, DestinationFilter.TYPE_WEB_SERVICE, (com.sap.security.core.server.destinations.api.HTTPDestination)destination);
	    }
	}

	Logger.traceInfo("J2EEDestinationService.getDestinationWrapper() destinationName={0} was not found", destinationName);

	// Unknown names give null rather than an exception, so callers must check the result.
	return null;
    }
    
    /**
     * Returns true when type shares at least one bit with the mask 0x37
     * (0x01|0x02|0x04|0x10|0x20). For example, 0x21 gives 0x21 and true, while 0x08 or 0x40 give 0
     * and false.
     */
    @Override
    public boolean supportsType(int type) {
	// RFC, JDBC, WebService, WebService WSDL and IMDB type bits
	boolean result = (0x37 & type) > 0;

	Logger.traceInfo("J2EEDestinationService.supportsType() type={0} returning ''{1}''", "" + type, "" + result);

	return result;
    }  

    private Collection<String> getDestinationsByType(String type) {
	// This empty list is what the method returns whenever the service call throws, including a
	// NullPointerException when destinationService is null; the failure is only traced.
	List<String> result = new LinkedList<String>();

	try {
	    // On success the service's own list replaces the empty default and is returned as it
	    // stands.
	    result = destinationService.getDestinationNames(type);
	} catch (Exception e) {
	    Logger.traceThrow("J2EEDestinationService.getDestinationsByType{} Failed to get destination names from J2EE destination service", e);
	}

	return result;
    }

    private boolean isDestinationOfType(String destinationName, String type) {
	Collection collection = getDestinationsByType(type);

	// contains matches by equals, so the name must agree exactly, including case and any prefix.
	// Each call costs one request to the service for the whole list.
	return collection.contains(destinationName);
    }

    private Destination getDestinationByName(String name) {
	try {	    
	    // Tries RFC, WebService, IMDB and JDBC in turn, fetching a list only when the earlier ones
	    // lacked the name. The first match is loaded and returned.
	    Collection collection = getDestinationsByType("RFC");
	    if (collection.contains(name)) {
		return destinationService.getDestination("RFC", name);
	    }
		
	    collection = getDestinationsByType("WebService");
	    if (collection.contains(name)) {
		return destinationService.getDestination("WebService", name);
	    }
		
	    collection = getDestinationsByType(NEWDB_TYPE);
	    if (collection.contains(name)) {
		return destinationService.getDestination(NEWDB_TYPE, name);
	    }
		
	    collection = getDestinationsByType(JDBC_TYPE);
	    if (collection.contains(name)) {
		return destinationService.getDestination(JDBC_TYPE, name);
	    }	    
	} catch (Exception e) {
	    // Any failure, whether in listing or in loading, is traced and becomes a null result.
	    Logger.traceThrow("J2EEDestinationService.getDestinationByName() Failed to get destination with name: '" + name + "'", e);
	}
	
	return null;
    }			
}

/*
 * Routes destination lookups and connection requests across a list of retriever sources held by
 * one shared singleton. Class initialization builds that singleton and tries to register up to
 * three sources: one fetched from the portal registry over JNDI and two constructed directly.
 * Every public lookup repeats this attempt first, so a source that failed earlier can still join
 * later. Name queries gather and sort names from every source, while connection and wrapper
 * requests use the first source in list order that matches by destination name, by exact source
 * code or by filter. Registration replaces any source with the same key and appends the new one at
 * the end, and a separate helper resolves connector factories through a fixed JNDI path.
 */
package com.sap.portal.connectivity.destinations.impl;

import com.sap.portal.connectivity.PortalConnectivityResourceAccessor;
import com.sap.portal.connectivity.destinations.AbstractDestinationsRetrieverSource;
import com.sap.portal.connectivity.destinations.DestinationFilter;
import com.sap.portal.connectivity.destinations.IDestinationWrapper;
import com.sap.portal.connectivity.destinations.IDestinationsService;
import com.sap.portal.connectivity.destinations.IPortalSystemLandscapeRetriever;
import com.sap.portal.connectivity.destinations.PortalDestinationsServiceException;
import com.sap.security.api.IUser;
import com.torberel.connector.connection.IConnection;
import com.torberel.connector.connection.IConnectionFactory;
import com.torberel.portal.ivs.cg.ConnectionFactoryNotFoundException;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Implementation of the IDestinationsService. This implementation's job is to pick the logical destination once called with
 * a destination id.
 * 
 * The implementation supports multiple retriever sources, each responsible for a sub set of logical destinations.
 * 
 */
public class DestinationServiceImpl implements IDestinationsService
{

	/**
	 * The singleton is built while the class initializes and before the static block below runs,
	 * because static initializers execute in textual order. getInstance() inside the init methods
	 * therefore returns this object, not null.
	 */
	private static final IDestinationsService MY_INSTANCE = new DestinationServiceImpl();
	/**
	 * Copy-on-write lets the lookup loops read while register and unregister change the list, and
	 * every iterator sees a fixed snapshot. List order decides which source wins when several
	 * could serve a request.
	 */
	private List<AbstractDestinationsRetrieverSource> sourcesList = new CopyOnWriteArrayList<AbstractDestinationsRetrieverSource>();
    
	 /**
     * The default destinations configuration folder for connectors.
     */
    private static final String CONNECTORS_FOLDER = "deployedAdapters";

    /**
     * The default sub folder name for destinations configuration in a connector.
     */
    private static final String CONNECTORS_SUB_FOLDER = "shareable";
    
	static {
		Logger.traceInfo("DestinationServiceImpl static{}");
		// Each init method catches failures of its own source, so no exception leaves this static
		// block. One that escaped would make class loading fail with ExceptionInInitializerError.
		initImpls();
	}
	
	/**
	 * Method gets the singleton instance of the destinations service.
	 * 
	 * @return IDestinationsService
	 */
	public static IDestinationsService getInstance(){
	    // The same instance is returned on every call; it is created once during class
	    // initialization.
	    return MY_INSTANCE;
	}
	
	/**
	 * Tries portal, then J2EE, then web-service logical destinations. Once a step's static field
	 * is set, that step does nothing, so after success a call costs three null checks, and a
	 * source whose setup failed is retried on the next call. Sources registered on the first
	 * successful pass end up in this order; one that succeeds only on a later pass is appended
	 * after the others. The three static fields have no initializer, so the values the static
	 * block assigns are kept.
	 */
	private static void initImpls(){
		Logger.traceInfo("DestinationServiceImpl init()");
        initPortalImpl();
    	initJ2EEDestinationImpl();
    	initWSLogicalDestinationImpl();
	}
    /** portal implementation for portal destinations */
	private static AbstractDestinationsRetrieverSource portalSystemLandscapeImpl;
    
	/** j2ee implementation for j2ee destinations */
	private static AbstractDestinationsRetrieverSource j2eeDestinationImpl;
	
	/** ws logical destination implementation */
	private static AbstractDestinationsRetrieverSource wsLogicalDestinationImpl;
	
	private static void initWSLogicalDestinationImpl(){
        if (wsLogicalDestinationImpl == null) {
            try {
            	// The constructor argument is a fixed int passed as is. The field is set before
            	// registering, so if registration throws, the field stays non-null and this source
            	// is not tried again. If the constructor throws, the field stays null and the next
            	// initImpls() call retries.
            	wsLogicalDestinationImpl = new J2EEWebServiceService(2);
                if (wsLogicalDestinationImpl != null) {
                    getInstance().registerDestinationSourceRetriever(
                    		wsLogicalDestinationImpl);
                }
            } catch (Throwable t) {
                // Catching Throwable keeps a missing class or a failed constructor from aborting
                // the other sources or class loading. The trace is the only record of the failure.
                Logger.traceThrow(
                        "DestinationServiceImpl.initWSLogicalDestinationImpl{} Failed to init WS Logical Destination impl (OK if it's not available",
                        t);
            }
        }
    }
    private static void initJ2EEDestinationImpl(){
        if (j2eeDestinationImpl== null) {
            try {
            	// Follows the same pattern as the web-service source: a fixed constructor
            	// argument, registration only after construction succeeds, and a retry on later
            	// calls while the field stays null.
            	j2eeDestinationImpl = new J2EEDestinationService(4);
                if (j2eeDestinationImpl != null) {
                    getInstance().registerDestinationSourceRetriever(
                            j2eeDestinationImpl);
                }
            } catch (Throwable t) {
                Logger.traceThrow(
                        "DestinationServiceImpl.initJ2EEDestinationImpl{} Failed to init J2EE Destination Service impl (OK if it's not available",
                        t);
            }
        }
    }
    private static void initPortalImpl() {
        if (portalSystemLandscapeImpl == null) {
            try {
                // sap portal hashtable
                Hashtable<Object,Object> env = new Hashtable<Object,Object>();
                // The environment names the portal registry factory explicitly, so this lookup
                // goes to the portal registry rather than the default JNDI provider that
                // getConnectionFactory uses.
                env
                        .put(
                                Context.INITIAL_CONTEXT_FACTORY,
                                "com.torberel.portal.prt.registry.PortalRegistryFactory");
                // get broker's initial context
                InitialContext context = new InitialContext(env);
                // and look up the remote stub of the service
                Object object = context
                        .lookup("/broker/services/com.sap.portal.ivs.connectorservice.DestinationsService");
                // Anything bound under this name that is not an IPortalSystemLandscapeRetriever is
                // ignored without a trace. The field then stays null, and the lookup is repeated
                // on every later request.
                if ((object != null)
                        && (object instanceof IPortalSystemLandscapeRetriever)) {
                    IPortalSystemLandscapeRetriever portalSystemLandscape = (IPortalSystemLandscapeRetriever) object; 
                    // The portal retriever hands back the actual source object. A null result
                    // registers nothing and leaves the field null for another attempt.
                    portalSystemLandscapeImpl = 
                            portalSystemLandscape.getPortalImpl();
                    if (portalSystemLandscapeImpl != null) {
                        getInstance().registerDestinationSourceRetriever(
                                portalSystemLandscapeImpl);
                    }
                }
            } catch (Throwable t) {
                // When the registry factory class or the service binding is absent, the lookup
                // throws and lands here, and the remaining sources still initialize.
                Logger.traceThrow(
                        "DestinationServiceImpl.initPortalImpl{} Failed to init portal impl for portal system landscape (OK if portal is not installed",
                        t);
            }
        }
    }
	

	/**
	 * Method will provide an array of all the Destinations available to this user.
	 * 
	 * @param user
	 *            IUser
	 * @return String[]
	 */
	public String[] getDestinationNames(IUser user) {
		Logger.traceInfo("DestinationServiceImpl.getDestinationNames(IUser)");
		initImpls();
		Vector<String> resultsVector = new Vector<String>();
		AbstractDestinationsRetrieverSource source;
		for (int i = 0; i < sourcesList.size(); i++) {
			source = (AbstractDestinationsRetrieverSource) sourcesList.get(i);
			// Names from every source are concatenated in list order, so the same name offered by
			// two sources appears twice. Integer.MAX_VALUE is passed as the type argument, the
			// same value the name-based connection lookups use.
			resultsVector.addAll(source.getDestinationsNames(user, Integer.MAX_VALUE));
		}
		// Natural String ordering makes the result independent of the order in which sources were
		// registered.
		Collections.sort(resultsVector);
		String[] result = new String[resultsVector.size()]; 
		resultsVector.copyInto(result);
		Logger.traceInfo("DestinationServiceImpl.getDestinationNames(IUser) returning ", "" + result.length, " results");
		return result;
	}

	/* (non-Javadoc)
	 * @see com.sap.portal.connectivity.destinations.IDestinationsService#getDestinationNames(com.sap.security.api.IUser, com.sap.portal.connectivity.destinations.DestinationFilter[])
	 */
    public String[] getDestinationNames(IUser user, DestinationFilter[] destinationFilters) {
		// destinationFilters must not be null, because its length is read here for the trace
		// before any other step. An empty array yields an empty result.
		Logger.traceInfo("DestinationServiceImpl.getDestinations(IUser,DestinationFilter[]) destinationFilters.length={0}", "" + destinationFilters.length);

		initImpls();
		Vector<String> resultsVector = new Vector<String>();
		AbstractDestinationsRetrieverSource source;
		DestinationFilter filter;
		for (int i = 0; i < sourcesList.size(); i++) {
			source = (AbstractDestinationsRetrieverSource) sourcesList.get(i);
			for (int j = 0; j < destinationFilters.length; j++) {
				filter = destinationFilters[j];
				// Source codes are compared as bit masks. A source with code 4 matches filter
				// source 4 or 6 (4 & 6 = 4) but not 2 (4 & 2 = 0). Each matching filter adds that
				// source's names again, so two filters that hit the same source can list a name
				// twice.
				if ((source.getSource() & filter.getSource()) > 0) resultsVector.addAll(source.getDestinationsNames(user,
						filter.getType()));
			}
		}
		Collections.sort(resultsVector);
		String[] result = new String[resultsVector.size()]; 
		resultsVector.copyInto(result);
		Logger.traceInfo("DestinationServiceImpl.getDestinations(IUser,DestinationFilter[]) returning {0} results", "" + result.length);
		return result;
	}

	/* javadoc from interface */
	public IConnection getConnection(IUser user, String destinationName, int enforceSource) throws PortalDestinationsServiceException {
		Logger.traceInfo("DestinationServiceImpl.getConnection(IUser,String,int) destinationName={0} source={1}", destinationName,
				"" + enforceSource);
		initImpls();
		AbstractDestinationsRetrieverSource sourceDest;
		for (int i = 0; i < sourcesList.size(); i++) {
			sourceDest = (AbstractDestinationsRetrieverSource) sourcesList.get(i);
			// Here the source code must equal enforceSource exactly rather than overlap as a mask.
			// The first equal source is used without checking that it knows destinationName, and
			// any exception it throws propagates without other sources being tried.
			if (sourceDest.getSource() == enforceSource) {
				Logger.traceInfo(
						"DestinationServiceImpl.getConnection(IUser,String,int) found source containing the destinationName ''{0}'' source ''{1}''",
						destinationName, "" + enforceSource);
				return sourceDest.getConnection(user, destinationName);
			}
		}
		Logger.traceInfo(
				"DestinationServiceImpl.getConnection(IUser,String,int) didn't find source containing the destinationName ''{0}'' source ''{1}''",
				destinationName, "" + enforceSource);
		// user.getLocale() supplies the message locale, so user must be non-null when no source
		// matches.
		throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.destinations_001",
				new String[]{destinationName}, user.getLocale()));
	}

	/* javadoc from interface */
	public IConnection getConnection(IUser user, String destinationName, DestinationFilter destinationFilter) throws PortalDestinationsServiceException {
		// A null filter falls back to searching every source by destination name.
		if (destinationFilter == null) {
			Logger.traceInfo(
					"DestinationServiceImpl.getConnection(IUser,String,DestinationFilter) destination filter is null. calling getConnection(user, destinationName)");
			return getConnection(user, destinationName);
		}
		initImpls();
		int source = destinationFilter.getSource();
		int type = destinationFilter.getType();
		Logger.traceInfo("DestinationServiceImpl.getConnection(IUser,String,DestinationFilter) destinationName={0} source={1} type={2}",
				destinationName, "" + source, "" + type);
		AbstractDestinationsRetrieverSource sourceDest;
		for (int i = 0; i < sourcesList.size(); i++) {
			sourceDest = (AbstractDestinationsRetrieverSource) sourcesList.get(i);
			if (sourceDest.getSource() == source) {
				Logger.traceInfo(
						"DestinationServiceImpl.getConnection(IUser,String,DestinationFilter) found source containing the destinationName ''{0}'' source ''{1}''",
						destinationName, "" + source);
				// A source with the requested code that does not support the type is skipped, and
				// the loop goes on to later sources with the same code.
				if (sourceDest.supportsType(type)) {
					Logger.traceInfo(
							"DestinationServiceImpl.getConnection(IUser,String,DestinationFilter) found source containing the destinationName ''{0}'' source ''{1}'' and it supports type ''{2}''",
							destinationName, "" + source, "" + type);
					return sourceDest.getConnection(user, destinationName, destinationFilter);
				}
			}
		}
		Logger.traceInfo(
				"DestinationServiceImpl.getConnection(IUser,String,DestinationFilter) didn't find source which supports the type ''{0}'' containing the destinationName ''{1}'' source ''{2}''",
				"" + type, destinationName, "" + source);
		throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.destinations_001",
				new String[]{destinationName}, user.getLocale()));
	}

	/**
	 * Method provides an IConnection requested by a logical destination name.
	 * 
	 * @param user
	 *            IUser
	 * @param destinationName
	 *            String
	 * @throws PortalDestinationsServiceException
	 * @return IConnection
	 */
	public IConnection getConnection(IUser user, String destinationName) throws PortalDestinationsServiceException {
		Logger.traceInfo("DestinationServiceImpl.getConnection(IUser,String) destinationName={0}", destinationName);
		initImpls();
		AbstractDestinationsRetrieverSource sourceDest;
		for (int i = 0; i < sourcesList.size(); i++) {
			sourceDest = (AbstractDestinationsRetrieverSource) sourcesList.get(i);
			// Each source's full name list is fetched and searched. The first source in list order
			// that contains the name serves the connection, so an earlier source shadows any later
			// one offering the same name.
			if (sourceDest.getDestinationsNames(user, Integer.MAX_VALUE).contains(destinationName)) {
				Logger.traceInfo(
						"DestinationServiceImpl.getConnection(IUser,String) found source containing the destinationName ''{0}''",
						destinationName);
				return sourceDest.getConnection(user, destinationName);
			}
		}
		Logger.traceInfo("DestinationServiceImpl.getConnection(IUser,String) didn't find source containing the destinationName ''{0}''",
				destinationName);
		throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.destinations_001",
				new String[]{destinationName}, user.getLocale()));
	}

	/**
	 * Method provides an IConnection requested by a logical destination name.
	 * 
	 * @param user
	 *            IUser
	 * @param destinationName
	 *            String
	 * @param enforceSource int
	 * @param forcedUserName String
	 * @param forcedPassword String
	 * @throws PortalDestinationsServiceException
	 * @return IConnection
	 */
	public IConnection getConnection(IUser user, String destinationName, int enforceSource, String forcedUserName, String forcedPassword)
			throws PortalDestinationsServiceException {
		// The password is never written to the trace; the trace shows only whether it is null, as
		// "null" or a fixed mask.
		Logger.traceInfo(
						"DestinationServiceImpl.getConnection(IUser,String,int,String,String) destinationName={0} source={1} forcedUserName={2} forcedPassword={3}",
						destinationName, "" + enforceSource, forcedUserName, (forcedPassword == null ? "null" : "XXXXXXXX"));
		initImpls();
		// loop through the implementations and see who can serve the request
		AbstractDestinationsRetrieverSource sourceDest;
		for (int i = 0; i < sourcesList.size(); i++) {
			sourceDest = (AbstractDestinationsRetrieverSource) sourcesList.get(i);
			// Unlike the four-argument overload, this one does not check the forced credentials
			// for null or empty. They go straight to the first source whose code equals
			// enforceSource.
			if (sourceDest.getSource() == enforceSource) {
				Logger.traceInfo(
						"DestinationServiceImpl.getConnection(IUser,String,int,String,String) found source containing the destinationName ''{0}'' source ''{1}''",
						destinationName, "" + enforceSource);
				return sourceDest.getConnection(user, destinationName, forcedUserName, forcedPassword);
			}
		}
		Logger.traceInfo(
						"DestinationServiceImpl.getConnection(IUser,String,int,String,String) didn't find source containing the destinationName ''{0}'' source ''{1}''",
						destinationName, "" + enforceSource);
		throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.destinations_001",
				new String[]{destinationName}, user.getLocale()));

	}
	/* (non-Javadoc)
	 * @see com.sap.portal.connectivity.destinations.IDestinationsService#getConnection(com.sap.security.api.IUser, java.lang.String, com.sap.portal.connectivity.destinations.DestinationFilter, java.lang.String, java.lang.String)
	 */
	public IConnection getConnection(IUser user, String destinationName, DestinationFilter destinationFilter, String forcedUserName,
			String forcedPassword) throws PortalDestinationsServiceException {
		// A null filter delegates to the four-argument overload, which rejects null or empty
		// credentials before searching by name.
		if (destinationFilter == null) {
			Logger.traceInfo(
					"DestinationServiceImpl.getConnection(IUser,String,DestinationFilter,String,String) destination filter is null. calling getConnection(user, destinationName, user, password)");
			return getConnection(user, destinationName, forcedUserName, forcedPassword);
		}
		initImpls();
		int source = destinationFilter.getSource();
		int type = destinationFilter.getType();
		Logger.traceInfo(
						"DestinationServiceImpl.getConnection(IUser,String,DestinationFilter,String,String) destinationName={0} source={1} forcedUserName={2} forcedPassword={3}",
						destinationName, "" + source, forcedUserName, (forcedPassword == null ? "null" : "XXXXXXXX"));
		// loop through the implementations and see who can serve the request
		AbstractDestinationsRetrieverSource sourceDest;
		for (int i = 0; i < sourcesList.size(); i++) {
			sourceDest = (AbstractDestinationsRetrieverSource) sourcesList.get(i);
			// Both conditions must hold on the same source: exact source-code equality and support
			// for the type. The filter itself is also passed on to the chosen source.
			if ((sourceDest.getSource() == source) && (sourceDest.supportsType(type))) {
				Logger.traceInfo(
						"DestinationServiceImpl.getConnection(IUser,String,DestinationFilter,String,String) found source containing the destinationName ''{0}'' source ''{1}''",
										destinationName, "" + source);
				return sourceDest.getConnection(user, destinationName, destinationFilter, forcedUserName, forcedPassword);
			}
		}
		Logger.traceInfo(
						"DestinationServiceImpl.getConnection(IUser,String,DestinationFilter,String,String) didn't find source containing the destinationName ''{0}''",
										destinationName);
		throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.destinations_001",
				new String[]{destinationName}, user.getLocale()));
	}
	/* (non-Javadoc)
	 * @see com.sap.portal.connectivity.destinations.IDestinationsService#getConnection(com.sap.security.api.IUser, java.lang.String, com.sap.portal.connectivity.destinations.DestinationFilter, java.util.Map)
	 */
	public IConnection getConnection(IUser user, String destinationName, DestinationFilter destinationFilter,
			Map<String, Object> overridingConnectionSpecProps) throws PortalDestinationsServiceException {
		// if no specific filter were requested call the according method
		if (destinationFilter == null) {
			// A null filter falls back to the name search with the same override map.
			Logger.traceInfo(
					"DestinationServiceImpl.getConnection(IUser,String,DestinationFilter,Map) destination filter is null. calling getConnection(user, destinationName, map)");
			return getConnection(user, destinationName, overridingConnectionSpecProps);
		}
		initImpls();
		int source = destinationFilter.getSource();
		int type = destinationFilter.getType();
		Logger.traceInfo("DestinationServiceImpl.getConnection(IUser,String,DestinationFilter,Map) destinationName={0} source={1}",
				destinationName, "" + source);
		// loop through the implementations and see who can serve the request
		AbstractDestinationsRetrieverSource sourceDest;
		for (int i = 0; i < sourcesList.size(); i++) {
			sourceDest = (AbstractDestinationsRetrieverSource) sourcesList.get(i);
			if ((sourceDest.getSource() == source) && (sourceDest.supportsType(type))) {
				Logger.traceInfo(
						"DestinationServiceImpl.getConnection(IUser,String,DestinationFilter,Map) found source containing the destinationName ''{0}'' source ''{1}''",
										destinationName, "" + source);
				// The override map is handed on to the source; this method neither copies nor
				// checks it.
				return sourceDest.getConnectionWithOverridingProps(user, destinationName, destinationFilter, overridingConnectionSpecProps);
			}
		}
		Logger.traceInfo(
						"DestinationServiceImpl.getConnection(IUser,String,DestinationFilter,Map) didn't find source containing the destinationName ''{0}''",
										destinationName);
		throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.destinations_001",
				new String[]{destinationName}, user.getLocale()));
	}
    /**
	 * Method provides an IConnection requested by a logical destination name.
	 * 
	 * @param user
	 *            IUser
	 * @param destinationName
	 *            String
	 * @param forcedUserName
	 *            String
     * @param forcedPassword String
	 * @throws PortalDestinationsServiceException
	 *             if failed to get the connection from the destination.
	 * @return IConnection
	 */
	public IConnection getConnection(IUser user, String destinationName, String forcedUserName, String forcedPassword)
    		throws PortalDestinationsServiceException {
		Logger.traceInfo("DestinationServiceImpl.getConnection(IUser,String,String,String) destinationName={0} forcedUserName={1} forcedPassword={2}",
				destinationName, forcedUserName, (forcedPassword == null ? "null" : "XXXXXXXX"));
		if (user == null || destinationName == null) {
			// The locale is null here because the user itself may be null. The same message key is
			// used for both rejections below.
			throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_003",
					null, null));
		} else if (forcedUserName == null || forcedPassword == null || forcedUserName.equals("") || forcedPassword.equals("")) {
			// Both credentials must be non-null and non-empty, so a request with an empty password
			// is rejected before any source is contacted.
			throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_003",
					null, user.getLocale()));
        } else {
            initImpls();
            AbstractDestinationsRetrieverSource sourceDest;
            for (int i = 0; i <sourcesList.size(); i++) {
            	sourceDest = (AbstractDestinationsRetrieverSource)sourcesList.get(i);
                // Uses the same first-match-by-name rule as the two-argument overload, then passes
                // the credentials to that source.
                if (sourceDest.getDestinationsNames(user, Integer.MAX_VALUE).contains(destinationName)) {
                    Logger.traceInfo("DestinationServiceImpl.getConnection(IUser,String,String,String) found source containing the destinationName ''{0}''", destinationName);
                    return sourceDest.getConnection(user,destinationName,forcedUserName,forcedPassword);
                }
            }
            Logger.traceInfo("DestinationServiceImpl.getConnection(IUser,String,String,String) didn't find source containing the destinationName ''{0}''", destinationName);
            throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.destinations_001",
                    new String[]{destinationName}, user.getLocale()));
        }
    }
	/* (non-Javadoc)
	 * @see com.sap.portal.connectivity.destinations.IDestinationsService#getConnection(com.sap.security.api.IUser, java.lang.String, java.util.Map)
	 */
	public IConnection getConnection(IUser user, String destinationName, Map<String, Object> overridingConnectionSpecProps)
			throws PortalDestinationsServiceException {
		Logger.traceInfo("DestinationServiceImpl.getConnection(IUser,String,Map) destinationName={0}", destinationName);
		// Only the user and the name are required here; this overload has no credentials to check.
		if (user == null || destinationName == null) {
			throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_003",
					null, null));
		} else {
			initImpls();
			AbstractDestinationsRetrieverSource sourceDest;
			for (int i = 0; i <sourcesList.size(); i++) {
				sourceDest = (AbstractDestinationsRetrieverSource)sourcesList.get(i);
				if (sourceDest.getDestinationsNames(user, Integer.MAX_VALUE).contains(destinationName)) {
					Logger.traceInfo("DestinationServiceImpl.getConnection(IUser,String,Map) found source containing the destinationName ''{0}''", destinationName);
					// The map goes to the first source that lists the name. A null map is not
					// rejected at this level.
					return sourceDest.getConnectionWithOverridingProps(user, destinationName, overridingConnectionSpecProps);
				}
			}
			Logger.traceInfo("DestinationServiceImpl.getConnection(IUser,String,Map) didn't find source containing the destinationName ''{0}''", destinationName);
			throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.destinations_001",
					new String[]{destinationName}, user.getLocale()));
		}
	}
	/* (non-Javadoc)
	 * @see com.sap.portal.connectivity.destinations.IDestinationsService#getDestinationWrapper(com.sap.security.api.IUser, java.lang.String)
	 */
	public IDestinationWrapper getDestinationWrapper(IUser user, String destinationName) throws PortalDestinationsServiceException {
		Logger.traceInfo("DestinationServiceImpl.getDestinationWrapper(IUser,String) destinationName={0}", destinationName);
		initImpls();
		IDestinationWrapper result = null;
		AbstractDestinationsRetrieverSource source;
		for (int i = 0; i < sourcesList.size(); i++) {
			source = sourcesList.get(i);
			// Null entries are skipped; registerDestinationSourceRetriever itself never adds null.
			if (source == null) continue;
			if (source.getDestinationsNames(user, Integer.MAX_VALUE).contains(destinationName)) {
				// A source that lists the name but returns a null wrapper does not end the search,
				// and later sources get their turn.
				result = source.getDestinationWrapper(user, destinationName);
				if (result != null) {
					Logger.traceInfo(
							"DestinationServiceImpl.getDestinationWrapper(IUser,String) found matching result for destination name ''{0}''",
							destinationName);
					return result;
				}
			}
		}
		Logger.traceInfo(
				"DestinationServiceImpl.getDestinationWrapper(IUser,String) didn't find matching result for destination name ''{0}''",
				destinationName);
		throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.destinations_001",
				new String[]{destinationName}, user.getLocale()));
	}
	/* (non-Javadoc)
	 * @see com.sap.portal.connectivity.destinations.IDestinationsService#getDestinationWrapper(com.sap.security.api.IUser, java.lang.String, com.sap.portal.connectivity.destinations.DestinationFilter)
	 */
	public IDestinationWrapper getDestinationWrapper(IUser user, String destinationName, DestinationFilter destinationFilter)
			throws PortalDestinationsServiceException {
		Logger.traceInfo(
				"DestinationServiceImpl.getDestinationWrapper(IUser,String,DestinationFilter) destinationName={0} destinationFilter={1}",
				destinationName, "" + destinationFilter);
		// A null filter falls back to the unfiltered wrapper lookup. The filter's string form is
		// traced before this check, so null shows up in the trace as "null".
		if (destinationFilter == null) {
			Logger.traceInfo(
					"DestinationServiceImpl.getDestinationWrapper(IUser,String,DestinationFilter) destination filter is null. returning getDestinationWrapper(user, destinationName)");
			return getDestinationWrapper(user, destinationName);
		}
		initImpls();
		IDestinationWrapper result = null;
		AbstractDestinationsRetrieverSource source;
		for (int i = 0; i < sourcesList.size(); i++) {
			source = sourcesList.get(i);
			if (source == null) continue;
			// The source is matched as a bit mask, as in the filtered name listing, rather than by
			// the exact equality that the filtered getConnection overloads use.
			if (((source.getSource() & destinationFilter.getSource()) > 0)
					&& (source.getDestinationsNames(user, Integer.MAX_VALUE).contains(destinationName))) {
				result = source.getDestinationWrapper(user, destinationName);
				// The wrapper's own type must overlap the filter type. A wrapper of type 2 passes
				// filter type 3 (2 & 3 = 2) but fails filter type 4, in which case the search
				// continues with later sources.
				if (result != null && ((result.getType() & destinationFilter.getType()) > 0)) {
					Logger.traceInfo(
							"DestinationServiceImpl.getDestinationWrapper(IUser,String,DestinationFilter) found matching result for destination name ''{0}'' and filter ''{1}''",
							destinationName, "" + destinationFilter);
					return result;
				}
			}
		}
		Logger.traceInfo(
				"DestinationServiceImpl.getDestinationWrapper(IUser,String,DestinationFilter) didn't find matching result for destination name ''{0}'' and filter ''{1}''",
				destinationName, "" + destinationFilter);
		throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.destinations_001",
				new String[]{destinationName}, user.getLocale()));
	}
	/**
	 * Method registers a destination source retriever into the list of sources which are being checked when trying to search for
	 * a destination.
	 * 
	 * @param retrieverSource
	 *            AbstractDestinationsRetrieverSource
	 */
	public synchronized void registerDestinationSourceRetriever(AbstractDestinationsRetrieverSource retrieverSource) {
		if (retrieverSource != null) {
			Iterator iterator = sourcesList.iterator();
			while (iterator.hasNext()) {
				AbstractDestinationsRetrieverSource source = (AbstractDestinationsRetrieverSource) iterator.next();
				// Keys are compared by calling equals on the existing source's key, so every
				// registered source must return a non-null key.
				// unregisterDestinationSourceRetriever is also synchronized on this instance, and
				// because the lock is reentrant, the nested call does not block.
				if (source.getKey().equals(retrieverSource.getKey())) {
					unregisterDestinationSourceRetriever(source.getKey());
					// The break stops the search once unregisterDestinationSourceRetriever() has
					// removed the matching source; this iterator works on an earlier snapshot of
					// the list.
					break;
				}
			}
			Logger.traceInfo(
					"DestinationServiceImpl.registerDestinationSourceRetriever() adding retrieverSource ''{0}''",
					retrieverSource.getDescription());
			// The new source always goes to the end of the list, so replacing a source by key also
			// moves it behind all others in lookup order.
			sourcesList.add(retrieverSource);
		} else Logger.traceInfo("DestinationServiceImpl.registerDestinationSourceRetriever() retrieverSource is null");
	}
	/**
	 * Method removes a destination source retriever from the list of sources which are being checked when trying to search for a
	 * destination.
	 * 
	 * @param key
	 *            String
	 */
	public synchronized void unregisterDestinationSourceRetriever(String key) {
		// A null key is only traced; nothing is removed.
		if (key != null) {
			Logger.traceInfo("DestinationServiceImpl.unregisterDestinationSourceRetriever() key={0}", key);
			Iterator iterator = sourcesList.iterator();
			while (iterator.hasNext()) {
				AbstractDestinationsRetrieverSource source = (AbstractDestinationsRetrieverSource) iterator.next();
				if (source.getKey().equals(key)) {
					// The list is changed outside the iterator, which iterates over a snapshot
					// and is not affected. Only the first source with this key is removed.
					sourcesList.remove(source);
					Logger.traceInfo("DestinationServiceImpl.unregisterDestinationSourceRetriever() key={0} was found and removed",
							key);
					return;
				}
			}
		} else Logger.traceInfo("DestinationServiceImpl.unregisterDestinationSourceRetriever() retrieverSource is null");
	}
	/* (non-Javadoc)
	 * @see com.sap.portal.connectivity.destinations.IDestinationsService#getRegisteredDestinationSourcesKeys()
	 */
	public List<String> getRegisteredDestinationSourcesKeys() {
		// Builds a new list in current lookup order, so changing it does not affect the registered
		// sources.
		List<String> result = new LinkedList<String>();
		Iterator iterator = sourcesList.iterator();
		while (iterator.hasNext()) {
			AbstractDestinationsRetrieverSource source = (AbstractDestinationsRetrieverSource) iterator.next();
			result.add(source.getKey());
		}
		return result;
	}
	/* (non-Javadoc)
	 * @see com.sap.portal.connectivity.destinations.IDestinationsService#getRegisteredDestinationSource(java.lang.String)
	 */
	public AbstractDestinationsRetrieverSource getRegisteredDestinationSource(String key) {
        Iterator iterator = this.sourcesList.iterator();
		while (iterator.hasNext()) {
			AbstractDestinationsRetrieverSource source = (AbstractDestinationsRetrieverSource) iterator.next();
			// A null key never equals an existing key, so it yields null, as does an empty list.
			if (source.getKey().equals(key)) {
				return source;
			}
		}
        return null;
    }
	/**
     * Retrieves an IConnectionFactory instance for a given JNDI name.
     * 
     * @param  jndiName String - jndi name of the connection factory
     *  
     * @return IConnectionFactory
     * 
	 * @throws ConnectionFactoryNotFoundException thrown when failed to locate an IConnectionFactory instance
     */
    public IConnectionFactory getConnectionFactory(String jndiName) {

        // A null name is rejected before any lookup, and the message receives null as its
        // argument.
        if (jndiName == null)
               throw new ConnectionFactoryNotFoundException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_005",new String[]{jndiName},null));
        
        IConnectionFactory connectionFactory = null;
        Context initctx = null;
        try {
            // Uses the default JNDI environment, unlike the portal registry lookup in
            // initPortalImpl.
            initctx = new InitialContext();
            //lookup
            String lookUpStr = CONNECTORS_FOLDER + "/" + jndiName + "/" + CONNECTORS_SUB_FOLDER + "/" + jndiName;
            Logger.traceDebug("DestinationServiceImpl.getConnectionFactory Looking up ",lookUpStr);
            // Only NamingException is turned into ConnectionFactoryNotFoundException. An object
            // bound at the path that is not an IConnectionFactory makes the cast throw
            // ClassCastException, which is not caught here.
            connectionFactory = (IConnectionFactory) initctx.lookup(lookUpStr);
        } catch (NamingException e) {
            Logger.traceThrow("DestinationServiceImpl.getConnectionFactory JNDI Lookup failed (the connector is probably not running)",e);
		    // The NamingException is kept as the cause, while the message carries only the
		    // requested name.
		    throw new ConnectionFactoryNotFoundException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_005",new String[]{jndiName},null),e);
        }
        return connectionFactory;
    }
    

}

/*
 * Builds a JDBC connection for one dynamic destination on behalf of one user and opens it through
 * ConnectionUtil with the JDBCFactory key. The connection spec is assembled in a fixed order: an
 * empty table from getConnectionSpec, URL and driver from enrichProperties, user name and password
 * from enrichAuthentication, then the caller's overriding entries, and finally a Language entry if
 * none is set. Subclasses change the spec by overriding getConnectionSpec, enrichProperties or
 * enrichAuthentication, while the order itself stays in getConnectionWithOverridingProps.
 */
package com.sap.portal.connectivity.destinations.impl;

import com.sap.portal.connectivity.destinations.PortalDestinationsServiceException;
import com.sap.security.api.IUser;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationBasic;
import com.sap.security.core.server.destinations.api.dynamictype.usage.AuthenticationFeatureSetting;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationPropertySimple;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DynamicDestination;
import com.torberel.connector.connection.IConnection;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

class JDBCDestination {
	
    /**
     * Destination, name and user are set once by the constructor and read by every connection
     * call; subclasses read destination directly.
     */
    protected DynamicDestination destination = null;
    protected String destinationName = null; 
    protected IUser user = null;

	protected static final String URL = "url";
	protected static final String DRIVER = "driver";

    JDBCDestination(DynamicDestination destination, String destinationName, IUser user) {
		this.destination = destination;
		this.destinationName = destinationName;
		this.user = user;
	}
	
    protected IConnection getConnectionWithOverridingProps(Map<String,Object> overridingConnectionSpecProps)
        throws PortalDestinationsServiceException {
        Logger.traceInfo("JDBCDestination: getConnectionWithOverridingProps(..)");

        // Later steps overwrite earlier ones on the same key, so overrides, applied last, beat the
        // destination's URL, driver and credentials.
        Hashtable<String,Object> connectionSpec = getConnectionSpec();
        enrichProperties(connectionSpec);
        enrichAuthentication(connectionSpec);

        if(overridingConnectionSpecProps != null){
            connectionSpec.putAll(overridingConnectionSpecProps);
        }

        return getConnection(connectionSpec,destinationName, user);
    }

    protected static void enrichLanguageFromUser(Hashtable<String,Object> connectionSpec, IUser user){
        Logger.traceInfo("JDBCDestination: enrichLanguageFromUser(..)");
        // The cast assumes any existing Language entry is a String; an override map holding
        // another type under that key makes this throw ClassCastException.
        String currentVal = (String) connectionSpec.get("Language");

        // Only a missing or empty Language is filled. English is the fallback, replaced by the
        // user's locale language when that is available, so a German-locale user gets de and a
        // null user gets en.
        if(currentVal == null || currentVal.equals("")){
            currentVal = Locale.ENGLISH.getLanguage();

            if(user != null){
                Locale locale = user.getLocale();

                if(locale != null){
                     String userLang = locale.getLanguage();
                     if(userLang != null && !userLang.equals("")){
                         currentVal = userLang;
                     }
                }
            }

            connectionSpec.put("Language",currentVal);
        }
    }

    protected static IConnection getConnection(Hashtable<String,Object> connectionSpec, String destinationName, 
        IUser user)
        throws PortalDestinationsServiceException {

        Logger.traceInfo("JDBCDestination: getConnection(..)");

        // Language is added after all overrides, so a caller-supplied Language is kept while a
        // missing one is still filled.
        enrichLanguageFromUser(connectionSpec, user);

    return ConnectionUtil.getConnection(
        "JDBCFactory",connectionSpec, destinationName);
    }

    IConnection getConnection() throws PortalDestinationsServiceException {
        return getConnectionWithOverridingProps(null);
    }

    protected IConnection getConnection(String forcedUserName, String forcedPassword)
        throws PortalDestinationsServiceException {
        Logger.traceInfo("JDBCDestination: getConnection(..)");

        // Forced credentials go in as overrides, replacing whatever enrichAuthentication read from
        // the destination. Null values make Hashtable.put throw NullPointerException.
        Hashtable<String,Object> connectionSpec = new Hashtable<String,Object>();

        connectionSpec.put("UserName", forcedUserName);
        connectionSpec.put("Password", forcedPassword);

        return getConnectionWithOverridingProps(connectionSpec);
	}

	protected Hashtable<String,Object> getConnectionSpec(){
		Logger.traceInfo("JDBCDestination: getConnectionSpec()");

		// The base spec is empty; a subclass can override this to seed entries that the enrich
		// steps and overrides may then replace.
		Hashtable<String,Object> connectionSpec = new Hashtable<String,Object>();
		return connectionSpec;
	}

	public void enrichProperties(Hashtable<String,Object> connectionSpec){
		Logger.traceInfo("JDBCDestination: enrichProperties(..)");
		try{			
			// A DestinationException stops at the failing lookup, so the spec may hold the URL
			// without the driver, or neither. The connection attempt still goes ahead after the
			// trace.
			DestinationPropertySimple simpleProp = destination.getSimpleProperty("URL");
			connectionSpec.put(URL, simpleProp.getValue());
			
			simpleProp = destination.getSimpleProperty("DRIVER");
			connectionSpec.put(DRIVER, simpleProp.getValue());
		}catch(DestinationException e){
			Logger.traceThrow("JDBCDestination: enrichProperties(..) " +
								"failed getting URL and/or Driver",e);
		}
	}

	protected void enrichAuthentication(Hashtable<String,Object> connectionSpec){
		// Only basic authentication adds credentials. Any other setting leaves UserName and
		// Password out unless the caller's overrides supply them.
		AuthenticationFeatureSetting authFS = destination.getAuthenticationFeatureSetting();

		if(authFS instanceof AuthenticationBasic){
			AuthenticationBasic authFSBasic = (AuthenticationBasic)authFS;
			String username = authFSBasic.getUsername();
			// Starts empty, so a failed password read still stores an empty password next to the
			// user name.
			String password = "";
			try{
				password = authFSBasic.getPassword();
			}catch(DestinationException e){
				Logger.traceThrow("JDBCDestination: enrichAuthentication(..) " +
									"failed getting password ",e);
			}
			connectionSpec.put("UserName", username);
			connectionSpec.put("Password", password);
		}
	}	
}

package com.sap.portal.connectivity.destinations.impl;

import com.sap.portal.connectivity.destinations.PortalDestinationsServiceException;
import com.torberel.connector.connection.IConnection;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * Web services logical destination that opens connections through the web
 * services connection factory.
 */
class WSLogicalDestination {

	private String destinationName;
	private Properties properties;

	WSLogicalDestination(String destinationName, Properties properties) {
		this.destinationName = destinationName;
		this.properties = properties;
	}

	/**
	 * Returns the specified connection, based on the contained connection
	 * properties on the destination.
	 * 
	 * @return the connection
	 * @throws PortalDestinationsServiceException 
	 */
	IConnection getConnection() throws PortalDestinationsServiceException {
		return getConnectionWithOverridingProps(null);
	}

	
	/**
	 * Order matters: destination name and group first, then logon method and credentials from the
	 * destination properties, then the overrides last. putAll replaces existing keys, so override
	 * values win. Null means no overrides.
	 */
	IConnection getConnectionWithOverridingProps(
			Map<String, Object> overridingConnectionSpecProps) throws PortalDestinationsServiceException {
		final Hashtable<String, Object> connectionSpec = getConnectionSpec();
		// add additional info for authentication handling
		enrichLogonMethod(connectionSpec);
		enrichAuthentication(connectionSpec);
		if (overridingConnectionSpecProps != null) {
			// Hashtable rejects null keys and values, so a null key or value in the overrides
			// throws NullPointerException.
			connectionSpec.putAll(overridingConnectionSpecProps);
		}

		// Obtain connection from the factory with the specified connection spec
		return ConnectionUtil.getConnection(
				"WebServicesFactory", connectionSpec,
				this.destinationName);
	}

	/**
	 * Returns the specified connection, based on the contained connection
	 * properties on the destination, and the forced username and password
	 * passed in.
	 * 
	 * @param forcedUserName
	 *            username to use for returning the connection
	 * @param forcedPassword
	 *            password to use for returning the connection
	 * @return the connection
	 */
	IConnection getConnection(String forcedUserName, String forcedPassword) throws PortalDestinationsServiceException {
		final Hashtable<String, Object> connectionSpec = new Hashtable<String, Object>();
		if (forcedUserName != null) {
			connectionSpec.put("UserName", forcedUserName);
		}
		if (forcedPassword != null) {
			connectionSpec.put("Password", forcedPassword);
		}

		// These forced credentials replace any "UserName" or "Password" taken from the
		// destination, because overrides are applied last. A null name or password is left out,
		// since Hashtable cannot hold it.
		return getConnectionWithOverridingProps(connectionSpec);
	}

	
	private Hashtable<String, Object> getConnectionSpec() {
		// Create connection attributes
		final Hashtable<String, Object> connectionSpec = new Hashtable<String, Object>();
		connectionSpec.put("logicalDestinationName", this.destinationName);
		connectionSpec.put("com.sap.portal.reserved.system.ConnectionGroup",
				"LogicalDestination");

		return connectionSpec;
	}

	private void enrichLogonMethod(final Hashtable<String, Object> connectionSpec){
		// Only the exact, case-sensitive values "BASIC" and "Logon Ticket" add a logon method.
		// "None", a missing value or any other value adds nothing.
		String authString = this.properties.getProperty("Authentication");
		if(authString!=null){
			if(authString.equals("None")){
				return;
			}else{ 
				if(authString.equals("BASIC")){
					connectionSpec.put("logonmethod", "UIDPW");
				} else if(authString.equals("Logon Ticket")){
					connectionSpec.put("logonmethod", "SAPLOGONTICKET");
				}
			}
		}
	}
	
	// add additional info for authentication handling
	private void enrichAuthentication(final Hashtable<String, Object> connectionSpec) {
		String authStr = this.properties.getProperty("Authentication");
		if(authStr!=null){
			if(authStr.equals("None")){
				return;
			}else{
				if(authStr.equals("BASIC")){
					// A value that is not a String throws ClassCastException. A missing value
					// leaves the key unset.
					String password = (String) this.properties.get("PASSWORD");
					if (null != password) {
						connectionSpec.put("Password", password);
					}
					String user = (String) this.properties.get("USERNAME");
					if (null != user) {
						connectionSpec.put("UserName", user);
					}
				}else if(authStr.equals("Logon Ticket")){
					// The user name is always this fixed value for tickets. The password is set
					// only if "SSO2.ENCODED" is present.
					connectionSpec.put("UserName", "$MYSAPSSO2$");
					String password = (String) this.properties.get("SSO2.ENCODED");
					if (null != password) {
						connectionSpec.put("Password", password);
					}
				}
			}
		}
	}

}

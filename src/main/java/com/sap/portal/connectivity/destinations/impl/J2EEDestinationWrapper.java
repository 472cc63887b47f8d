/*
 * Wraps a security-service Destination with a caller-supplied name and type so it can be handed
 * out as an IDestinationWrapper. The wrapper only reads from the destination.
 * hintAreCredentialsSet picks a per-kind check from the destination's runtime class, and each
 * check inspects the destination's Properties. getAdditionalInformation copies those same
 * properties into a string map. Name and type are stored as given and never derived from the
 * destination, so a caller must pass values that match it.
 */
package com.sap.portal.connectivity.destinations.impl;

import com.sap.portal.connectivity.destinations.IDestinationWrapper;
import com.sap.security.api.IUser;
import com.sap.security.core.server.destinations.api.Destination;
import com.sap.security.core.server.destinations.api.HTTPDestination;
import com.sap.security.core.server.destinations.api.RFCDestination;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DynamicDestination;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

class J2EEDestinationWrapper implements IDestinationWrapper {
	private String name;
	private int type;
	private Destination destination;

	/**
	 * @param	name	Destination name.
	 * @param	type	Destination type.
	 * @param	destination	The Destination 
	 */
	J2EEDestinationWrapper(String name, int type, Destination destination) {
		this.name = name;
		this.type = type;
		this.destination = destination;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getSource() {
		// Every wrapper of this class returns the same constant source code, whatever its name,
		// type and destination.
		return 4;
	}

	public boolean hintAreCredentialsSet(IUser user) {

		// Properties are fetched once before dispatch and handed to whichever check matches.
		// RFCDestination is tested first, so a destination implementing more than one of these
		// interfaces is judged by the first match.
		Properties destinationProperties = destination.getDestinationProperties();
		if(destination instanceof RFCDestination){
			return hintRCFDestinationCredentials(destinationProperties);
		} else if(destination instanceof HTTPDestination){
			return hintWSDestinationCredentials(destinationProperties);
		} else if(destination instanceof DynamicDestination) {
			// Dynamic destinations go to the JDBC check, which returns false in every case.
			return hintJDBCDestinationCredentials(destinationProperties);
		} else {
			//should not get here
			Logger.traceInfo("J2EEDestinationWrapper.hintAreCredentialsSet() " +
			"ERROR!!! should not get here! destination is not " +
			"instanceof RFCDestination nor HTTPDestination. Its: {0}",
			destination == null ? "null" : destination.getClass().getName());

			return false;
		}
	}

	private boolean hintWSDestinationCredentials(Properties destinationProperties){
		// Only the exact, case-sensitive values None and BASIC are handled specially. For example,
		// Authentication=BASIC with USERNAME=admin and an empty PASSWORD returns false, while any
		// other non-null value, such as a custom scheme, returns true.
		String authenticationType = destinationProperties.getProperty("Authentication");

		if(authenticationType != null) {
			if(authenticationType.equals("None")) {
				return true;
			}
			if(authenticationType.equals("BASIC")) {
				String userName = destinationProperties.getProperty("USERNAME");
				String password = destinationProperties.getProperty("PASSWORD");

				if(userName != null && password != null && !userName.equals("") && !password.equals("")) {
					return true;
				} else {
					return false;
				}
			} else {
				//don't know what to do with specials yet, so say we have credentials
				return true;
			}
		} else {
			//should not get here
			Logger.traceInfo("J2EEDestinationWrapper.hintWSDestinationCredentials() " +
			"ERROR!!! should not get here! " +
			"authenticationType={0} is not valid value. returning 'false'", authenticationType);

			return false;
		}
	}

	private boolean hintRCFDestinationCredentials(Properties destinationProperties){
		// CONFIGURED_USER needs both jco.client.user and jco.client.passwd to be non-empty.
		// CURRENT_USER is accepted without checking any credential, and a missing or unknown mode
		// falls through to the trace and false.
		String authenticationMode = destinationProperties.getProperty("AUTHENTICATION_MODE");

		if(authenticationMode != null) {
			if(authenticationMode.equals("CONFIGURED_USER")) {
				String userName = destinationProperties.getProperty("jco.client.user");
				String password = destinationProperties.getProperty("jco.client.passwd");

				if(userName != null && password != null			
				&& !userName.equals("") && !password.equals("")){
					return true;
				} else {
					return false;
				}
			} else if(authenticationMode.equals("CURRENT_USER")){
				return true;
			} 
		}	 
		//should not get here
		Logger.traceInfo("J2EEDestinationWrapper.hintRCFDestinationCredentials() " +
		"ERROR!!! should not get here! " +
		"authenticationMode={0} is not valid value. returning 'false'", authenticationMode);

		return false;
	}

	private boolean hintJDBCDestinationCredentials(Properties destinationProperties){
		return false;
	}

	public Map<String, String> getAdditionalInformation() {
		// A fresh HashMap is filled on each call, so callers may change it without affecting the
		// destination's Properties. A key whose value is not a String comes back mapped to null,
		// because Properties.getProperty ignores non-String values. Defaults are not copied, since
		// only keySet entries are walked.
		Map<String, String> details = new HashMap<String, String>();
		Properties p = destination.getDestinationProperties();
		for(Object key : p.keySet()) {
			details.put(key.toString(), p.getProperty(key.toString()));
		}
		return details;
	}
}

/*
 * Specializes the JDBC destination for the SAP database driver by building the JDBC URL from the
 * destination's host and instance properties instead of reading a ready URL. The rest of the
 * connection flow, including credentials, overrides and language, comes unchanged from
 * JDBCDestination.
 */
package com.sap.portal.connectivity.destinations.impl;

import com.sap.security.api.IUser;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DestinationPropertySimple;
import com.sap.security.core.server.destinations.api.dynamictype.usage.DynamicDestination;

import java.util.Hashtable;

public class NewDBDestination extends JDBCDestination {

	private static final String PORT_PREFIX = ":3";
	private static final String PORT_POSTFIX = "15";
	private static final String URL_PREFIX = "jdbc:sap://";
	private static final String URL_POSTFIX = "?timeout=0";  
	private static final String INSTANCE = "instance";
	private static final String HOST = "host";
	private static final String NEWDB_DRIVER_CLASS = "com.sap.db.jdbc.Driver";		
	
	NewDBDestination(DynamicDestination destination, String destinationName, IUser user) {
				super(destination, destinationName, user);
	}

	@Override
	public void enrichProperties(Hashtable<String,Object> connectionSpec){
		Logger.traceInfo("NEWDBDestination: enrichProperties(..)");
		try{			
			DestinationPropertySimple simplePropHost = 
				destination.getSimpleProperty(HOST);
			DestinationPropertySimple simplePropInstance = 
				destination.getSimpleProperty(INSTANCE);
			String port = PORT_PREFIX+simplePropInstance.getValue()+PORT_POSTFIX;
			String url = URL_PREFIX+simplePropHost.getValue()+port+URL_POSTFIX;
			connectionSpec.put(URL, url);
			Logger.traceInfo("NEWDBDestination: enrichProperties(..), url is: "+url);
			connectionSpec.put(DRIVER, NEWDB_DRIVER_CLASS);
		}catch(Exception e){
				Logger.traceThrow("NEWDBDestination: enrichProperties(..) " +
									"failed getting URL and/or Driver",e);
		}
	}
}

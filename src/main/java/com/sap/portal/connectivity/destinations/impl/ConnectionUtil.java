package com.sap.portal.connectivity.destinations.impl;

import com.sap.portal.connectivity.PortalConnectivityResourceAccessor;
import com.sap.portal.connectivity.ServicesFactory;
import com.sap.portal.connectivity.destinations.PortalDestinationsServiceException;
import com.torberel.connector.connection.IConnection;
import com.torberel.connector.connection.IConnectionFactory;
import com.torberel.connector.connection.IConnectionPropertyGroup;
import com.torberel.connector.connection.IConnectionSpec;
import com.torberel.connector.connection.IConnectionSpecMetaData;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * This is an utility class that contains methods which can be used to get/adjust JCA connections.
 *
 */

class ConnectionUtil {
	
	
	/**
	 * This method gets a JCA connection by a passed JNDI name.	 
	 * @param jndiName The JNDI name of the connection
	 * @param cs The connection spec properties, including the connection group
	 * @param destinationName The destination name used in the error message
	 * @return a IConnection if the method succeeded.
	 * @throws PortalDestinationsServiceException if the method fails.
	 */
    static IConnection getConnection(String jndiName, Hashtable cs, String destinationName) 
    		throws PortalDestinationsServiceException {
    	
    	Logger.traceInfo("ConnectionUtil.getConnection() jndiName={0}", jndiName);

        // A null or empty JNDI name and a null property table both fail before any lookup, with
        // the same localized message.
        if (jndiName == null || jndiName.equals("")) { 
        	throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_003", null, null));
        }
        
        if (cs == null) {
        	throw new PortalDestinationsServiceException(PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_003", null, null));
        }
        
        IConnectionFactory cf = null;
        IConnectionSpec spec  = null;
        String connectionGroup = null;
    	
    	try {
    		cf = ServicesFactory.getDestinationService().getConnectionFactory(jndiName);
	        spec = cf.getConnectionSpec();

	        connectionGroup = (String)cs.get(Constants.ATTR_CONNECTION_GROUP);
	        		
	        Logger.traceInfo("ConnectionUtil.getConnection() connectionGroup={0}", connectionGroup);

	        // A group name that no group matches gives a null set. Iterating it in enrich then
	        // throws, and the catch below reports that as a connection failure.
	        Set s = getConnectionSpecPropertiesNames(spec, connectionGroup);
	        // Only names the group lists are copied from cs. Other entries, such as the group
	        // attribute itself, are ignored unless the group lists them.
	        enrich(spec, s, connectionGroup, cs);
	        

	        
	        return cf.getConnectionEx(spec);

	          
    	}catch(Exception e) {
    		StringBuffer s = new StringBuffer();
    		s.append("Failed to get connection: ");
    		// The trace starts at the cause, so e's own message is left out. For causes A then B
    		// it reads "Failed to get connection: A: B: ".
    		Throwable t = e.getCause();
    		Throwable prev = null;
    		
    		// Stops at the end of the chain or at a cause that returns itself. A longer cycle is
    		// not detected.
    		while( t != null && t != prev) {
    			s.append(t.getMessage()).append(": ");
    			prev = t;
    			t = t.getCause();
    		}
    		
    		Logger.traceInfo("ConnectionUtil.getConnection()" + s.toString());
    		throw new PortalDestinationsServiceException(
    				PortalConnectivityResourceAccessor.getLocalizedText("portal.cf.gateway_004",
    						new String[] {destinationName}, 
                            null),
                            e
    		);
    		
    	}
    } 
    
    
    
    
    
    /**
     * Sets on the connection spec every listed property that has a non-empty value in cs.
     */
    private static void enrich(IConnectionSpec spec, Set set, String connectionGroup, Hashtable cs) {
    	
    	Logger.traceInfo("ConnectionUtil.enrich() connectionGroup={0}", connectionGroup);
    	
        Iterator i = set.iterator();
        
        while (i.hasNext()) {
        
        	String key = (String)i.next();
        	String value  = (String)cs.get(key);
        	// Null or empty values are skipped, so the spec keeps whatever value it already had
        	// for that key.
        	if (value == null || value.equals("")) {
        		Logger.traceInfo("ConnectionUtil.enrich() property: key={0} was not added "+
        				" to connection spec since the value is null or empty string", key);
        		continue;
        	}
        	
			if (Logger.traceBeDebug()) {
	        	// Only the exact key "Password" is masked in debug output.
	        	if (key.equals("Password")) {
	        		Logger.traceDebug("ConnectionUtil.enrich() adding connection spec property: key={0} value={1}", key, "xxxxxxxx");
	        	}
	        	else {
	        		Logger.traceDebug("ConnectionUtil.enrich() adding connection spec property: key={0} value={1}", key, value);
	        	}
			}
			
        	spec.setPropertyValue(key, value);
        
        }
    }
    

    
    
    
    
    /**
     * Returns the property names of the given connection group, or of the default group
     * when no group is given; null if the given group doesn't exist.
     */
    private static Set getConnectionSpecPropertiesNames(IConnectionSpec spec, String connectionGroup) {

    	Logger.traceInfo("ConnectionUtil.getConnectionSpecPropertiesNames() connectionGroup={0}", connectionGroup);
        
    	IConnectionSpecMetaData md = spec.retrieveConnectionSpecMetaData();
    	
    	// An empty group name is treated like null and selects the default group.
    	if (connectionGroup == null || connectionGroup.equals("")) {
    		Logger.traceInfo("ConnectionUtil.getConnectionSpecPropertiesNames() connectionGroup={0}", connectionGroup);
        	IConnectionPropertyGroup g = md.getDefaultConnectionPropertyGroup();
            return g.retrieveAllConnectionPropertiesNames();
    	}
        
        IConnectionPropertyGroup g = md.getConnectionPropertyGroup(connectionGroup);
        if (g != null) {
        	return g.retrieveAllConnectionPropertiesNames();
        }
        else {
        	Logger.traceInfo("ConnectionUtil.getConnectionSpecPropertiesNames() ERROR!!! connectionGroup={0} doesn't exists", connectionGroup );	
        }
        
        return null;
    }

    
   

}

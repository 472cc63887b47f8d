package com.sap.portal.connectivity.destinations.impl;

/**
 * 
 * This class contains constants that are used by the destinations implementation.
 *
 */

class Constants  {
    
    static final String ATTRIBUTE_LOGON_METHOD = "logonmethod";

    
    
    
    
    static final String TRACING_CONSTS__CONNECTOR_SERVICE = 
    "com.sap.portal.ivs.connectorService";

    
    /**
     * Key in the connection spec table whose value names the connection property group to use.
     */
    static final String ATTR_CONNECTION_GROUP = 
    "com.sap.portal.reserved.system.ConnectionGroup";    
}

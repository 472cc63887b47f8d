/*
 * Applies runtime property changes to the bridge's log manager. updateProperties hands every key
 * and its value to updateProperty, which acts only on EnableLogging and VerboseMode, parses the
 * value as a boolean and passes it to the log manager taken from the service frame. Any other key
 * is ignored.
 */
package com.sap.portal.prt.bridge.service.managers;

import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Only the EnableLogging and VerboseMode properties are changeable at runtime
 * 
 * 
 */
public class PRTBridgePropertiesManager extends RuntimeConfiguration {
    
    private PRTBridgeServiceFrame mm_serviceFrame = null;

    public PRTBridgePropertiesManager(PRTBridgeServiceFrame serviceFrame){
        mm_serviceFrame = serviceFrame;
    }
    
    /* (non-Javadoc)
     * @see com.sap.engine.frame.container.runtime.RuntimeConfiguration#updateProperties(java.util.Properties)
     */
    public void updateProperties(Properties properties) throws ServiceException {
    	    	
        Enumeration enumeration = properties.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String)enumeration.nextElement();
            updateProperty(key, properties.getProperty(key));
        }
    }


    private void updateProperty(String key, String value) {
    	
    	// getProperty yields null for a value that is not a String, so such entries are skipped.
    	if (key == null || value == null) {
    		return;
    	}
    	
    	String msg = "Property " + key + " updated in the PRTbridge.";
		
    	if ("EnableLogging".equals(key)) {
    	    
			// Only a case-insensitive "true" gives true; "yes" or "1" turn the switch off.
			boolean valueboolean =  Boolean.valueOf(value).booleanValue();
			mm_serviceFrame.getLogManager().activeLog(valueboolean);
			mm_serviceFrame.getLogManager().logInfo(msg);
			
		}
    	
    	if ("VerboseMode".equals(key)) {
			boolean valueboolean =  Boolean.valueOf(value).booleanValue();
			// Switching on also opens the timestamped trace files if none are open yet.
			mm_serviceFrame.getLogManager().activeTraceMode(valueboolean);
			mm_serviceFrame.getLogManager().logInfo(msg);
		}		
    	
    }
    
    public void destroy() {
    	mm_serviceFrame = null;
    }


}

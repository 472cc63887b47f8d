package com.torberel.portal.pcd.config;

import java.util.List;

/**
 * 
 * IConfigurationService manages the instance of a process specific configuration. 
 * 
 */

public interface IConfigurationService {

	/**
	 * Key used to access the configuration as a resource.
	 */
	public static final String KEY = "com.sap.portal.pcd.configservice.configuration";

	/**
	 * Key for the property containing the unique identifier for the share in use.
	 */
	public static final String PROPERTY_PCD_SHARE = "Pcd.Share";

	/**
	 * Key for the property containing the directory to be used for caching within the process work directory.
	 */
	public static final String PROPERTY_PCD_TEMP = "Pcd.Temp";
	
	/**
	* Returns a reference to the configuration.
	* @return a reference to the configuration
	*/
	public IConfiguration getConfiguration();
	
	/**
	 * Adds an IConfigurable to the list of currently registered IConfiguration-based-client-processes.
	 * @param client
	 */
	public void register( IConfigurable client );
    
    /**
     * Removes an IConfigurable from the list of currently registered IConfiguration-based-client-processes.
     * @param client
     */
    public void unregister( IConfigurable client );

    
    /**
     * returns the list of currently registered processes.
     * The items are of type IConfigurable!
     * @return the list of currently registered processes
     */
    public List getRegisteredClients();
	
	/**
	 * Rereads all configuration files.
	 */
	public void rereadConfigurationFiles() throws ConfigurationException;
}

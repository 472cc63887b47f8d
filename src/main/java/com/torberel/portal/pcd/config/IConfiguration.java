package com.torberel.portal.pcd.config;

import java.util.Properties;

/**
 * 
 * Classes implementing this interface act as a container for the properties of a process.
 * 
 */

public interface IConfiguration {
	
	/**
     * @return a clone of this configuration
     */
    public Object clone();
    
    /**
     * @return the value of the property with the key <code>key</code>
     */
	public String getProperty(String key);
	
	/**
     * @return the value of the property with the key <code>key</code>
     * if a property with this key does not exist the value <code>defaultValue</code> is returned
     */	
	public String getProperty(String key, String defaultValue);
	
	/**
     * @return the long value of the property with the key <code>key</code>
     * if a property with this key does not exist the value <code>defaultValue</code> is returned
     */	
	public long getLongProperty( String key, long defaultValue );
	
	/**
     * @return the int value of the property with the key <code>key</code>
     * if a property with this key does not exist the value <code>defaultValue</code> is returned
     */	
	public int getIntProperty( String key, int defaultValue );
	
	/**
     * @return the boolean value of the property with the key <code>key</code>
     * if a property with this key does not exist the value <code>defaultValue</code> is returned
     */	
	public boolean getBooleanProperty( String key, boolean defaultValue );

	/**
	 * @return java.util.Properties
	 */
	public Properties getProperties();
}

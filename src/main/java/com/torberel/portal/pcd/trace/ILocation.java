package com.torberel.portal.pcd.trace;

/**
 * 
 * ILocation specifies an object with which all log messages corresponding to a certain location may be logged.
 * ILocations are associated with the different processes having to log their messages containing the 
 * corresponding location name.
 * 
 */

public interface ILocation {
	/**
	 * Higher values are more verbose. The non-zero values match the ITrace constants of the same
	 * name, and LEVEL_OFF (0) exists only here.
	 */
	public static final int LEVEL_OFF = 0;
	public static final int LEVEL_SEVERE = 1;
	public static final int LEVEL_WARNING = 2;
	public static final int LEVEL_INFO = 3;
	public static final int LEVEL_DEBUG = 4;
	
	/**
	 * @param outputLevel
	 */
	public void setOutputLevel( int outputLevel );
	
	
	/**
	 * @return the name of this ILocation
	 */
	public String getLocationName();
}

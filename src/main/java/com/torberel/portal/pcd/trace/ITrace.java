package com.torberel.portal.pcd.trace;

/**
 * 
 * ITrace specifies the functions to be used for message logging.
 * 
 */

public interface ITrace {
    /** Constant for the logging severity level "severe"*/
    public static final int LEVEL_SEVERE = 1;
    /** Constant for the logging severity level "warning"*/
    public static final int LEVEL_WARNING = 2;
    /** Constant for the logging severity level "info"*/
    public static final int LEVEL_INFO = 3;
    /** Constant for the logging severity level "debug"*/
    public static final int LEVEL_DEBUG = 4;

    /**
     * Registers a location used for logging
     *
     * @param locationName Name of the location to be registered.
     */
    public ILocation getLocation(String locationName);

    /**
     * Registers a location used for logging
     *
     * @param locationName Name of the location to be registered.
     * @param location
     */
    public ILocation getLocation(String locationName, int location);
    
    /**
     * Adds a message to the logging resource. The string/message may contain multiple occurrences of the sequence "{?}".
     * If multiple message parameters are specified, each of these parameters is
     * inserted into the string/message at the positions of the corresponding occurrences of the sequence "{?}"
     *
     * @param severityLevel Severity of the message to be added to the logging resource. Use the constants LEVEL_.. defined
     * in this class.
     * @param location Location identifying the component (process, function) that the message logged with this object
     * is for. To be registered in advance using getLocation();.
     * @param messageText Message text to be added to the logging resource. May contain multiple occurrences of the
     * sequence "{?}"
     */
    public void message(
        int severityLevel,
        ILocation location,
        Object messageText);

    /**
     * Same as message(int, ILocation, Object), with messageParameter placed at the "{?}" sequence
     * in messageText.
     */
    public void message(
        int severityLevel,
        ILocation location,
        Object messageText,
        Object messageParameter);

    /**
     * Each numbered parameter fills the corresponding "{?}" occurrence: messageParameter1 the
     * first, messageParameter2 the second.
     */
    public void message(
        int severityLevel,
        ILocation location,
        Object messageText,
        Object messageParameter1,
        Object messageParameter2);

    public void message(
        int severityLevel,
        ILocation location,
        Object messageText,
        Object messageParameter1,
        Object messageParameter2,
        Object messageParameter3);

      
    /**
     * The overloads stop at seven parameters and there is no varargs form. Callers with more
     * values must merge some of them before calling.
     */
    public void message(
        int severityLevel,
        ILocation location,
        Object messageText,
        Object messageParameter1,
        Object messageParameter2,
        Object messageParameter3,
        Object messageParameter4);            
    
    
    public void message(
        int severityLevel,
        ILocation location,
        Object messageText,
        Object messageParameter1,
        Object messageParameter2,
        Object messageParameter3,
        Object messageParameter4,
        Object messageParameter5);
        
        
    public void message(
        int severityLevel,
        ILocation location,
        Object messageText,
        Object messageParameter1,
        Object messageParameter2,
        Object messageParameter3,
        Object messageParameter4,
        Object messageParameter5,
        Object messageParameter6);
        

    
    public void message(
        int severityLevel,
        ILocation location,
        Object messageText,
        Object messageParameter1,
        Object messageParameter2,
        Object messageParameter3,
        Object messageParameter4,
        Object messageParameter5,
        Object messageParameter6,
        Object messageParameter7);
        
    
    /**
     * Overload choice uses the static type. An exception held in a variable typed Object selects
     * message(int, ILocation, Object, Object), so it becomes a text parameter and is not logged as
     * a Throwable.
     */
    public void message(
        int severityLevel,
        ILocation location,
        Object messageText,
        Throwable exception);    

    /**
     * has the same functionality as the method "message" except that
     * all messages are logged into the (physical) resource defined by "component"
     * @param severityLevel
     * @param component
     * @param location
     * @param messageText
     */
    public void logMessage(
        int severityLevel,
        String component,
        ILocation location,
        Object messageText);

    /**
     * Each logMessage overload mirrors a message overload, with component inserted after
     * severityLevel. There is no logMessage variant that takes a Throwable.
     */
    public void logMessage(
        int severityLevel,
        String component,
        ILocation location,
        Object messageText,
        Object messageParameter);

    public void logMessage(
        int severityLevel,
        String component,
        ILocation location,
        Object messageText,
        Object messageParameter1,
        Object messageParameter2);

    public void logMessage(
        int severityLevel,
        String component,
        ILocation location,
        Object messageText,
        Object messageParameter1,
        Object messageParameter2,
        Object messageParameter3);

      
    public void logMessage(
        int severityLevel,
        String component,
        ILocation location,
        Object messageText,
        Object messageParameter1,
        Object messageParameter2,
        Object messageParameter3,
        Object messageParameter4);            
    
    
    public void logMessage(
        int severityLevel,
        String component,
        ILocation location,
        Object messageText,
        Object messageParameter1,
        Object messageParameter2,
        Object messageParameter3,
        Object messageParameter4,
        Object messageParameter5);
        
        
    public void logMessage(
        int severityLevel,
        String component,
        ILocation location,
        Object messageText,
        Object messageParameter1,
        Object messageParameter2,
        Object messageParameter3,
        Object messageParameter4,
        Object messageParameter5,
        Object messageParameter6);
        

    
    /**
     * As with message, seven parameters is the maximum number of "{?}" values for logMessage.
     */
    public void logMessage(
        int severityLevel,
        String component,
        ILocation location,
        Object messageText,
        Object messageParameter1,
        Object messageParameter2,
        Object messageParameter3,
        Object messageParameter4,
        Object messageParameter5,
        Object messageParameter6,
        Object messageParameter7);    

    /**
     * message with severity level {@link ITrace#LEVEL_SEVERE}
     * @see #message(int, ILocation, Object)
     * @param location
     * @param messageText
     */
    public void severe(ILocation location, Object messageText);

    /**
     * message with severity level {@link ITrace#LEVEL_SEVERE}
     * @see #message(int, ILocation, Object, Throwable)
     * @param location
     * @param messageText
     * @param exception
     */
    public void severe(ILocation location,Object messageText,Throwable exception);        
                
    /**
     * message with severity level {@link ITrace#LEVEL_WARNING}
     * @see #message(int, ILocation, Object)
     * @param location
     * @param messageText
     */
    public void warning(ILocation location, Object messageText);

            
    /**
     * message with severity level {@link ITrace#LEVEL_INFO}
     * @see #message(int, ILocation, Object)
     * @param location
     * @param messageText
     */
    public void info(ILocation location,Object messageText);


    /**
     * @param levelAsInt
     * @return true if the level is active
     */
    public boolean levelIsActive(int levelAsInt, ILocation location);


    /**
     * @param levelAsString
     * @return the level as int
     */
    public int getLevelAsInt(String levelAsString);
    
    /**
     * @param levelAsInt
     * @return the level as String
     */
    public String getLevelAsString(int levelAsInt);    
}

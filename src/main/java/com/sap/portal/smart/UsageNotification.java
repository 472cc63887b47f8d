package com.sap.portal.smart;

import com.sap.portal.smart.utility.SMARTLogger;

import java.io.Serializable;

/**
 *  The UsageNotification class stores information about a usage notification.
 *  It extends the Notification class which stores information common to 
 *  the other types of notifications.
 */
public class UsageNotification extends Notification implements IUsageNotification,Serializable
{
    /**
     * The amount of time it took for the request to complete  
     */  
    private long mm_responseTime;  
    
    /**
     * The user type - Common\System\Web User 
     * Possible values - C\W\S 
     */  
    private String mm_userType;  
    
    /**
     * The consumer ID 
     */  
    private String mm_consumerID;  
    
    /**
     * If the rendered fragment supplies the user, with a link where he can view
     * the fragment as a self standing page this property will store that link  
     */  
    private String mm_externalLink;  

    /**
     * The session ID 
     */  
    private String mm_sessionID;  

    /**
     *  The UsageNotification class constructor
     */
    protected UsageNotification()
    {
   	    super();	
   	    //for debug purposes only - print parameters to trace file
   	    if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)){
   	        // Runs before any setter has been called, so this class's fields show 0 and null at
   	        // this point.
   	        SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv","The usageNotification prameter values: " + this.toString());
   	    }
    }

    /**
     * Sets the time it took for the request to complete 
     * @param responseTime the time it took for the request to complete 
     */
    public void setResponseTime(long responseTime) 
    {
	    // Any long is accepted, negative values included. The value is bound unchanged as
	    // parameter 7 (RESPONSE_TIME) of the usage insert.
	    mm_responseTime = responseTime;
    }

    /**
     * Returns the time it took for the request to complete 
     * @return long the time it took for the request to complete 
     */
    public long getResponseTime() 
    {
        return mm_responseTime;
    }			

    
    /**
     * Sets the user type - Common\System\Web User 
     * @param UserType the user type - Common\System\Web User
     */
    public void setUserType(String UserType) 
    {
    	// The C, W or S values are not enforced here. Any string, including null, is stored.
    	mm_userType = UserType;
    }

    /**
     * Returns the user type - Common\System\Web User 
     * @return String the user type - Common\System\Web User 
     */
    public String getUserType() 
    {
        return mm_userType;
    }				
    
    /**
     * Sets the consumer ID 
     * @param consumerID the consumer ID
     */
    public void setConsumerID(String consumerID) 
    {
    	// A null consumer ID, an empty one, or "NA" is later stored as "0" by UsageDBWriter's
    	// consumer mapping.
    	mm_consumerID = consumerID;
    }

    /**
     * Returns the consumer ID 
     * @return String the consumer ID 
     */
    public String getConsumerID() 
    {
        return mm_consumerID;
    }				
    
    /**
     * If the rendered fragment supplies the user, with a link where he can view
     * the fragment as a self standing page this property will store that link  
     * @param externalLink a link where he can view the fragment as a self standing page
     */
    public void setExternalLink(String externalLink) 
    {
    	// Null is allowed. The value is bound unchanged as parameter 8 of the usage insert.
    	mm_externalLink = externalLink;
    }

    /**
     * If the rendered fragment supplies the user, with a link where he can view
     * the fragment as a self standing page this property will store that link   
     * @return String a link where he can view the fragment as a self standing page
     */
    public String getExternalLink() 
    {
        return mm_externalLink;
    }				
    
    /**
     * Sets the session ID 
     * @param sessionID the session ID 
     */
    public void setSessionID(String sessionID) 
    {
    	// Bound unchanged as parameter 9 (SESSION_ID) of the usage insert.
    	mm_sessionID = sessionID;
    }

    /**
     * Returns the session ID 
     * @return String the session ID 
     */
    public String getSessionID() 
    {
        return mm_sessionID;
    }				
    
    
    /**
     * Override the toString method
     *@return String
     */
    @Override
    public String toString()
    {
        super.toString();
    	// Produces one "name = value" line per field of this class, for example "mm_responseTime =
    	// 250".
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("mm_responseTime = " + mm_responseTime + "\n");
    	buffer.append("mm_userType = " + mm_userType + "\n");
    	buffer.append("mm_consumerID = " + mm_consumerID + "\n");
    	buffer.append("mm_externalLink = " + mm_externalLink + "\n");
    	buffer.append("mm_sessionID = " + mm_sessionID + "\n");
    	return buffer.toString();
    }

        
}//end of UsageNotification class

package com.sap.portal.smart.db_handlers.api;

/**
 * The interface is responsible for updating <i>SMART_USAGE</i> table.
 */
public interface ISMARTUsage extends IDBHandler
{
    /**
     * Sets time stamp
     * @param timeStamp
     */
	public void setTimeStemp(long timeStamp);
	/**
	 * Sets SDATE
     * @param sDate
	 */
	public void setSDate(String sDate);
	/**
	 * Sets STIME
	 * @param sTime
	 */
	public void setSTime(String sTime);
	/**
	 * Sets NODE ID
	 * @param nodeID
	 */
	public void setNodeID(long nodeID);
	/**
	 * Sets User key
	 * @param userKey
	 */
	public void setUserKey(long userKey);	
	/**
	 * Sets Object Key
	 * @param objectKey
	 */
	public void setObjectKey(long objectKey);	
	/**
	 * Sets Response Time
	 * @param responseTime
	 */
	public void setResponseTime(long responseTime);	
	/**
	 * Sets external Link
	 * @param externalLink
	 */
	public void setExternalLink(String externalLink);	
    /**
     * Sets Session ID
     * @param sessionID
     */
	public void setSessionID(String sessionID);	        
    
    /**
    * Sets Consumer key
    * @param consumerKey
    */
	public void setConsumerKey(long consumerKey);	            
	
}

package com.sap.portal.smart.db_handlers.api;

/**
 * The interface is responsible for updating <i>SMART_ADMIN_ACTION</i> table.
 */
public interface ISMARTAdminAction extends IDBHandler
{
    /**
     * Sets Time Stamp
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
	 * Sets the use key
	 * @param userKey
	 */
	public void setUserKey(long userKey);	
	/**
	 * Sets the Action Performed Key
	 * @param actPerformedKey
	 */
	public void setActPerformedKey(int actPerformedKey);	
	/**
	 * Sets the Object Key
	 * @param objectKey
	 */
	public void setObjectKey(long objectKey);	
	/**
	 * Sets the Object Effected Key
	 * @param objectEffectedKey
	 */
	public void setObjectEffectedKey(long objectEffectedKey);	
	/**
	 * Sets the Property Name
	 * @param propertyName
	 */
	public void setPropertyName(String propertyName);	
	/**
	 * Sets the Old Value
	 * @param oldValue
	 */
	public void setOldValue(String oldValue);	
	/**
	 * Sets the New Value
	 * @param newValue
	 */
	public void setNewValue(String newValue);	
}

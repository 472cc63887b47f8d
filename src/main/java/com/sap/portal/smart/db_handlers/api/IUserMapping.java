package com.sap.portal.smart.db_handlers.api;

/**
 * The interface is responsible for updating <i>SMART_USER_MAPPING</i> table.
 */
public interface IUserMapping extends IDBHandler
{
	/**
	 * Sets user ID
     * @param userID
     */
	public void setUserID(String userID);
	/**
	 * Sets user type
	 * @param userType
	 */
	public void setUserType(String userType);
	/**
	 * Sets Frist Login Date
	 * @param firstLogonDate
	 */
	public void setFirstLogonDate(String firstLogonDate);
	/**
	 * Sets First Logon Time
	 * @param firstLogonTime
	 */
	public void setFirstLogonTime(String firstLogonTime);    
	/**
	 * Sets User Display Name
	 * @param userDisplayName
	 */
	public void setUserDisplayName(String userDisplayName);    
}

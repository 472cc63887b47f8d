package com.sap.portal.smart.db_handlers.api;

/**
 * The interface is responsible for updating <i>SMART_OBJECT_MAPPING</i> table.
 */
public interface IObjectMapping extends IDBHandler
{
    /**
     * Sets object ID
     * @param objectID
     */
	public void setObjectID(String objectID);
	/**
	 * Sets object type
	 * @param objectType
	 */
	public void setObjectType(String objectType);
	/**
	 * Sets the object title
	 * @param objectTitle
	 */
	public void setObjectTitle(String objectTitle);	
}

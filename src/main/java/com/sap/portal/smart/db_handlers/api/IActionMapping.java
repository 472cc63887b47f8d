package com.sap.portal.smart.db_handlers.api;

/**
 * The interface is responsible for updating <i>SMART_ACTION_MAPPING</i> table.
 */
public interface IActionMapping extends IDBHandler
{
    /**
     * Sets the action performed id
     * @param actionPerformedID
     */
	public void setActionPerformedID(int actionPerformedID);
	/**
	 * Sets the title
	 * @param actionTitle
	 */
	public void setActionTitle(String actionTitle);
}

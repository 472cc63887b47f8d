/*
 * Extends INotification with admin-action data: the action ID, the affected object's ID, title and
 * type, and the property with its old and new values. AdminDBWriter reads these to fill the
 * mapping tables and the inserted row.
 */
package com.sap.portal.smart;

public interface IAdminActionsNotification extends INotification {

	// getters and setters
	void setActionPerformedID(int actionPerformedID);

	int getActionPerformedID();

	void setObjectEffetctedID(String objectEffetctedID);

	String getObjectEffetctedID();

	void setOldValue(String oldValue);

	String getOldValue();

	void setNewValue(String newValue);

	String getNewValue();

	void setObjectEffectedTitle(String objectEffectedTitle);

	String getObjectEffectedTitle();

	void setObjectEffectedType(String objectEffectedType);

	String getObjectEffectedType();

	void setPropertyName(String propertyName);

	String getPropertyName();
}

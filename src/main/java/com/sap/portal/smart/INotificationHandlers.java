/*
 * Supplies admin-action and usage notification objects, accepts them back through the overloaded
 * notify methods, and exposes an IDBReader.
 */
package com.sap.portal.smart;

public interface INotificationHandlers {

	public IAdminActionsNotification getAdminActionsNotificationObject();

	public void notify(IAdminActionsNotification AdminActionsNotification);

	public IUsageNotification getUsageNotificationObject();

	public IDBReader getDBReader();

	public void notify(IUsageNotification UsageNotification);
}

package com.sap.portal.productivity.desktop;

import com.sap.portal.pcm.IObjectsManager;

/**
 * The objects manager of desktops (service key
 * <code>com.sap.portal.productivity.desktop.DesktopManager</code>): makes the descriptors of new
 * desktop objects.
 */
public interface IDesktopManager extends IObjectsManager
{
}

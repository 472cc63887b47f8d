package com.torberel.portal.navigation;

import com.torberel.portal.prt.component.IPortalComponentRequest;

import java.util.Hashtable;

/**
 * Helper service of the navigation (key
 * <code>com.sap.portal.navigation.helperservice.navigation_events_helper</code>).
 */
public interface NavigationEventsHelperService {

    /**
     * @return the navigation environment of the request, as the navigation service takes it
     */
    public Hashtable getEnvironment(IPortalComponentRequest request);

    /**
     * @return whether the request's user is anonymous
     */
    public boolean isAnonymousUser(IPortalComponentRequest request);

    /**
     * @return whether the framework offers to close all windows
     */
    public boolean enableCloseAll();
}

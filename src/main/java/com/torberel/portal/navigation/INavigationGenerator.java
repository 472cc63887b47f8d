package com.torberel.portal.navigation;

import com.torberel.portal.prt.component.IPortalComponentRequest;

/**
 * Builds navigation URLs; the navigation service (key
 * <code>com.sap.portal.navigation.service.navigation</code>) implements it.
 */
public interface INavigationGenerator {

    /**
     * @param target the navigation target, or null for the portal itself
     * @return the URL of the portal for the request
     */
    public String getPortalURL(IPortalComponentRequest request, String target);
}

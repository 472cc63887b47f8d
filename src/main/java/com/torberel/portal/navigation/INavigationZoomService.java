package com.torberel.portal.navigation;

import com.torberel.portal.prt.component.IPortalComponentRequest;

/**
 * Navigation zoom service (key <code>com.sap.portal.navigation.helperservice.NavigationZoomService</code>).
 */
public interface INavigationZoomService {

    /**
     * @return whether the active navigation node is a portal place
     */
    public boolean isPortalPlaceMode(IPortalComponentRequest request);
}

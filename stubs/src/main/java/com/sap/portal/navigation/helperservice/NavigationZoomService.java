/* Stand-in for the navigation application's zoom service (key com.sap.portal.navigation.helperservice.NavigationZoomService). */
package com.sap.portal.navigation.helperservice;

import com.sap.portal.standin.StandInService;
import com.torberel.portal.navigation.INavigationZoomService;
import com.torberel.portal.prt.component.IPortalComponentRequest;

import javax.servlet.http.HttpSession;

/**
 * A request is in portal place mode while its session names a portal place node (session
 * attribute <code>PortalPlaceNavNodeId</code>).
 */
public class NavigationZoomService extends StandInService implements INavigationZoomService {

    public boolean isPortalPlaceMode(IPortalComponentRequest request) {
        HttpSession session = request.getServletRequest().getSession(false);
        return session != null && session.getAttribute("PortalPlaceNavNodeId") != null;
    }
}

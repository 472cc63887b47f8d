/* Stand-in for the navigation application's events helper (key
   com.sap.portal.navigation.helperservice.navigation_events_helper). */
package com.sap.portal.navigation.helperservice;

import com.sap.portal.standin.StandInService;
import com.sap.security.api.UMFactory;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.navigation.NavigationEventsHelperService;

import java.util.Hashtable;

/**
 * The navigation environment of a request holds the request under <code>ComponentRequest</code>
 * and its locale under <code>Locale</code>; the service property <code>enableCloseAll</code>
 * switches the close-all offer.
 */
public class NavigationEventsHelper extends StandInService implements NavigationEventsHelperService {

    public Hashtable getEnvironment(IPortalComponentRequest request) {
        Hashtable<String, Object> environment = new Hashtable<String, Object>();
        environment.put("ComponentRequest", request);
        environment.put("Locale", request.getLocale());
        return environment;
    }

    public boolean isAnonymousUser(IPortalComponentRequest request) {
        return request.getUser() == null || UMFactory.getAnonymousUserFactory().isAnonymousUser(request.getUser().getLogonUid());
    }

    public boolean enableCloseAll() {
        return Boolean.valueOf(getProperty("enableCloseAll", "false")).booleanValue();
    }
}

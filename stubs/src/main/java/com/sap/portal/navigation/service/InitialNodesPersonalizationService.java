/* Stand-in for the navigation application's initial-nodes personalization (key
   com.sap.portal.navigation.service.InitialNodesPersonalizationService). */
package com.sap.portal.navigation.service;

import com.sap.portal.standin.StandInService;
import com.torberel.portal.navigation.IInitialNodesPersonalizationService;

/**
 * Tab sets are on when the service property <code>tabsetsEnabled</code> is true.
 */
public class InitialNodesPersonalizationService extends StandInService implements IInitialNodesPersonalizationService {

    public boolean isTabsetsEnabled() {
        return Boolean.valueOf(getProperty("tabsetsEnabled", "false")).booleanValue();
    }
}

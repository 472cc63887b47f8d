package com.torberel.portal.navigation;

import java.util.Hashtable;

/**
 * The navigation service (key <code>com.sap.portal.navigation.service.navigation</code>): the user's
 * navigation nodes.
 */
public interface INavigationService {

    /**
     * @param environment the navigation environment of the request, from
     *            {@link NavigationEventsHelperService#getEnvironment}
     * @return the node with the navigation node ID
     */
    public INavigationNode getNode(Hashtable environment, String nodeId);
}

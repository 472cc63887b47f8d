/* Stand-in for the navigation application's navigation service and URL generator (key
   com.sap.portal.navigation.service.navigation). */
package com.sap.portal.navigation.service;

import com.sap.portal.standin.StandInService;
import com.torberel.portal.navigation.INavigationGenerator;
import com.torberel.portal.navigation.INavigationNode;
import com.torberel.portal.navigation.INavigationService;
import com.torberel.portal.prt.component.IPortalComponentRequest;

import java.util.Hashtable;
import java.util.Locale;

import javax.naming.directory.NoSuchAttributeException;

/**
 * Navigation nodes are named by their ids (paths separated by '/'); a node's title is the last
 * part of its id, and it has no attributes. The portal URL is the web application's path plus
 * <code>/portal</code> (the service property <code>portalPath</code>), then the target if given.
 */
public class NavigationService extends StandInService implements INavigationService, INavigationGenerator {

    public INavigationNode getNode(Hashtable environment, final String nodeId) {
        return new INavigationNode() {
            public String getName() {
                return nodeId;
            }

            public String getTitle(Locale locale) {
                return nodeId.substring(nodeId.lastIndexOf('/') + 1);
            }

            public Object getAttributeValue(String attributeName) throws NoSuchAttributeException {
                throw new NoSuchAttributeException(attributeName);
            }
        };
    }

    public String getPortalURL(IPortalComponentRequest request, String target) {
        String url = request.getServletRequest().getContextPath() + getProperty("portalPath", "/portal");
        return target == null ? url : url + "/" + target;
    }
}

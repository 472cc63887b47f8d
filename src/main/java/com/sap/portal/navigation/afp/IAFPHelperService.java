package com.sap.portal.navigation.afp;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.service.IService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Helper service of the AFP framework page (key
 * <code>com.sap.portal.navigation.afp.helperservice.AFPHelperService</code>): collects the
 * attributes the framework components hand to their client-side code, and reads the framework
 * page's attributes.
 */
public interface IAFPHelperService extends IService {

    /**
     * Adds a client-side attribute of a component for the request being served.
     * @param value a String, a Boolean or a Map of Strings
     */
    public void addClientSideAttribute(String componentName, String attributeName, Object value);

    /**
     * Adds a client-side attribute of a component for the given request.
     */
    public void addClientSideAttribute(IPortalComponentRequest request, String componentName, String attributeName,
            String value);

    /**
     * @return the values of the framework page's attributes, in the order of the names; null for
     *         one that is not set
     */
    public String[] getFWPageAttributes(HttpServletRequest request, HttpServletResponse response,
            String[] attributeNames);

    /**
     * Adds the texts of the resource bundle, loaded through the class loader in the request's
     * locale, to the node, for the component's client-side code.
     */
    public void addNodeResourceBundle(IPortalComponentRequest request, ClassLoader loader, INode node,
            String resourceBundleName);
}

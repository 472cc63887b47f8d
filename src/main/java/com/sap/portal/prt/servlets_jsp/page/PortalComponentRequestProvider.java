package com.sap.portal.prt.servlets_jsp.page;

import com.torberel.portal.prt.component.IPortalComponentRequest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The servlet request a JSP-native component's page sees: the servlet request, with the portal component request
 * it belongs to.
 */
public class PortalComponentRequestProvider extends HttpServletRequestWrapper {

    private final IPortalComponentRequest m_componentRequest;

    public PortalComponentRequestProvider(HttpServletRequest request, IPortalComponentRequest componentRequest) {
        super(request);
        m_componentRequest = componentRequest;
    }

    public IPortalComponentRequest getComponentRequest() {
        return m_componentRequest;
    }
}

/*
 * Process-wide holder for the portlet admin and portlet container interfaces, created eagerly in a
 * static field. Each getter returns null until its matching setter has been called, and a later
 * setter call replaces the stored reference.
 */
package com.sap.portal.prt.container;

import com.sap.engine.services.portletcontainer.api.PortletAdmin;
import com.sap.engine.services.portletcontainer.api.PortletContainer;

public class PortletInterfaceManager {
    private static PortletInterfaceManager instance = new PortletInterfaceManager();
    private PortletAdmin portletAdmin = null;
    private PortletContainer portletContainer = null;

    public static PortletInterfaceManager getInstance() {
        return instance;
    }

    public PortletAdmin getPortletAdmin() {
        return this.portletAdmin;
    }

    public void setPortletAdmin(PortletAdmin portletAdmin) {
        this.portletAdmin = portletAdmin;
    }

    public PortletContainer getPortletContainer() {
        return this.portletContainer;
    }

    public void setPortletContainer(PortletContainer portletContainer) {
        this.portletContainer = portletContainer;
    }
}

/* Stand-in for the application server's portlet container service interface. */
package com.sap.engine.services.portletcontainer;

import com.sap.engine.services.portletcontainer.api.PortletAdmin;
import com.sap.engine.services.portletcontainer.api.PortletContainer;

/**
 * What the portlet container service offers: its administration and its container.
 */
public interface PortletContainerInterface {

    PortletAdmin getPortletAdmin();

    PortletContainer getPortletContainer();
}

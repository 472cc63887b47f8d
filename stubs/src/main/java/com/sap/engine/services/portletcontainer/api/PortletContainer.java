/* Stand-in for the application server's portlet container interface. */
package com.sap.engine.services.portletcontainer.api;

/**
 * Runs portlets.
 */
public interface PortletContainer {
}

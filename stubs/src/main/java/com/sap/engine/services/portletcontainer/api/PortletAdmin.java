/* Stand-in for the application server's portlet administration interface. */
package com.sap.engine.services.portletcontainer.api;

/**
 * Administration of the deployed portlets.
 */
public interface PortletAdmin {
}

/* Stand-in for the application server's management bean of one deployed application: see J2eeApplication. */
package com.sap.engine.services.deploy;

import javax.management.openmbean.CompositeData;

/**
 * The attributes "Settings" (with the item StartupMode) and "StatusDescriptions" (status first).
 */
public interface J2eeApplicationMBean {

    CompositeData getSettings();

    String[] getStatusDescriptions();
}

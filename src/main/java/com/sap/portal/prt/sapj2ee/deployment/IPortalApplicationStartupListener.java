/*
 * Callback notified at startup with the phase name as a string.
 */
package com.sap.portal.prt.sapj2ee.deployment;

public interface IPortalApplicationStartupListener {

    void startup(String recentPhase);

}

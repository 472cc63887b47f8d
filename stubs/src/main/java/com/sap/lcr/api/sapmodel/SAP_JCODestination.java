/* Stand-in for the system landscape directory's model: a JCo destination (a named way to reach an RFC back end). */
package com.sap.lcr.api.sapmodel;

/**
 * A JCo destination registered in the landscape directory.
 */
public interface SAP_JCODestination {

    String getName();

    String getUserHandling();

    String getSNCMode();

    String getSNCPartnerName();

    String getSNCQualityOfProtection();

    String getSNCMyName();

    String getSNCLibrary();

    String getLogonBCClient();

    String getLogonLanguage();
}

/* Stand-in for the system landscape directory's model: a JCo destination reached through a message server. */
package com.sap.lcr.api.sapmodel;

/**
 * A load-balanced JCo destination.
 */
public interface SAP_MsgServJCODestination extends SAP_JCODestination {

    String getLogonGroup();

    String getMsgServHost();

    String getSAPSystemName();
}

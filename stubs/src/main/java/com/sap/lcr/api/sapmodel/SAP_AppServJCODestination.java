/* Stand-in for the system landscape directory's model: a JCo destination reached at one application server. */
package com.sap.lcr.api.sapmodel;

/**
 * A JCo destination on a dedicated server.
 */
public interface SAP_AppServJCODestination extends SAP_JCODestination {

    String getAppServHost();

    String getAppServNumber();

    String getGatewayHost();

    String getGatewayService();
}

/* Stand-in for the application server's web container extension API: the applications the web container knows. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.container;

import java.rmi.RemoteException;

/**
 * Startup modes, providers of resources and references between applications.
 */
public interface IApplicationManager {

    boolean isLazyStarting(String applicationName) throws RemoteException;

    boolean isManualStarting(String applicationName) throws RemoteException;

    /**
     * @return the application ("vendor/name") that provides the resource of that type, or null
     */
    String getApplicationProvidingResource(String resourceName, String resourceType);

    void addReferences(String applicationName, ReferenceObjectImpl[] references);
}

/* Stand-in for the application server's deploy service as looked up under the name "deploy". */
package com.sap.engine.services.deploy;

import java.rmi.RemoteException;

/**
 * Status and start of deployed applications.
 */
public interface DeployService {

    String STARTED_APP_STATUS = "STARTED";

    String getApplicationStatus(String applicationName) throws RemoteException;

    void startApplicationAndWait(String applicationName) throws RemoteException;
}

/* Stand-in for the application server's administration adapter (bound under "adminadapter"). */
package com.sap.engine.services.adminadapter.interfaces;

import java.rmi.RemoteException;

/**
 * Entry to the engine's administration.
 */
public class RemoteAdminInterface {

    private final ConvenienceEngineAdministrator m_administrator;

    public RemoteAdminInterface(int clusterNodeId) {
        m_administrator = new ConvenienceEngineAdministrator(clusterNodeId);
    }

    public ConvenienceEngineAdministrator getConvenienceEngineAdministrator() throws RemoteException {
        return m_administrator;
    }
}

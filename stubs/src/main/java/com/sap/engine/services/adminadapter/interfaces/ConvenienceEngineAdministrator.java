/* Stand-in for the application server's convenience administrator: facts about the node it runs on. */
package com.sap.engine.services.adminadapter.interfaces;

import java.rmi.RemoteException;

/**
 * Facts about the cluster node that answers.
 */
public class ConvenienceEngineAdministrator {

    private final int m_clusterNodeId;

    ConvenienceEngineAdministrator(int clusterNodeId) {
        m_clusterNodeId = clusterNodeId;
    }

    public int getProviderClusterNodeID() throws RemoteException {
        return m_clusterNodeId;
    }
}

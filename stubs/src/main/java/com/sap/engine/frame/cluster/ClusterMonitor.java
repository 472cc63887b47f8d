/* Stand-in for the application server's cluster monitor: a one-node cluster made of this process. */
package com.sap.engine.frame.cluster;

import com.sap.engine.frame.cluster.event.ClusterEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The nodes of the cluster. The stand-in cluster holds one node, this process; its state changes are told to the
 * registered {@link ClusterEventListener}s.
 */
public class ClusterMonitor {

    private final String m_clusterName;
    private final ClusterElement m_current;
    private final List<ClusterEventListener> m_listeners = new CopyOnWriteArrayList<ClusterEventListener>();

    public ClusterMonitor(String clusterName, ClusterElement current) {
        m_clusterName = clusterName;
        m_current = current;
    }

    public String getClusterName() {
        return m_clusterName;
    }

    public ClusterElement getCurrentParticipant() {
        return m_current;
    }

    /**
     * @return the other nodes of the cluster: none here
     */
    public ClusterElement[] getParticipants() {
        return new ClusterElement[0];
    }

    /**
     * @return the node with this id, or null when the cluster has none
     */
    public ClusterElement getParticipant(int clusterId) {
        return m_current.getClusterId() == clusterId ? m_current : null;
    }

    public void addListener(ClusterEventListener listener) {
        m_listeners.add(listener);
    }

    public void removeListener(ClusterEventListener listener) {
        m_listeners.remove(listener);
    }

    /**
     * Sets the state of this node and tells the listeners.
     */
    public void setCurrentState(byte state) {
        byte old = m_current.getState();
        m_current.setState(state);
        for (ClusterEventListener listener : m_listeners) {
            listener.elementStateChanged(m_current, old);
        }
    }
}

/* Stand-in for the application server's cluster node description. */
package com.sap.engine.frame.cluster;

import java.net.InetAddress;

/**
 * One node of the cluster. Type 1 is a dispatcher, type 2 a server; state 2 is starting, 3 running.
 */
public class ClusterElement {

    public static final byte SERVER = 2;
    public static final byte STARTING = 2;
    public static final byte RUNNING = 3;

    private final int m_clusterId;
    private final int m_groupId;
    private final String m_name;
    private final byte m_type;
    private final InetAddress m_address;
    private final int m_joinPort;
    private volatile byte m_state = STARTING;

    public ClusterElement(int clusterId, int groupId, String name, byte type, InetAddress address, int joinPort) {
        m_clusterId = clusterId;
        m_groupId = groupId;
        m_name = name;
        m_type = type;
        m_address = address;
        m_joinPort = joinPort;
    }

    public int getClusterId() {
        return m_clusterId;
    }

    public int getGroupId() {
        return m_groupId;
    }

    public String getName() {
        return m_name;
    }

    public byte getType() {
        return m_type;
    }

    public byte getState() {
        return m_state;
    }

    void setState(byte state) {
        m_state = state;
    }

    public InetAddress getAddress() {
        return m_address;
    }

    public int getJoinPort() {
        return m_joinPort;
    }
}

/* Stand-in for the application server's cluster context of one service: the cluster view and the service's message channel. */
package com.sap.engine.frame.cluster;

import com.sap.engine.frame.cluster.message.MessageContext;

/**
 * The cluster as one service sees it: the nodes ({@link ClusterMonitor}) and its own message channel.
 */
public class ApplicationClusterContext {

    private final ClusterMonitor m_monitor;
    private final MessageContext m_messageContext;

    public ApplicationClusterContext(ClusterMonitor monitor, MessageContext messageContext) {
        m_monitor = monitor;
        m_messageContext = messageContext;
    }

    public ClusterMonitor getClusterMonitor() {
        return m_monitor;
    }

    public MessageContext getMessageContext() {
        return m_messageContext;
    }
}

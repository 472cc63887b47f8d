/* Stand-in for the application server's cluster messaging of one service: messages go to the same service's listener on
   the target node; the stand-in cluster has one node, this process. */
package com.sap.engine.frame.cluster.message;

import com.sap.engine.frame.cluster.ClusterException;
import com.sap.engine.frame.cluster.ClusterMonitor;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Sends messages of one service to the listener the same service registered on the target node.
 */
public class MessageContext {

    private final String m_service;
    private final ClusterMonitor m_monitor;
    private final Map<String, MessageListener> m_listeners;

    /**
     * @param listeners the listeners of this node by service name, shared by all services
     */
    public MessageContext(String service, ClusterMonitor monitor, Map<String, MessageListener> listeners) {
        m_service = service;
        m_monitor = monitor;
        m_listeners = listeners;
    }

    public void registerListener(MessageListener listener) throws ListenerAlreadyRegisteredException {
        if (m_listeners.putIfAbsent(m_service, listener) != null) {
            throw new ListenerAlreadyRegisteredException("Service " + m_service + " already has a message listener");
        }
    }

    public void unregisterListener() {
        m_listeners.remove(m_service);
    }

    /**
     * Delivers a one-way message to the service's listener on the node with the given id.
     */
    public void send(int clusterId, int type, byte[] data, int offset, int length) throws ClusterException {
        listener(clusterId).receive(sender(), type, Arrays.copyOfRange(data, offset, offset + length), 0, length);
    }

    /**
     * Delivers a message and waits up to timeout ms for the listener's answer.
     */
    public MessageAnswer sendAndWaitForAnswer(int clusterId, final int type, byte[] data, int offset, final int length,
            long timeout) throws ClusterException {
        final MessageListener listener = listener(clusterId);
        final byte[] copy = Arrays.copyOfRange(data, offset, offset + length);
        final int sender = sender();
        FutureTask<MessageAnswer> task = new FutureTask<MessageAnswer>(() -> listener.receiveWait(sender, type, copy, 0, length));
        Thread thread = new Thread(task, m_service + " message " + type);
        thread.setDaemon(true);
        thread.start();
        try {
            return task.get(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new ResponseTimedOutException("No answer from node " + clusterId + " within " + timeout + " ms");
        } catch (InterruptedException e) {
            throw new ClusterException("Interrupted while waiting for node " + clusterId, e);
        } catch (ExecutionException e) {
            throw new ClusterException("Listener of " + m_service + " failed", e.getCause());
        }
    }

    private int sender() {
        return m_monitor.getCurrentParticipant().getClusterId();
    }

    private MessageListener listener(int clusterId) throws ClusterException {
        if (m_monitor.getParticipant(clusterId) == null) {
            throw new DestinationNotAvailableException("No cluster node with id " + clusterId);
        }
        MessageListener listener = m_listeners.get(m_service);
        if (listener == null) {
            throw new NoListenerOnDestinationException("Service " + m_service + " has no listener on node " + clusterId);
        }
        return listener;
    }
}

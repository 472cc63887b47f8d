/* Stand-in for the application server's cluster message listener. */
package com.sap.engine.frame.cluster.message;

/**
 * Receives the messages sent to its service on this node: one-way ({@link #receive}) or expecting an answer
 * ({@link #receiveWait}). The first argument is the cluster id of the sending node.
 */
public interface MessageListener {

    void receive(int senderId, int type, byte[] data, int offset, int length);

    MessageAnswer receiveWait(int senderId, int type, byte[] data, int offset, int length);
}

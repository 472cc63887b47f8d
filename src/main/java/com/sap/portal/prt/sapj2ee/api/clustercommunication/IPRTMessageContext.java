package com.sap.portal.prt.sapj2ee.api.clustercommunication;

import com.sap.portal.prt.sapj2ee.api.cluster.exceptions.PRTClusterException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTBroadCastException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageContextException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageListenerException;
import com.sap.portal.prt.sapj2ee.core.clustercommunication.Message;

/**
 *
 * This Object represent a MessageContext for the kernel cluster
 * It is used for communication between Java processes running on
 * different application servers
 *
 * The Context is used to send and receive message
 *
 * @see com.sap.portal.prt.sapj2ee.core.clustercommunication.Message
 *
 */
public interface IPRTMessageContext {

    /**
     *
     * Method to send the Message asynchron to one other application server
     *
     * @param p_destinationID  ID of the destination
     *
     * @param p_message Message to be send
     *
     * @param p_keepAlive if true a socket will be kept up
     * for following messages. if its false, the connection
     * will be destroyed directly
     *
     * @exception PRTMessageException The message could not be send
     *
     * @exception PRTMessageContextException Its not possible to send the message
     *
     * @throws PRTClusterException something in the clusterinfrastructure is
     * not proper configured
     *
     */

    public void send(int p_destinationID, Message p_message, boolean p_keepAlive)
            throws PRTMessageException, PRTMessageContextException,
            PRTClusterException;

    /**
     * Send a messages to several servers at once
     *
     * @param p_destinationID  IDs of the destinations
     *
     * @param p_message  Message to be send
     *
     * @exception PRTMessageException The message could not be send
     *
     * @exception PRTMessageContextException Its not possible to send the message
     *
     * @throws PRTClusterException something in the clusterinfrastructure is
     * not proper configured
     */
    public void send(int[] p_destinationID, Message p_message, boolean p_keepAlive)
            throws PRTMessageException, PRTMessageContextException,
            PRTClusterException;

    /**
     *
     * Method to send the Message synchron
     * to several clusternodes and wait for an answer
     *
     * of each, passed by the order of the array id
     *
     * @param p_message  Message to be send
     *
     * @param id the array of all id´s which are used to send the messages to
     *
     * @param p_keepAlive, if TRUE, the connection used for de delivery of the
     * message will be kept and used for later deliver
     *
     * @return Message[] an array of all message from the other
     * clusterelements.
     *
     * @exception PRTMessageException if unable to send the message
     *
     * @exception PRTMessageContextException if there's an error sending the message
     *
     * @exception PRTClusterException something in the clusterinfrastructure is
     * not proper configured
     *
     * @exception PRTBroadCastException, if not all appservers could be reached
     */

    public Message[] sendAndWaitForAnswer(int[] id, Message p_message, boolean p_keepAlive)
            throws PRTBroadCastException, PRTMessageException,
            PRTMessageContextException, PRTClusterException;

    /**
     *
     * sends a message to an appserver and waits
     * for an answer
     *
     * @param p_message  Message to be send
     * @param id ID of the appserver which should receive the message
     *
     * @param p_keepAlive if TRUE. the connection used for de delivery of the
     * message will be kept and used for later deliver
     *
     * @return Message answer of the ID specified appserver
     *
     * @exception PRTMessageException if unable to send the message
     *
     * @exception PRTMessageContextException if there's an error sending the message
     *
     * @exception PRTClusterException something in the clusterinfrastructure is
     * not proper configured
     */
    public Message sendAndWaitForAnswer(int id, Message p_message,
            boolean p_keepAlive) throws PRTMessageException,
            PRTMessageContextException, PRTClusterException;

    /**
     * broadcast of messages to all connected clusternodes
     *
     * the method is asynchronously, there is no possibility to receive
     * the answers from the clusternodes
     *
     * @exception PRTMessageException if unable to send the message
     *
     * @exception PRTMessageContextException if there's an error sending the message
     *
     * @exception PRTClusterException something in the clusterinfrastructure is
     * not proper configured
     */

    public void broadCastMessage(Message p_message, boolean p_keepAlive)
            throws PRTMessageException, PRTMessageContextException,
            PRTClusterException;

    /**
     *
     * method to broadcast a message to all connected clusternodes
     *
     * similar to broadCastMessage but there's the possibility to get
     * the answers of each clusternode
     *
     * @param p_message  Message to be send
     *
     * @param p_keepAlive  if TRUE, the connection used for the delivery of the
     * message will be kept and used for later deliver
     *
     * @return Message[] an array of all message from the other
     * clusterelements.
     *
     * @exception PRTMessageException if unable to send the message
     *
     * @exception PRTMessageContextException if there's an error sending the message
     *
     * @exception PRTClusterException something in the clusterinfrastructure is
     * not proper configured
     *
     * @exception PRTBroadCastException, if not all appservers could be reached
     */

    public Message[] broadCastAndWaitForAnswer(Message p_message, boolean p_keepAlive)
            throws PRTBroadCastException, PRTMessageException,
            PRTMessageContextException, PRTClusterException;

    /**
     * Method to ping an other cluster element
     *
     *
     * @return <code>true</code> if the cluster element is reachable
     * @param id the appserver ID
     *
     * @param p_keepAlive if TRUE, the connection used for de delivery of the
     * message will be kept and used for later deliver
     *
     * @exception PRTMessageException if unable to send the message
     *
     * @exception PRTMessageContextException if there's an error sending the message
     *
     * @exception PRTClusterException something in the clusterinfrastructure is
     * not proper configured
     */

    public boolean ping(int id, boolean p_keepAlive)
            throws PRTMessageException, PRTMessageContextException,
            PRTClusterException;

    /**
     * Method to register an IPRTMessageHandler for the concrete delivering for
     * objects of your own
     *
     * @param p_handler the IPRTMessageHandler which is responsible for
     * receiving of the object
     *
     *
     * @exception PRTMessageListenerException, if the handler could not be registered
     */
    public void register(IPRTMessageHandler p_handler) throws PRTMessageListenerException;

    /**
     * unregister the Handler for the java-ojects
     *
     * @param p_handler the IPRTMessageHandler to unregister
     */
    public void unregister(IPRTMessageHandler p_handler);

    /**
     *
     * Clears the HTTP cache
     *
     */

    public void clearHTTPCache();

}

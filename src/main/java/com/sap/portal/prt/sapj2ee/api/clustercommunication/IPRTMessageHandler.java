package com.sap.portal.prt.sapj2ee.api.clustercommunication;

import com.sap.portal.prt.sapj2ee.core.clustercommunication.Message;

/**
 *
 * The {@link IPRTMessageHandler} is the Interface which is used to receive
 * {@link Message} objects sent over the cluster.
 *
 * Please note that this interface provide two possibilities to receive objects.
 * The first possibilty is the method {@link #receive(Message)}, this means
 * you receive the message directly under java callback conditions.
 * The second possibilty is {@link #receiveWait(Message)}, this means the sender
 * waits until your handler returns its answer.
 *
 *
 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageHandler#receive(Message)
 * @see com.sap.portal.prt.sapj2ee.api.clustercommunication.IPRTMessageHandler#receiveWait(Message)
 */

public interface IPRTMessageHandler {

    /**
     *
     * Method which is implemented to handle the {@link Message} deriving objects
     * The object comes directly callback to the method.
     *
     * No answer is returned to the sender.
     *
     * @param p_message the received message
     */

    public void receive(Message p_message);

    /***
     *
     * Method which is implemented to handle the {@link Message} deriving objects
     * The sender is waiting for the answer returned by this method.
     *
     * @param p_message the received message
     * @return the answer {@link Message} which is returned to the initiator
     */

    public Message receiveWait(Message p_message);

    /**
     *
     * Returns the Listener name
     *
     * @return String the name of the listener
     */
    public String getNameListener();

}

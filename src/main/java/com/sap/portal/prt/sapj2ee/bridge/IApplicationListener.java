package com.sap.portal.prt.sapj2ee.bridge;

/**
 * interface to handle the listener associated to the application <br>
 * Each time a message is received, the PRTBridge service calls this interface
 * and gives the two necessary parameters (Sender, Data) (the sender is
 * the cluster element uid, and the receiver is itself)
 */
public interface IApplicationListener {

  /**
   * handles a received message
   * @param sender - <code>String </code> : the ID of the emitter cluster. Can't be NULL.
   * @param data  - <code>String </code> : the data to send. Can't be NULL.
   */
  public void handleEvent(String sender, String data);

}

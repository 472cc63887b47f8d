package com.sap.portal.prt.om;

/**
 * init gets the broker once, when defineObjectBroker first registers the broker ID. The broker
 * calls getObjectHandle only when no handle is stored for the ID.
 */
public interface IObjectProvider {

  /**
   * Initialization of the provider, so it could get the broker interface for registration of objects.
   * @param myBroker broker interface
   */
  void init (final IObjectBroker myBroker);
  
  /**
   * Creates or returns an object handle to an object.
   * @param objectID The local id of the object inside the broker
   * @return IObjectHandle
   * @throws ObjectNotAvailableException if the object can not be provided
   */
  IObjectHandle getObjectHandle (final String objectID) throws ObjectNotAvailableException;
  
  /**
   * Clean up the provider
   */
  void destroy ();
}

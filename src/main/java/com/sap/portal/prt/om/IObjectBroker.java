package com.sap.portal.prt.om;

import java.util.Iterator;

/**
 * Broker that manages object handles by their local ID.
 */
public interface IObjectBroker {

  /**
   * Gets an object handle for IObject specified by local ID.
   * @param objectID local ID of the IObject.
   * @return IObjectHandle
   * @throws ObjectNotAvailableException if the object could not be provided
   */
  IObjectHandle getObjectHandle (final String objectID) throws ObjectNotAvailableException;
  
  /**
   * Closes & removes an IObject specified by local ID.
   * @param objectID local ID of the IObject.
   */
  IObjectHandle removeObjectHandle (final String objectID);
  
  /**
   * Gets all registered IObjects.
   * @return Iterator for IObjects.
   */
  Iterator getAllObjects ();
 
  /**
   * Checks whether an object handle is registered for the given local ID.
   * @param objectID local ID of the IObject.
   * @return true if a handle is registered
   */
  boolean existsObjectHandle (String objectID);
}

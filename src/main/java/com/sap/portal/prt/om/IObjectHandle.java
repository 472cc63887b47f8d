package com.sap.portal.prt.om;

/**
 * ObjectsManager drives the lifecycle: init with a reference handle, then prepareLoad, then load.
 * It calls unload(true) on removal. The reference type set before load decides whether the broker
 * keeps the handle.
 */
public interface IObjectHandle {
  /**
   * initializes the Object Handle.
   * @param referenceHandle a callback interface which helps to handle references
   */
  void init (IReferenceHandle referenceHandle);

  /**
   * Unloads an Object Handle. This can mean e.g. that connections are closed, other resources are freed, 
   * locks are freed. The ObjectHandle is in a state that it can only be used for reloading after this call.
   * @param quick If quick = true, only simple clean up operations can be done (like removing temporary files).
   */
  void unload (boolean quick);

  /**
   * Called after init() and before load().
   */
  void prepareLoad ();

  /**
   * opens/creates the various resources of an object.
   */
  void load ();

  /**
   * @return either the object itself, or optionaly a proxy for that object
   */
  Object getObjectAs ();
}

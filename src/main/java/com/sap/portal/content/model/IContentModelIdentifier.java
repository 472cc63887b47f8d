package com.sap.portal.content.model;

/**
 * Shared identity of objects and descriptors, used to name siblings when ordering relations.
 */
public interface IContentModelIdentifier
{
  
  /**
   * @return The unique id of the actual object. 
   * Similar to the JCD id, this Id can be independend of the storage location of the object
   */
  String getUniqueId();

  /**
   * Gets the provider id of the actual object or descriptor.
   * 
   * @return The provider of the dobject or null if not set.
   */
  String getProviderId();
}

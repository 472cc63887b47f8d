package com.sap.portal.content.model;

/**
 * Implemented by IContentModelAccess and IContentModelRelationEnd. Each method only builds a
 * descriptor, and nothing is written until instantiate() is called on it. Several link descriptors
 * may point to one target, because the target url alone sets their identity. Instantiating a link
 * to an object that was already added can therefore be rejected.
 */
public interface IContnetModelDescriptorFactory
{
  
  /**
   * create sa content model descriptor form the JCD model identified by its <code>id</code>
   * 
   * @param id The JCD identifier of the object to be retrieved
   * @return A content model descriptor object to be maintained by the content modeling API
   * @throws ContentModelCreationException in case of error
   */
  IContentModelObjectDescriptor getObjectDescriptor(String id, String itemType, Object nc) throws ContentModelCreationException;
  
  /**

   * Factory method for creating a link descriptor pointing to to the object identified by the <code>id</code>. 
   * It is possible to create more than one link pointing to the same target, but you have to be aware of the fact, that 
   * only the enclosed target URL determines the identity of a descriptor and
   * some operations on the object descriptor might be rejected, like 
   * to <code>instantiate()</code> a link descriptor pointing to the object has already been added to C&F before.  
   * 
   * 
   * @param id The JCD identifier of the target, the descriptor shall point to
   * @param nc
   * @return The newly created <code>IContentModelDecriptor</code> object
   * @throws ContentModelCreationException
   */
  IContentModelLinkDescriptor getLinkDescriptor(final String id, String type, final Object nc) throws ContentModelCreationException;
  
  /**
   * Creates a descriptor to be copied to the targeturl given in the descriptor before it is instantiated. 
   * 
   * @param sourceUrl The url to be copied.
   * @param itemType The requested new itemType of the obejct
   * @param nc
   * @throws ContentModelCreationException
   */
  IContentModelCopyDescriptor getCopyDescriptor(String sourceUrl, String itemType, final Object nc) throws ContentModelCreationException;

}

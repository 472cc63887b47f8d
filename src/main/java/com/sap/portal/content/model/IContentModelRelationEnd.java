package com.sap.portal.content.model;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.metadata.IPcmMetadataCommon;
import com.sap.portal.pcm.metadata.relations.IPcmRelationEndMetadata;

import java.util.Collection;

/**
 * Encapsulates a relation end, i.e. all other content objects, which are related to a given object in the content model. 
 * Note: The same object can be realated along the same relation multiple times. 
 * 
 *
 */
public interface IContentModelRelationEnd extends IContnetModelDescriptorFactory, IPcmMetadataCommon
{
  /**
   * @return Gets the corresponding relation of this relation end.
   */
  IContentModelRelation getRelation();
  
  /**
   * @return The corresponding relation end metadata.
   */
  IPcmRelationEndMetadata getRelationEndMetadata();

  /**
   * Provides access to related objects.
   *  
   * @param filter The filtere, which removes unwanted objects from the resulting collection, ifany
   * @param context
   * @return Set of related objects
   * @throws ContentModelException
   */
  Collection<IContentModelObject> getRelatedObjects(IContentModelObjectFilter filter, IAttributes context) throws ContentModelException;
  
  /**
   * Finds the first single results and returns as soon as it is found.
   * 
   * @param context
   * @return The objects, which is found by first or null.
   * @throws ContentModelException
   */
  IContentModelObject getRelatedObject(IAttributes context) throws ContentModelException;
  
  /**
   * Tells the <code>IContentModelDecriptor</code> that it can be set first to the set of contents
   * that this relations end hold to the given object.
   * Note<ul><li>that the modifiable status (being an instance of the <code>IContentModelDescriptor</code>) 
   * of the <code>relatedObject</code> is deferred to proper method of the <code>IContentModelDescriptor</code>. </li>
   * <li>Actual effects (transaction processing) must be done upon the returned descriptor by a 
   * call to <code>IContentModelDescriptor#instantiate()</code>.  
   * </ul>
   * 
   * @param relatedObject
   */
  void setRelatedFirst(IContentModelIdentifier relatedObject) throws ContentModelException;
  
  /**
   * Orders the relation of <code>relatedObject</code> immediately before <code>relativeObject</code>.Note: the “whole” ordering 
   * of any siblings of the virtual node must be preserved, e.g. that another object is moved between the
   * the siblings there must be a corresponding indexValue given to it.
   * 
   * @param relatedObject
   * @param relativeObject  
   * Note:<ul><li>The <code>relatedObject</code> can not be a provider managed object, )otherwise a
   * <code>ProviderManaged</code> <code>PcmMetadataException</code> will be thrown.</li>
   * <li>The <code>relativeObject</code> should be an URL which actually relates to contents of the virtual
   * parent.</li></ul>
   * 
   */
  void setRelatedBefore(IContentModelIdentifier relatedObject, IContentModelIdentifier relativeObject) throws ContentModelException;
  
  /**
   * Orders the relation of <code>relatedObject</code> immediately after <code>relativeObject</code>.Note: the “whole” ordering 
   * of any siblings of the virtual node must be preserved, e.g. that another object is moved between the
   * the siblings there must be a corresponding indexValue given to it.
   * 
   * @param relatedObject 
   * @param relativeObject
   * Note:<ul><li>The <code>relatedObject</code> can not be a provider managed object, )otherwise a
   * <code>ProviderManaged</code> <code>PcmMetadataException</code> will be thrown.</li>
   * <li>The <code>relativeObject</code> should be an URL which actually relates to contents of the virtual
   * parent.</li></ul>
   * 
   */
  void setRelatedAfter(IContentModelIdentifier relatedObject, IContentModelIdentifier relativeObject) throws ContentModelException;
  
  /**
   * orders the <code>relatedObject</code> as last entry on the relation end to the natural order of 
   * related objects.
   * 
   * @param relatedObject The object can not be a provider managed object.
   */
  void setRelatedLast(IContentModelIdentifier relatedObject) throws ContentModelException;
  
  /**
   * Removes/deletes the relation from the parent along this relation to the 
   * given child.
   * 
   * @param relatedObject Objects that are not existing are not changed.
   * @Note:if a Provider managed object is to be removed only the index and type attributes are replaced,
   * but the action is ignored. If the <code>parent</code> is a VirtualFolder, the
   * object will be removed from the parents real parent.<br>
   * Also if a provider manages id's for itemtypes, these IDs may not be removed, if the item types 
   * of the objects to be removed are defined by the provider, either. 
   * The actual given identifier must be a valid PCM identifier.
   */
  void removeRelatedObject(IContentModelIdentifier relatedObject) throws ContentModelException;
  
  /**
   * Removes/deletes all relations from the parent along this relation to the 
   * children given in the collection.
   * 
   * @param childObjects A collection of JCD identifiers and/or content modeling identifiers that shall be removed
   * from the relation.
   */
  void removeRelatedObjects(Collection<? extends IContentModelIdentifier> childObjects) throws ContentModelException;

}

package com.sap.portal.content.model;

import com.sap.portal.pcm.admin.IAdminBase;
import com.sap.portal.pcm.metadata.IPcmMetadataCommon;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.relations.PcmRelationEndType;

import java.util.Collection;

/**
 * Reads an object from the PCM linked content ecmapsulating all metadata including relations.
 * 
 *
 */
public interface IContentModelObject extends IPcmMetadataCommon, IContentModelIdentifier
{

  /**
   * @return Gets the metadata of the object. 
   * @throws ContentModelException
   */
  IPcmObjectMetadata getObjectMetadata() throws ContentModelException;
  
  /**
   * Determines all relations to which the actual objects maps to the given <code>PcmRelationEndType</code>. 
   * 
   * @param pret
   * @return The collection of relation end <code>IContentModelRelation</code> objects.
   * @throws ContentModelException
   */
  Collection<IContentModelRelation> getRelations(PcmRelationEndType pret) throws ContentModelException;
  
  /**
   * Gets the relation for the given name.
   * 
   * @param name Name of the relation
   * @return The relation or null, 
   * @throws ContentModelException
   */
  IContentModelRelation getRelation(String name) throws ContentModelException;

  /**
   * Gets the relation end object for the given relation name and relation end type, if existing.
   * 
   * @param relationName
   * @param pret
   * @throws ContentModelException
   */
  IContentModelRelationEnd getRelationEnd(String relationName, PcmRelationEndType pret) throws ContentModelException;

  /**
   * @return In case this <code>IContentModelObject</code> was created from an <code>IAdminObject</code>, null otherwise.
   */
  IAdminBase getAdminObject();
}

package com.sap.portal.content.model;

import com.sap.portal.pcm.metadata.IPcmMetadataCommon;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadata;
import com.sap.portal.pcm.metadata.relations.PcmRelationEndType;

/**
 * Provides access to a relation between two itemtypes in the content model. 
 * 
 *
 */
public interface IContentModelRelation extends IPcmMetadataCommon
{

  /**
   * @return Gets the metadata of the relation.
   */
  IPcmRelationMetadata getRelationMetadata();

  /**
   * Gets the end of this relation as viewed from the provided <code>PcmRelationEndType</code>. 
   * 
   * @param pret
   */
  IContentModelRelationEnd getRelationEnd(PcmRelationEndType pret);

}

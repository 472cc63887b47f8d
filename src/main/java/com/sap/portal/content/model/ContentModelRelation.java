/*
 * Pairs a relation's metadata with a single target end, which is built at construction from the
 * metadata's target end and the owning object's admin object. Only the TARGET end type resolves.
 * The id and provider come from the metadata, and the title is always null.
 */
package com.sap.portal.content.model;

import com.sap.portal.pcm.admin.PcmAdminBase;
import com.sap.portal.pcm.metadata.IPcmProviderMetadata;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadata;
import com.sap.portal.pcm.metadata.relations.PcmRelationEndType;

import java.util.Locale;

public class ContentModelRelation implements IContentModelRelation {

   private IContentModelRelationEnd targetEnd = null;

   private IPcmRelationMetadata relationMetadata = null;

   /**
    * Constructor for ContentModelRelation.
    */
   public ContentModelRelation(IPcmRelationMetadata rmd, IContentModelObject cmo) {
      super();
      relationMetadata = rmd;
      // The owning object's admin object must be a PcmAdminBase, or the cast throws
      // ClassCastException.
      targetEnd = new ContentModelRelationEnd(rmd.getTargetEnd(), this, (PcmAdminBase)cmo.getAdminObject());

   }

   public IContentModelRelationEnd getRelationEnd(PcmRelationEndType endType) {

      // Only the target end exists; every other end type returns null.
      if (PcmRelationEndType.TARGET.equals(endType)) {
         return targetEnd;
      }

      return null;
   }

   public IPcmRelationMetadata getRelationMetadata() {
      return relationMetadata;
   }

   public String getID() {
      return getRelationMetadata().getID();
   }

   public IPcmProviderMetadata getPcmProvider() throws PcmMetadataException {
      return getRelationMetadata().getPcmProvider();
   }

   public String getTitle(Locale locale) {
      return null;
   }
}

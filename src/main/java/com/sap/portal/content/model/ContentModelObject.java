/*
 * Presents an administration object, together with its object metadata, as a content model object.
 * The constructor fills a map of relations keyed by relation id from all of the metadata's target
 * relations, and each relation is given this object so it can reach the admin object. It also
 * builds an identifier from the provider id and the admin object's full namespace name. Relation
 * lookups read only that map, and only the target end type is answered. toString and hashCode rest
 * on the identifier.
 */
package com.sap.portal.content.model;

import com.sap.portal.pcm.admin.IAdminBase;
import com.sap.portal.pcm.admin.ICatalogNode;
import com.sap.portal.pcm.admin.PcmAdminBase;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.IPcmProviderMetadata;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadata;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataFilter;
import com.sap.portal.pcm.metadata.relations.PcmRelationEndType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.naming.NamingException;

public class ContentModelObject implements IContentModelObject {

   /**
    * Filled once in the constructor; if two relations share an ID, the later put replaces the
    * earlier one.
    */
   private Map<String, IContentModelRelation> targetRelations;

   private IPcmObjectMetadata objectMetadata;

   private PcmAdminBase adminBase;

   private IPcmProviderMetadata provider;

   private IContentModelIdentifier identifier;

   /**
    * Constructor for ContentModelObject.
    * 
    * @param anObjectMetadata
    * @param anAdminBase
    */
   public ContentModelObject(IPcmObjectMetadata anObjectMetadata, PcmAdminBase anAdminBase)
         throws PcmMetadataException {
      super();
      objectMetadata = anObjectMetadata;
      // Must be assigned before the relation loop, because each ContentModelRelation constructor
      // reads getAdminObject from this object.
      adminBase = anAdminBase;
      targetRelations = new HashMap<String, IContentModelRelation>();
      IContentModelRelation relation;
      Iterable<IPcmRelationMetadata> iterable;

      iterable = objectMetadata.getTargetRelations(IPcmRelationMetadataFilter.ALL);
      // A null result leaves the map empty, so getRelation returns null for every id.
      if (iterable != null) {
         // add target relations
         for (IPcmRelationMetadata metadata : iterable) {
            relation = new ContentModelRelation(metadata, this);
            targetRelations.put(metadata.getID(), relation);
         }
      }

      provider = anObjectMetadata.getPcmProvider();
      // A missing provider gives an empty provider id, the same rule that getProviderId applies.
      String providerId = (provider != null) ? provider.getID() : "";
      try {
         // The identifier pairs the provider id with the full name of the admin object's context
         // in its namespace.
         identifier = new ContentModelIdentifier(providerId, adminBase.getPcdContext().getNameInNamespace());
      }
      catch (NamingException exp) {
         // Naming failures are wrapped so that the constructor declares only PcmMetadataException.
         throw new PcmMetadataException(exp);
      }
   }

   public IAdminBase getAdminObject() {
      return adminBase;
   }

   public IPcmObjectMetadata getObjectMetadata() throws ContentModelException {
      return objectMetadata;
   }

   public IContentModelRelation getRelation(String relationId) throws ContentModelException {
      return (IContentModelRelation)targetRelations.get(relationId);
   }

   public IContentModelRelationEnd getRelationEnd(String relationId, PcmRelationEndType endType)
         throws ContentModelException {
      // An unknown id yields null; otherwise the relation resolves the end, and it returns null
      // for non-target types.
      IContentModelRelation relation = getRelation(relationId);
      if (relation != null) {
         return relation.getRelationEnd(endType);
      }
      return null;
   }

   public Collection<IContentModelRelation> getRelations(PcmRelationEndType endType) throws ContentModelException {
      if (PcmRelationEndType.TARGET.equals(endType)) {
         // Returns the map's live values view; any other end type gets null.
         return targetRelations.values();
      }
      return null;
   }

   public String getID() {
      return objectMetadata.getID();
   }

   public IPcmProviderMetadata getPcmProvider() {
      return provider;
   }

   public String getTitle(Locale locale) {
      String result = null;
      // A title exists only when the admin object provides a catalog node implementation;
      // otherwise the result is null.
      ICatalogNode node = (ICatalogNode)adminBase.getImplementation(ICatalogNode.class.getName());
      if (node != null) {
         result = node.getTitle(locale);
      }
      return result;
   }

   public String getProviderId() {
      return (provider != null) ? provider.getID() : "";
   }

   public String getUniqueId() {
      return identifier.getUniqueId();
   }

   public String toString() {
      return getUniqueId();
   }

   public int hashCode() {
      // The hash comes only from the identifier, that is, from the provider id and the namespace
      // name.
      return identifier.hashCode();
   }

   public boolean equals(Object obj) {
      return identifier.equals(obj);
   }
}

/*
 * Stands for one end of a relation on an admin object and sends every related-object operation
 * through the admin object's relation activation implementation, which is looked up anew on each
 * call. The ordering and removal methods reduce each identifier's unique id to a name suffix
 * before delegating. Three factory methods build descriptors for new related content: a new object
 * of a given type, a link to an existing object, or a copy of one. Each factory first checks that
 * the type is included by this end's metadata, then names the new object under the admin object's
 * namespace name joined with the given url.
 */
package com.sap.portal.content.model;

import com.sap.portal.content.model.spi.IContentModelRelationActivation;
import com.sap.portal.content.model.utils.PortalContentModelUtils;
import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.admin.PcmAdminBase;
import com.sap.portal.pcm.metadata.IPcmMetadataAccess;
import com.sap.portal.pcm.metadata.IPcmProviderMetadata;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.portal.pcm.metadata.relations.IPcmRelationEndMetadata;
import com.sap.security.api.IPrincipal;
import com.torberel.portal.prt.runtime.PortalRuntime;

import java.util.Collection;
import java.util.Locale;

import javax.naming.NamingException;

public class ContentModelRelationEnd implements IContentModelRelationEnd {

   private PcmAdminBase adminBase = null;

   private IContentModelRelation relation = null;

   private IPcmRelationEndMetadata relationEndMetadata = null;

   /**
    * Constructor for ContentModelRelationEnd.
    * 
    * @param anAdminBase
    */
   public ContentModelRelationEnd(IPcmRelationEndMetadata aRelationEndMetadata, IContentModelRelation aRelation,
         PcmAdminBase anAdminBase) {
      super();

      adminBase = anAdminBase;
      relation = aRelation;
      relationEndMetadata = aRelationEndMetadata;
   }

   public IContentModelObject getRelatedObject(IAttributes inputPatameters) throws ContentModelException {
      IContentModelRelationActivation cmra = getRelationActivation();
      // Returns whatever the activation implementation gives for this end and the input
      // parameters.
      return cmra.getContentModelObject(this, inputPatameters);
   }

   public Collection<IContentModelObject> getRelatedObjects(IContentModelObjectFilter relationFilter,
         IAttributes inputPatameters) throws ContentModelException {
      IContentModelRelationActivation cmra = getRelationActivation();
      return cmra.getContentModelObjects(this, relationFilter, inputPatameters);
   }

   public IContentModelRelation getRelation() {
      return relation;
   }

   public IPcmRelationEndMetadata getRelationEndMetadata() {
      return relationEndMetadata;
   }

   public void setRelatedFirst(IContentModelIdentifier identifier) throws ContentModelException {
      try {
         // Only the name suffix of the unique id is passed, so ordering works on names within this
         // end rather than on full ids.
         getRelationActivation().setRelatedFirst(this, PortalContentModelUtils.getNameSuffix(identifier.getUniqueId()));
      }
      catch (PcmMetadataException exp) {
         throw new ContentModelException(exp);
      }
   }

   public void setRelatedBefore(IContentModelIdentifier identifier, IContentModelIdentifier before)
         throws ContentModelException {
      try {
         // Places identifier before the other object; both are reduced to suffixes first.
         getRelationActivation().setRelatedBefore(this,
               PortalContentModelUtils.getNameSuffix(identifier.getUniqueId()),
               PortalContentModelUtils.getNameSuffix(before.getUniqueId()));
      }
      catch (PcmMetadataException exp) {
         throw new ContentModelException(exp);
      }
   }

   public void setRelatedAfter(IContentModelIdentifier identifier, IContentModelIdentifier after)
         throws ContentModelException {
      try {
         getRelationActivation().setRelatedAfter(this, PortalContentModelUtils.getNameSuffix(identifier.getUniqueId()),
               PortalContentModelUtils.getNameSuffix(after.getUniqueId()));
      }
      catch (PcmMetadataException exp) {
         throw new ContentModelException(exp);
      }
   }

   public void setRelatedLast(IContentModelIdentifier identifier) throws ContentModelException {
      try {
         getRelationActivation().setRelatedLast(this, PortalContentModelUtils.getNameSuffix(identifier.getUniqueId()));
      }
      catch (PcmMetadataException exp) {
         throw new ContentModelException(exp);
      }
   }

   public void removeRelatedObject(IContentModelIdentifier identifier) throws ContentModelException {

      IContentModelRelationActivation cmra = getRelationActivation();
      try {
         cmra.removeRelationObject(this, PortalContentModelUtils.getNameSuffix(identifier.getUniqueId()));
      }
      catch (PcmMetadataException exp) {
         throw new ContentModelException(exp);
      }
   }

   public void removeRelatedObjects(Collection<? extends IContentModelIdentifier> objectIds)
         throws ContentModelException {
      IContentModelRelationActivation cmra = getRelationActivation();
      // Removes one at a time, so a failure stops the loop; earlier removals have already been
      // delegated and later ones are not attempted.
      for (IContentModelIdentifier identifier : objectIds) {
         try {
            cmra.removeRelationObject(this, PortalContentModelUtils.getNameSuffix(identifier.getUniqueId()));
         }
         catch (PcmMetadataException exp) {
            throw new ContentModelException(exp);
         }
      }
   }

   public String getID() {
      return getRelationEndMetadata().getID();
   }

   public IPcmProviderMetadata getPcmProvider() throws PcmMetadataException {
      // The provider comes from the owning relation, and so from its metadata.
      return relation.getPcmProvider();
   }

   public String getTitle(Locale locale) {
      return null;
   }

   // implementation of IContentModelRelationEnd

   /**
    * @see com.sap.portal.content.model.IContentModelRelationEnd#getObjectDescriptor(java.lang.String,
    *      java.lang.String, java.lang.Object)
    */
   public IContentModelObjectDescriptor getObjectDescriptor(String typeId, String url, Object user)
         throws ContentModelCreationException {
      // The type is checked before any service lookup, so an excluded type fails without touching
      // the runtime.
      validateChildType(typeId);

      try {
         ContentModelRelationObjectDescriptor descriptor = null;
         IPcmMetadataAccess access;

         // The metadata access service is fetched from the portal runtime by name to resolve the
         // semantic type's metadata.
         access = (IPcmMetadataAccess)PortalRuntime.getRuntimeResources().getService(
               "com.sap.portal.pcm.metadata.service.PcmMetadataAccess");

         // The descriptor's URL is built by getUniqueName from the admin object's namespace name
         // and url.
         descriptor = new ContentModelRelationObjectDescriptor(adminBase, access.getSemanticTypeMetadata(typeId), this,
               getUniqueName(url), (IPrincipal)user);

         // Per-type creation parameters from this end's metadata; null leaves only the attributes
         // set by the constructor.
         IAttributes attributes = getRelationEndMetadata().getCreationParameters(typeId);
         if (attributes != null) {
            descriptor.initializeAttributes(attributes);
         }

         return descriptor;
      }
      catch (NamingException exp) {
         throw new ContentModelCreationException(exp);
      }
   }

   /**
    * @see com.sap.portal.content.model.IContentModelRelationEnd#getLinkDescriptor(java.lang.String,
    *      java.lang.String, java.lang.Object)
    */
   public IContentModelLinkDescriptor getLinkDescriptor(String url, String linkTarget, Object user)
         throws ContentModelCreationException {

      try {
         IContentModelAccess cmAccess = (IContentModelAccess)PortalRuntime.getRuntimeResources().getService(
               "com.sap.portal.pcm.admin.pcdimplservice.ContentModelService");
         // The linked object is resolved from linkTarget through the content model service in the
         // admin object's environment, and its own type is what gets validated.
         IContentModelObject cmo = cmAccess.getContentModelObject(adminBase.getEnv(), linkTarget);
         validateChildType(cmo.getObjectMetadata().getID());

         return new ContentModelRelationLinkDescriptor(adminBase, cmo.getObjectMetadata(), this, getUniqueName(url),
               linkTarget, (IPrincipal)user);
      }
      catch (ContentModelCreationException exp) {
         // Passed through unchanged, so only NamingException gets wrapped.
         throw exp;
      }
      catch (NamingException exp) {
         throw new ContentModelCreationException(exp);
      }
   }

   /**
    * @see com.sap.portal.content.model.IContentModelRelationEnd#getCopyDescriptor(java.lang.String,
    *      java.lang.String, java.lang.Object)
    */
   public IContentModelCopyDescriptor getCopyDescriptor(String url, String sourceUrl, Object user)
         throws ContentModelCreationException {
      try {
         IContentModelAccess cmAccess = (IContentModelAccess)PortalRuntime.getRuntimeResources().getService(
               "com.sap.portal.pcm.admin.pcdimplservice.ContentModelService");
         // The source object is resolved the same way, and its metadata gives the copy descriptor
         // its type.
         IContentModelObject cmo = cmAccess.getContentModelObject(adminBase.getEnv(), sourceUrl);
         validateChildType(cmo.getObjectMetadata().getID());

         return new ContentModelRelationCopyDescriptor(adminBase, cmo.getObjectMetadata(), this, getUniqueName(url),
               sourceUrl, (IPrincipal)user);
      }
      catch (ContentModelCreationException exp) {
         throw exp;
      }
      catch (NamingException exp) {
         throw new ContentModelCreationException(exp);
      }
   }

   // private methods

   private IContentModelRelationActivation getRelationActivation() {
      // Fetched from the admin object on every call rather than stored in a field.
      IContentModelRelationActivation cmra = (IContentModelRelationActivation)adminBase
            .getImplementation(IContentModelRelationActivation.class.getName());
      return cmra;
   }

   private String getUniqueName(String url) throws NamingException {
      // For example, a context name "a/b" and url "c" give "a/b/c".
      return new StringBuffer(adminBase.getPcdContext().getNameInNamespace()).append('/').append(url).toString();
   }

   private void validateChildType(String type) throws ContentModelCreationException {
      // This end's metadata alone decides which type ids are accepted.
      if (!relationEndMetadata.isIncluded(type)) {
         throw new ContentModelCreationException("Invalid type for relation end: " + type);
      }
   }
}

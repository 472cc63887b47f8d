/*
 * A link descriptor tied to a relation end. Instead of binding the link itself, it registers
 * itself with the admin object's relation activation implementation for the end given at
 * construction.
 */
package com.sap.portal.content.model;

import com.sap.portal.content.model.spi.IContentModelRelationActivation;
import com.sap.portal.pcm.admin.PcmAdminBase;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.security.api.IPrincipal;

public class ContentModelRelationLinkDescriptor extends ContentModelLinkDescriptor {
   private PcmAdminBase adminBase;

   private IContentModelRelationEnd modelRelationEnd;

   public ContentModelRelationLinkDescriptor(PcmAdminBase anAdminBase, IPcmObjectMetadata omd,
         ContentModelRelationEnd contentModelRelationEnd, String targetUrl, String linkTargetUrl, IPrincipal user)
         throws PcmMetadataException {
      super(omd, targetUrl, linkTargetUrl, user);
      adminBase = anAdminBase;
      modelRelationEnd = contentModelRelationEnd;
   }

   public void doInstantiate() throws ContentModelCreationException {
      // The activation implementation is fetched from the admin object each time and receives this
      // descriptor for the stored end; its ContentModelException is rewrapped as a creation
      // exception.
      IContentModelRelationActivation cmra = (IContentModelRelationActivation)adminBase
            .getImplementation(IContentModelRelationActivation.class.getName());
      try {
         cmra.addRelationObject(modelRelationEnd, this);
      }
      catch (ContentModelException exp) {
         throw new ContentModelCreationException(exp);
      }
   }
}

/*
 * Describes a content object to be created as a link to exactly one target URL. The constructor
 * records the first target, and the link type defaults to a delta link but can be switched to a
 * plain JNDI LinkRef. doInstantiate checks the type and the target count, resolves the parent
 * context and position, and hands off to one of two static creators. Both creators convert this
 * descriptor's attributes for the portal content directory. For replication, the single target
 * also serves as the replicated object's id.
 */
package com.sap.portal.content.model;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.admin.PcmAttributeUtils;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.PcmLinkType;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.security.api.IPrincipal;
import com.torberel.portal.pcd.gl.IPcdContext;

import java.util.LinkedList;
import java.util.List;

import javax.naming.LinkRef;
import javax.naming.NamingException;

public class ContentModelLinkDescriptor extends ContentModelReplicationDescriptor
      implements IContentModelLinkDescriptor {

   /**
    * Defaults to a delta link, so a descriptor whose type is never set still builds one; setting
    * it to null makes doInstantiate fail.
    */
   private PcmLinkType linkType = PcmLinkType.DELTALINK;

   /**
    * Targets in insertion order; the constructor adds the first, so any later addLinkTarget call
    * pushes the count past one, which validateTargetSize rejects.
    */
   private List<String> targets = new LinkedList<String>();

   public ContentModelLinkDescriptor(IPcmObjectMetadata om, String targetUrl, String linkTargetUrl, IPrincipal user)
         throws PcmMetadataException {
      super(om, targetUrl, user);
      addLinkTarget(linkTargetUrl);
   }

   public void addLinkTarget(String target) {
      targets.add(target);
   }

   /**
    * Returns the held list itself, so entries added through it also count toward the one-target
    * check.
    */
   public List<String> getLinkTarget() {
      return targets;
   }

   public PcmLinkType getLinkType() {
      return linkType;
   }

   public void setLinkType(PcmLinkType aLinkType) {
      linkType = aLinkType;
   }

   public void doInstantiate() throws ContentModelCreationException {
      if (linkType == null) {
         throw new ContentModelCreationException("LinkType is not set!");
      }
      try {
         // Exactly one target is required; for example, one extra addLinkTarget after construction
         // gives size 2 and an exception.
         validateTargetSize(1);
         IPcdContext context = getParentContext();
         if (PcmLinkType.DELTALINK.equals(linkType)) {
            // The single target becomes the link target, and this descriptor supplies the
            // attributes.
            createDeltaLink(context, getAtomicName(), getLinkTarget().iterator().next(), calculatePhysicalPosition(
                  context, this), this);
         }
         else if (PcmLinkType.LINKREF.equals(linkType)) {
            createLinkRef(context, getAtomicName(), getLinkTarget().iterator().next(), calculatePhysicalPosition(
                  context, this), this);
         }
         else {
            throw new ContentModelCreationException("Unknown link type:" + linkType);
         }

      }
      catch (NamingException exp) {
         // Naming failures from the context lookup or the bind reach callers only as
         // ContentModelCreationException.
         throw new ContentModelCreationException(exp);
      } // end try
   }

   private void validateTargetSize(int size) throws ContentModelCreationException {
      if (getLinkTarget().size() != size) {
         throw new ContentModelCreationException("invalid target size for link type " + linkType);
      }
   }

   public static void createDeltaLink(IPcdContext parentCtx, String atomicName, String targetUrl, int position,
      IAttributes attributes) throws NamingException {
      parentCtx.createDeltaLink(atomicName, PcmAttributeUtils.convertToPcdAttributes(attributes), targetUrl, position);
   }

   public static void createLinkRef(IPcdContext parentCtx, String atomicName, String targetUrl, int position,
      IAttributes attributes) throws NamingException {
      // Wraps the target URL in a standard JNDI LinkRef and binds it, so the stored entry refers
      // to the target by name.
      LinkRef linkRef = new LinkRef(targetUrl);
      parentCtx.bind(atomicName, linkRef, PcmAttributeUtils.convertToPcdAttributes(attributes), position);
   }

   protected String getReplicationObjectId() throws ContentModelCreationException {
      // The replication id is the one link target, checked the same way as in doInstantiate.
      validateTargetSize(1);
      return (String)getLinkTarget().iterator().next();
   }
}

/*
 * Describes a new standalone content object of a semantic type, to be bound under a parent
 * context. The constructor copies the object class attribute from the type's default attributes
 * and gives "BFRole" objects a typed boolean attribute. doValidation checks the child descriptors
 * against the type's target relations. An end that disallows multiples may accept at most one
 * child, and every mandatory relation needs a matching descriptor, searched among direct children
 * or through the whole subtree depending on the relation's containment scope. doInstantiate binds
 * this descriptor itself into the parent context at its computed position.
 */
package com.sap.portal.content.model;

import com.sap.portal.content.ContentModelConstants;
import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.portal.pcm.metadata.relations.IPcmRelationEndMetadata;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadata;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataFilter;
import com.sap.security.api.IPrincipal;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;

public class ContentModelObjectDescriptor extends ContentModelDescriptor implements IContentModelObjectDescriptor {

   public ContentModelObjectDescriptor(IPcmObjectMetadata om, String targetUrl, IPrincipal aUser)
         throws PcmMetadataException {
      super(om, targetUrl, aUser);
      // The object class is taken from the type's default attributes, which are requested with a
      // null argument.
      putAttribute("com.sap.portal.pcd.gl.ObjectClass", om.getDefaultAttributes(null).getAttribute(
            "com.sap.portal.pcd.gl.ObjectClass"));
      if ("BFRole".equals(om.getID())) {
         putAttribute("com.sap.portal.IsBestFit", "true");
         // The meta-attribute marks the value "true" as boolean-typed rather than plain text.
         putMetaAttribute("com.sap.portal.IsBestFit", "type", PcdAttributeValueType.BOOLEAN.getName());
      }
   }

   protected void doInstantiate() throws ContentModelCreationException {
      try {
         IPcdContext context = getParentContext();
         // The object bound is this descriptor itself; the static bind adds no separate
         // attributes.
         bind(context, getAtomicName(), this, calculatePhysicalPosition(context, this));
      }
      catch (NamingException ne) {
         throw new ContentModelCreationException(ne);
      } // end try
   }

   protected void doValidation() throws ContentModelCreationException {
      // Base checks run first, and a failure there skips the relation checks.
      super.doValidation();
      try {
         int size = getChildDescriptors().size();
         List<IContentModelDescriptor> children = new ArrayList<IContentModelDescriptor>(size);
         Set<IPcmRelationEndMetadata> set = new HashSet<IPcmRelationEndMetadata>();
         for (IContentModelDescriptor child : getChildDescriptors()) {
            children.add(child);
            for (IPcmRelationMetadata relmd : getObjectMetadata().getTargetRelations(
                  IPcmRelationMetadataFilter.NOT_MULTIPLE)) {
               // Records each non-multiple end that accepts a child; for example, if two children
               // are both accepted by end X, the second one throws naming X.
               if (getDescriptorFilter(relmd.getTargetEnd()).accept(child)) {
                  if (set.contains(relmd.getTargetEnd())) {
                     throw new ContentModelCreationException("Multiple children not allowed for relation end "
                           + relmd.getTargetEnd().getID());
                  }
                  else {
                     set.add(relmd.getTargetEnd());
                  }
               }
            }
         }

         for (IPcmRelationMetadata relmd : getObjectMetadata().getTargetRelations(
               IPcmRelationMetadataFilter.MANDATORY)) {
            // Each mandatory relation must be satisfied, or the error names the end and this
            // object's target URL.
            if (!isSatisfiedRelation(relmd)) {
               throw new ContentModelCreationException(new StringBuffer("Missing mandatory child! relation end ")
                     .append(relmd.getTargetEnd().getID()).append(" for object '").append(getTargetUrl()).append('\'')
                     .toString());

            }
         }
      }
      catch (PcmMetadataException e) {
         // Metadata failures reach callers as creation exceptions.
         throw new ContentModelCreationException(e);
      }
   }

   private boolean isSatisfiedRelation(IPcmRelationMetadata relmd) throws PcmMetadataException {
      IAttributes relAttrs = relmd.getAttributes();

      // A scope attribute equal to ALL selects the recursive search; missing attributes or any
      // other value check direct children only.
      if (relAttrs != null
            && ContentModelConstants.RelationContainmentScope.ALL.toString().equals(
                  relAttrs.getAttribute("com.sap.portal.content.metadata.relations.attributes.ContainmentScope"))) {
         return isSatisfiedRelationAll(getDescriptorFilter(relmd.getTargetEnd()), this);
      }
      else {
         return isSatisfiedRelationOneLevel(getDescriptorFilter(relmd.getTargetEnd()));
      }
   }

   /**
    * Depth-first and stops at the first match; the starting descriptor is tested too. For example,
    * root rejected, child A rejected, A's child B accepted returns true without visiting the
    * root's remaining children.
    */
   private boolean isSatisfiedRelationAll(IContentModelDescriptorFilter filter, IContentModelDescriptor descriptor)
         throws PcmMetadataException {

      if (filter.accept(descriptor)) {
         return true;
      }
      Iterator<IContentModelDescriptor> iterator = descriptor.getChildDescriptors().iterator();
      boolean satisfied = false;
      while (!satisfied && iterator.hasNext()) {
         IContentModelDescriptor child = iterator.next();
         satisfied = isSatisfiedRelationAll(filter, child);
      }
      return satisfied;
   }

   /**
    * With no children this returns false, so a mandatory one-level relation then fails validation.
    */
   private boolean isSatisfiedRelationOneLevel(IContentModelDescriptorFilter filter) throws PcmMetadataException {
      for (IContentModelDescriptor child : getChildDescriptors()) {
         if (filter.accept(child)) {
            return true;
         }
      }

      return false;
   }

   public static void bind(IPcdContext parentCtx, String atomicName, Object obj, int position) throws NamingException {
      // Binds obj with no extra attributes at the given position.
      parentCtx.bind(atomicName, obj, null, position);
   }
}

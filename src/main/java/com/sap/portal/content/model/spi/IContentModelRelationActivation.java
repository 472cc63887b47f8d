/*
 * Declares the service that reads and changes the objects on one end of a content-model relation.
 * It lists or looks up related objects, adds them from an object, copy or link descriptor, removes
 * them by id, and places one among the others by id. IAdminBase.MODEL_RELATION_ACTIVATION holds
 * this interface's fully qualified name as a key for getImplementation. Every method takes the
 * relation end it acts on, and each one except supports declares ContentModelException.
 */
package com.sap.portal.content.model.spi;

import com.sap.portal.content.model.ContentModelException;
import com.sap.portal.content.model.IContentModelCopyDescriptor;
import com.sap.portal.content.model.IContentModelLinkDescriptor;
import com.sap.portal.content.model.IContentModelObject;
import com.sap.portal.content.model.IContentModelObjectDescriptor;
import com.sap.portal.content.model.IContentModelObjectFilter;
import com.sap.portal.content.model.IContentModelRelationEnd;
import com.sap.portal.pcm.IAttributes;

import java.util.Collection;

public interface IContentModelRelationActivation {

   /**
    * Tells whether this implementation handles the given relation end.
    */
   public boolean supports(IContentModelRelationEnd relation);

   public Collection <IContentModelObject> getContentModelObjects(IContentModelRelationEnd relation,
                                                  IContentModelObjectFilter objectFilter, IAttributes attributes)
                                                                     throws ContentModelException;

   public void removeRelationObject(IContentModelRelationEnd relation, String id)
                                                                     throws ContentModelException;

   /**
    * The three addRelationObject overloads differ only in descriptor type, so Java picks one at
    * compile time from the declared type of the descriptor argument.
    */
   public void addRelationObject(IContentModelRelationEnd relation, IContentModelObjectDescriptor descriptor)
                                                                     throws ContentModelException;

   public void addRelationObject(IContentModelRelationEnd relation, IContentModelCopyDescriptor descriptor)
                                                                     throws ContentModelException;

   public void addRelationObject(IContentModelRelationEnd relation, IContentModelLinkDescriptor descriptor)
                                                                     throws ContentModelException;

   public void setRelatedFirst(IContentModelRelationEnd relation, String objectId) throws ContentModelException;

   /**
    * objectId is the object to move and beforeId the object it is placed in front of;
    * setRelatedAfter mirrors this with afterId.
    */
   public void setRelatedBefore(IContentModelRelationEnd relation, String objectId, String beforeId)
                                                                     throws ContentModelException;

   public void setRelatedAfter(IContentModelRelationEnd relation, String objectId, String afterId)
                                                                     throws ContentModelException;

   public void setRelatedLast(IContentModelRelationEnd relation, String objectId) throws ContentModelException;

   public IContentModelObject getContentModelObject(IContentModelRelationEnd relation, IAttributes descriptor)
                                                                     throws ContentModelException;
}

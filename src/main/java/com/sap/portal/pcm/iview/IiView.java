package com.sap.portal.pcm.iview;

import com.sap.portal.pcm.INewObjectDescriptor;
import com.sap.portal.pcm.admin.IAttributeSet;
import com.sap.portal.pcm.relateditem.IRelatedItemEntity;
import com.sap.portal.pcm.relateditem.RelatedItemType;

import java.util.List;

import javax.naming.NamingException;

/**
 * Interface for the iView PCMS object. The IiView interface defines all
 * the methods that are generic for every iView. This includes: 
 * <ul>
 * <li>Retrieval and Addition of the RelatedItems. Note that the RelatedItems are
 * further differentiated depending on their type:</li>
 * <li>Retrieval and modification of permissions</li>
 * <li>Retrieval and modification of the unique ID which is the ID of this 
 * iView</li>
 * </ul>
 * 
 */
public interface IiView extends IAttributeSet {

  // RelatedItems  
  
  /**
   * Retrieves the list of RelatedItem objects of the
   * specified type
   * @param aType The RelatedItemType
   * @return List of RelatedItem objects of the
   * specified type
   */
  public List getRelatedItems(RelatedItemType aType);
  
  /**
   * Adds an RelatedItem (represented by the 
   * INewObjectDescriptor) to the IApplicationPage object as a direct parent 
   * of this iView.
   * @param anIiViewOrPageDescriptor Descriptor for the Related Item
   * to be added to the IApplicationPage
   * @param aLabelKey type Labels Service String representing
   * the type of this Related Item
   * @param aRelatedItemType The RelatedItemType of the related item
   * @throws NamingException if a problem with PCM occurs
   */
  public void addRelatedItem(INewObjectDescriptor anIiViewOrPageDescriptor,
                         String aLabelKey,
                         RelatedItemType aRelatedItemType) throws NamingException;

  /**
   * Removes an RelatedItem from the IApplicationPage object as a direct parent 
   * of this iView.
   * @param aRelatedItem RelatedItemEntity to be removed.
   * @throws NamingException if a problem with PCM occurs
   */
  public void removeRelatedItem(IRelatedItemEntity aRelatedItem) throws NamingException;
    
  /**
   * Activates or deactivates RelatedItem.
   * @param arRelatedItem RelatedItemEntity to be activated or deactivated.
   * @param flag new status of the RelatedItem
   * @throws NamingException if a problem with PCM occurs
   */
  public void setRelatedItemActive(IRelatedItemEntity arRelatedItem, boolean flag) throws NamingException;  
  
  
  // Odd stuff
  
  /**
   * Retrieves the IAttributeSet object which represents modifications in the 
   * Application Context of this IiView object that are not committed.
   * @return IAttributeSet IAttributeSet object which represents the non-committed
   * modifications in the Application Context of this IiView object
   */
  public IAttributeSet getModifications();
  
  /**  
   * Retrieves the URL of the ApplicationContext 
   * associated with this iView.
   * @return Application Context associated with 
   * this iView.
   * @throws NamingException if a problem with PCM occurs
   */
  public String getApplicationContextURL() throws NamingException;  
  
  
}

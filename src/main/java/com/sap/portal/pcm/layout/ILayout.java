package com.sap.portal.pcm.layout;

import com.sap.portal.pcm.admin.IAttributeSet;

/**
 * Interface for the Layout PCMS object. The Layout interface defines all
 * the methods that are specific for every layout. Each Layout 
 * is specific for a Page object and it specifies how the
 * iViews (subobjects of the Page object) will be distributed on the UI.
 * A Layout can be aggregated into one Page only.
 * For more information about the Layout, read iViews and Layouts Model.
 * This interface shall not be used for an IPageBuilderAPI directly. 
 * 
 */
public interface ILayout extends IAttributeSet {
  
  /*
   * Getter for containerIDsMap  
   * @returns array containing the defined IDs for the containers in Layout 
   */
  public String[] getContainersIDs(); 
  
  /*
   * Returns the containerID where given iView
   * is assigned. Null is returned if the iView is not assigned. 
   * Empty string is returned if the iView is assigned in the
   * layout but not in a particular container.
   * 
   * @param iViewID ID of the iView 
   * the Layout.
   * 
   * @return ID of the container the iView is
   * assigned
   */
  public String getContainerID(String iViewID); 
  
  /*
   * Returns ids of assigned iViews
   * within the given container.
   * 
   * @param aContainerID ID of the container
   * @return ids of assigned iViews
   * within the given container
   */
   public String[] getContaineriViews(String aContainerID);
  
  
  /*
   * Places the iView in the container. The container can be empty string,
   * which means the layout but no particular container.
   * IllegalArgumentExeption can be thrown if this iView is not placed in layout.
   * The iView will be added and rendered last in it's container.
   * @param aiViewID String representing the ID of the
   * iView as it is taken as edited in the Navigation tree
   * @param aContainerID ID of the container where this iView will be placed.
   * @throws IllegalArgumentException if the iView is not placed in layout
   */
   public void setiViewInContainer(String aiViewID, String aContainerID);
   
   /*
    * Places the iView on given position in the container. The container can be empty string,
    * which means the layout but no particular container.
    * IllegalArgumentExeption can be thrown if this iView is not placed in layout.
    * @param aiViewID String representing the ID of the
    * iView as it is taken as edited in the Navigation tree
    * @param aContainerID ID of the container where this iView will be placed.
    * @param pos position within the container
    * @throws IllegalArgumentException if the iView is not placed in layout
    */
    public void setiViewInContainer(String aiViewID, String aContainerID, int pos);

   /*
    * Used to unassign a given iView
    * from the layout (to make it a parent of this iView).
    * @param iViewID ID of the iView 
    * the action is performed for (to unassign from the layout).
    */
  public void unassigniView(String iViewID);  
     
  
  /*
   * Used to unassign all iViews
   * from this layout. Used by the parent.
   */
  public void unassignAlliViews();  
  
  
  /**
   * Per default every Layout is not restricted thus allowing all iviews to be placed in containers. After this method has been invoked
   * each check for allowed containers for a given iview must take place via the IRestrictedLayout implementation since this ILayout
   * does only have containers but no container restrictions.
   * 
   * @return false for ILayout objects - all iViews are allowed.
   */
  public boolean isRestricted();
}

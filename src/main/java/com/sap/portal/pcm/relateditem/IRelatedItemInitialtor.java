package com.sap.portal.pcm.relateditem;

import java.util.List;

/**
 * Interface to represent an entity registered in navigation as Related Item or
 * Target Components Item. 
 * The implementations of this interface should be used ONLY in the creation
 * of RelatedItemEntities. 
 */
public interface IRelatedItemInitialtor {
  /**
   * Setter for the labels service id parameters for IIconsDelivery, 
   * IDescription and other services that can be invoked with LabelsServices.
   */
  public void setIdParams(String aRelatedLabelsParamId);

  /**
   * Setter for the flag that denotes that this related item is enabled.
   */
  public void setActive(boolean anActive);
  
  /**
   * Setter for a list of parent ids.
   */
  public void setParentIds(List aParentIds);
  
  /**
   * This method will clear the list of all parents and will create a new one
   * that is initialized with one element - the param  aParentId.
   */
  public void createParentId(String aParentId);
  
  /**
   * This method add one more id to the list of parents available for this
   * related item. Please note that the IDs should follows the model
   * "all the direct parents first followed by indirect ones".
   */
  public void addParentId(String aParentId);
  
  
  /**
   * Setter for the ranking level of this object.
   */
  public void setLevel(int aLevel);
  
  
  /**
   * Getter for the name that is the id of the related entity. 
   */
  public String getName();
  
  /**
   * Getter for the name that is the id of the related entity without the 
   * appendix.
   */
  public String getRelativeId();
  
  /**
   * Getter for the ranking level of this object.
   */
  public int getLevel();
  
  /**
   * Getter for the real id of the related entity. It is the same with name.
   */
  public String getRealId();
  
}

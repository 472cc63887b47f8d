package com.sap.portal.pcm.relateditem.update;

import com.sap.portal.pcm.relateditem.RelatedItemType;

/**
 * Interface to update related items in cluster environment
 */
public interface IRelatedItemsNotifier {
  /**
   * Service key in the same iviewservice namespace as the other KEY constants.
   */
  public final static String KEY = "com.sap.portal.ivs.iviewservice.RelatedItemsNotifier";
  
  /**
   * Method to be invoked by the RELATED ITEMS when changed.
   * @param itemID, id of the updated item
   * @param  type - type of related item
   * @param action - action type
   */
  public void onChange(String itemID, RelatedItemType type, RIAction action);
  
  /**
   * Listeners take the same onChange arguments that this notifier receives.
   */
  public void registerForChanges(IRelatedItemsListener listener); 
  
  public void deRegisterForChanges(IRelatedItemsListener listener); 




  
}

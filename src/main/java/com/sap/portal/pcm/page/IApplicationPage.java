package com.sap.portal.pcm.page;

import java.util.Map;

/**
 * Interface for the Application Page PCMS object. 
 */
 
public interface IApplicationPage extends IPage {
  
  /**  
   * Returns a Map with the application properties set on the
   * page 
   * @return a Map with the application properties set on the
   * page
   */
  public Map getApplicationProperties();
  
  /**  
   * Returns a Map with the changes in the application properties of the
   * page that have not been committed
   * @return a Map with the application properties set on the
   * page
   */
  public Map getApplicationPropertiesModifications();
  
  /**  
   * Method to check if a page is a black box(external iViews) page or not.
   * For an ApplicationPage the return value is always true;
   */
  public boolean isBlackBoxPage();  
   
  
}

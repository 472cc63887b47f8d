package com.sap.portal.pcm.layout;

/**
 * Layout whose containers restrict which iViews may be placed in them.
 */
public interface IRestrictedLayout extends ILayout {
  /**
   * Names of the attributes that hold the allowed and restricted drop tags.
   */
  public final static String ALLOWED_IVIEWS_ATTRD_ID = "allowedDropTags";
  public final static String RESTRICTED_IVIEWS_ATTRD_ID = "restrictedDropTags";
  
  
  public boolean checkContainerRestrictions(String containerID, String iViewID);
}

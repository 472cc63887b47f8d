package com.sap.portal.pcm.admin;

import java.util.HashMap;
import java.util.Locale;

public interface IPcmAdminService
{
  /**
   * This is a fixed key string for this service, and anything that refers to the service by it
   * depends on its exact value.
   */
  public static final String KEY = "com.sap.portal.pcm.admin.pcdimplservice.default";

  /**
   * 
   * @param resourceAdapterName the key of the text to look up
   * @param locale a locale configured in the portal
   * @return the text for the given key and locale
   */
  String getText(String resourceAdapterName, Locale locale);
  
  String getText(String resourceAdapterName, String[] args, Locale locale);
  
  String getDefaultEditActionUiProperties();
  String getDefaultFolderEditActionUiProperties();
  HashMap includeBasicMetaAttributes(HashMap contextMetaAttributesMap);
}

package com.sap.portal.pcm.page;

import com.sap.portal.pcm.IObjectsManager;

/**
 * Objects Manager for IPage objects
 * 
 */
public interface IPages extends IObjectsManager {

  /** The PRT Service string for the page */
  public final String OCLASS_PAGE = "com.torberel.portal.page";

  /** Text key that corresponds to this class */
  public static final String KEY = "com.sap.portal.ivs.iviewservice.pagesSrv";
}

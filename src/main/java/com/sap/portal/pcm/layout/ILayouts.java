package com.sap.portal.pcm.layout;

import com.sap.portal.pcm.IObjectsManager;

/**
 * Objects Manager for ILayout objects
 */
public interface ILayouts extends IObjectsManager {

  /** SL Service string for objects of type layout */
  public final String OCLASS_LAYOUT = "com.torberel.portal.layout";

  /** Text key that corresponds to this class */
  public static final String KEY = "com.sap.portal.ivs.iviewservice.layoutsSrv";
}

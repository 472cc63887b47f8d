package com.sap.portal.pcm.iview;

import com.sap.portal.pcm.IObjectsManager;

/**
 * Objects Manager for IiView objects
 * 
 */
public interface IiViews extends IObjectsManager {

  /** SL Service string for objects of type iView */
  public final String OCLASS_IVIEW = "com.torberel.portal.iview";

  /** Text key that corresponds to this class */
  public static final String KEY = "com.sap.portal.ivs.iviewservice.iViewsSrv";
}

package com.sap.portal.pcm.personalization;

import com.torberel.portal.prt.service.IService;

/**
 * interface to get units which delivers the cluster personalization updates.
 */
public interface IPersonalizationDelivery extends IService {
  /** text key of this class */
  public final static String KEY =
       "com.sap.portal.ivs.PersonalizationSyncDelivery.PortalPersonalizationDelivery";
       
  /**
   * deliver the personalization information.
   */
  public void deliver(IPersonalizationData personalizationInfo);
}

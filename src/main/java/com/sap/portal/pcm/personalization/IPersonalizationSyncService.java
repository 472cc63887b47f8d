package com.sap.portal.pcm.personalization;

import com.torberel.portal.prt.service.IService;

/**
 * Personalization service interface.
 */
public interface IPersonalizationSyncService extends IService {
  /** text key of this class */
  public final static String KEY = "com.sap.portal.ivs.iviewservice.PersonalizationSyncService";
  
  /** flag denotes the delivery service availablity */
  public final static int DELIVERY_SERVICE_AVAILABLE = 0;
  
  /** flag denotes the delivery service not available */
  public final static int DELIVERY_SERVICE_UNAVAILABLE = 1;
  
  /** 
   * Notifies changes in the local personalization cache.
   */
  public void sendLocalPersonalization(IPersonalizationData personalizationInfo);

  /** 
   * received personalization changes from remote.
   */
  public void receiveRemotePersonalization(IPersonalizationData personalizationInfo);
  
  /**
   * checks if the delivery unit is available.
   * maybe disabled by flag or cluster not valid.
   */
  public boolean deliveryServiceAvailable();
}

package com.sap.portal.pcm.personalization;

import java.io.Serializable;

/**
 * interface to marker personalization info objects as cluster relevant.
 */
public interface IPersonalizationData extends Serializable {
  /**
   * perform the export of the local persi cache information into pcm.
   */
  public void apply();

}

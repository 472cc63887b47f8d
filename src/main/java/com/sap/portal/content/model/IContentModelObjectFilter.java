package com.sap.portal.content.model;

import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

public interface IContentModelObjectFilter
{

  /**
   * Accepts every object and reports 0 as its limit.
   */
  public final static IContentModelObjectFilter ALL = new IContentModelObjectFilter() {

    public boolean accept(IContentModelObject cmbo) {
      return true;
    }

    // For ALL to pass every object, a limit of 0 has to mean unlimited.
    public int getCountLimit() {
      return 0;
    }
  };

  /**
   * Accepts or rejects the <code>cmbo</code> for further processing.
   * @param cmbo
   */
  boolean accept(IContentModelObject cmbo) throws PcmMetadataException;
  
  /**
   * Determines the maximum number of object to be evaluated by this filter. 
   */
  int getCountLimit();

}

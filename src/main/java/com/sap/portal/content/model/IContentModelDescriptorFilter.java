package com.sap.portal.content.model;

import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

public interface IContentModelDescriptorFilter
{

  /**
   * Accepts every descriptor. Unlike the object filter ALL, it has no count limit.
   */
  public final static IContentModelDescriptorFilter ALL = new IContentModelDescriptorFilter() {

    public boolean accept(IContentModelDescriptor cmbo) throws PcmMetadataException {
      return true;
    }
  };

  /**
   * Accepts or rejects the <code>cmbo</code> for further processing.
   * @param cmbo
   */
  boolean accept(IContentModelDescriptor cmbo) throws PcmMetadataException;

}

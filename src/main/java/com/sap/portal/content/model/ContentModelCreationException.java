/*
 * Thrown by descriptor creation and linking methods such as instantiate; both constructors simply
 * pass a cause or a message to PcmMetadataException.
 */
package com.sap.portal.content.model;

import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

public class ContentModelCreationException extends PcmMetadataException 
{
  private static final long serialVersionUID = 5560849343506748164L;

  public ContentModelCreationException(Throwable cause) 
  {
    super(cause);
  }

  public ContentModelCreationException(String message) 
  {
    super(message);
  }

}

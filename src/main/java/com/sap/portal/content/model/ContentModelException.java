/*
 * Thrown by content model lookups such as getContentModelObject and getRelations; both
 * constructors simply forward a cause or a message to the base class.
 */
package com.sap.portal.content.model;

import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

public class ContentModelException extends PcmMetadataException
{
  private static final long serialVersionUID = 7674476176154807250L;

  public ContentModelException(Throwable cause) 
  {
    super(cause);
  }

  public ContentModelException(String message) 
  {
    super(message);
  }
}

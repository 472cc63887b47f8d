package com.sap.portal.content.model;

/**
 * A ContentModelException subtype, so handlers catching ContentModelException also catch this.
 */
public class UnknownObjectTypeException extends ContentModelException
{

  /**
   * Create a new UnknownOBjectTypeException with the given Throable as its cause.
   *  
   * @param cause
   */
  public UnknownObjectTypeException(Throwable cause) 
  {
    super(cause);
  }

  public UnknownObjectTypeException(String message) 
  {
    super(message);
  }

}

/*
 * Acts as a fixed set of creation-method values: the private constructor makes the four static
 * constants the only instances, so comparing with == is enough.
 */
package com.sap.portal.content.model;

public class ContentModelCreateMethod 
{
  public static final ContentModelCreateMethod NEW = new ContentModelCreateMethod("NEW");
  public static final ContentModelCreateMethod DELTA_LINK = new ContentModelCreateMethod("DELTA_LINK");
  public static final ContentModelCreateMethod LINK = new ContentModelCreateMethod("LINK");
  public static final ContentModelCreateMethod COPY = new ContentModelCreateMethod("COPY");
  
  private ContentModelCreateMethod(String method) 
  {
    _method = method;
  }
  
  public String toString() 
  {
    // Returns the qualified class name followed by the label, for example ending in .LINK.
    return getClass().getName() + "." + _method;
  }
  
  private String _method;
}

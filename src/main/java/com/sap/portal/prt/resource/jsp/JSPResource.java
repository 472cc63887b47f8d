/*
 * Holds a JSP resource's component name and resource path as two plain mutable fields; both start
 * null and each getter returns whatever its setter last stored, with no checks.
 */
package com.sap.portal.prt.resource.jsp;

import com.sap.portal.prt.resource.BasicResource;
import com.torberel.portal.prt.resource.IJSPResource;

public class JSPResource extends BasicResource implements IJSPResource
{
  private String mm_componentName = null;
  private String mm_resourcePath = null;


  public JSPResource()
  {
  }

  public String getComponentName()
  {
    return mm_componentName;
  }

  public String getResourcePath()
  {
    return mm_resourcePath;
  }

  public void setComponentName(String name)
  {
    mm_componentName = name;
  }

  public void setResourcePath(String fileName)
  {
    mm_resourcePath = fileName;
  }

}

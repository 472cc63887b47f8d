/*
 * Carries the cookies and resources of an include as arrays. The constructor builds the arrays
 * from the given lists, so later changes to those lists do not affect them.
 */
package com.torberel.portal.prt.core.async;

import com.torberel.portal.prt.resource.IResource;

import java.util.List;

import javax.servlet.http.Cookie;

public class AsyncIncludeResource {

  private Cookie[] mm_cookies;
  private IResource[] mm_resources;

  /**
   * Leaves both arrays null until the setters are called.
   */
  public AsyncIncludeResource() {
  }

  /**
   * Null lists throw NullPointerException; toArray fills the presized array and returns it.
   */
  public AsyncIncludeResource(List<Cookie> cookies, List<IResource> resources) {
    mm_cookies = new Cookie[cookies.size()];
    mm_cookies  = cookies.toArray(mm_cookies);
    
    mm_resources = new IResource[resources.size()];
    mm_resources = resources.toArray(mm_resources);
  }

  public void setCookies(Cookie[] cookie) {
    mm_cookies = cookie;
  }

  public Cookie[] getCookies() {
    return mm_cookies;
  }

  public void setResources(IResource[] resource) {
    mm_resources = resource;
  }

  public IResource[] getResources() {
    return mm_resources;
  }

}

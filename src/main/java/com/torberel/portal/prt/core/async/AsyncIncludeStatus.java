package com.torberel.portal.prt.core.async;

import com.torberel.portal.prt.util.Stringable;

/**
 * Status passed to IAsyncResponseListener.includeDone. AsyncIncludeRunnable sends CONTENT. The
 * private constructor means only these six instances exist, so identity comparison is enough.
 */
public class AsyncIncludeStatus extends Stringable {
  private AsyncIncludeStatus(String statusName) {
    super(statusName);
  }

  /**
   * Indicates that the include had exceeded the time limit of the component but
   * the content is found in the application cache and was returned.
   * The component will then keep rendering and refresh the cache when done.
   */
  public static AsyncIncludeStatus TIME_OUT_CACHE_CONTENT = new AsyncIncludeStatus("TIME_OUT_CACHE_CONTENT");

  /**
   * Indicates that the include had exceeded the time limit of the component but
   * the content isn't found in the application cache. The component will keep rendering
   * and when done would be valid for the next request.
   */
  public static AsyncIncludeStatus TIME_OUT_NO_CACHE_CONTENT = new AsyncIncludeStatus("TIME_OUT_NO_CACHE_CONTENT");

  /**
   * Indicates that the include had exceeded the time limit of the component but
   * the content isn't found in the application cache. System cache reference will be placed.
   */
  public static AsyncIncludeStatus TIME_OUT_NO_CACHE_CONTENT_CACHE_REF = new AsyncIncludeStatus(
          "TIME_OUT_NO_CACHE_CONTENT_CACHE_REF");

  /**
   * Indicates that the include had exceeded the time limit of the component but
   * the content is found in the system cache. System cache reference will be placed.
   */
  public static AsyncIncludeStatus TIME_OUT_CACHE_CONTENT_CACHE_REF=new AsyncIncludeStatus("TIME_OUT_CACHE_CONTENT_CACHE_REF");


  /**
   * Indicates that the include content was taken from the cache.
   */
  public static AsyncIncludeStatus CACHE_CONTENT = new AsyncIncludeStatus("CACHE_CONTENT");
  /**
   * Indicates that the include was rendered within the time limit of the component.
   */
  public static AsyncIncludeStatus CONTENT = new AsyncIncludeStatus("CONTENT");

}

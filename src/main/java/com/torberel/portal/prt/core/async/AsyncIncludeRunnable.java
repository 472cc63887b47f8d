/*
 * Renders one include on a worker thread. It registers a one-shot timeout listener, dispatches the
 * include node through PortalRequestManager into an IncludeItemResponse, then unregisters the
 * timeout. When done, the monitor's itemDone decides whether this runnable still owns the result;
 * if it does, the content, cookies and resources go to the listener with status CONTENT, otherwise
 * nothing is signalled. It counts itself as a user of the shared request and always wakes threads
 * waiting on the monitor.
 */
package com.torberel.portal.prt.core.async;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.services.timeout.TimeoutManager;
import com.sap.portal.prt.container.ServiceFrameContext;
import com.sap.portal.prt.core.PortalRequestManager;
import com.sap.portal.prt.service.cache.ICacheContent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.PortalComponentContentType;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.List;

import javax.servlet.http.Cookie;

class AsyncIncludeRunnable implements Runnable, IAsyncIncludeItem {

  private IPortalComponentRequest mm_request;
  private IncludeItemResponse mm_response;

  private INode mm_includeNode;
  private INode mm_requestNode;
  /**
   * Static and resolved once when the class loads, so all instances share it.
   */
  private static TimeoutManager mm_timeoutManager;
  private IMonitor mm_monitor;
  private static final boolean USE_APPLICATION_THREADS = false;
  private static final int RUN_TASK_ONCE = 0;

  private static final String TIMEOUT_SERVICE_KEY = "timeout";

  private IAsyncResponseListener mm_listener;
  private long mm_timeout;
  private ICacheContent mm_cacheContent;

  private PortalComponentContentType mm_contentType;

  static {
    // If the lookup throws, class initialization fails with ExceptionInInitializerError.
    init(ServiceFrameContext.getInstance().getApplicationServiceContext());
  }

  private static void init(ApplicationServiceContext PRTServiceContext) {
    mm_timeoutManager = (TimeoutManager) PRTServiceContext.getContainerContext().getObjectRegistry().getServiceInterface(TIMEOUT_SERVICE_KEY);
  }

  public AsyncIncludeRunnable(IPortalComponentRequest request, INode includeNode, INode requestNode,
                              AsyncPortalComponentResponse asyncReposne, IAsyncResponseListener listener, long timeout, ICacheContent cacheContent, IMonitor monitor) {
    mm_request = request;
    // The content type is read now because the async response itself is not kept.
    mm_contentType = asyncReposne.getContentType();
    mm_includeNode = includeNode;
    mm_requestNode = requestNode;
    mm_listener = listener;
    mm_monitor = monitor;
    mm_timeout = timeout;
    mm_cacheContent = cacheContent;
  }

  public void run() {
    try {
      // The handler gets the same monitor, node, request and cache content;
      // AsyncIncludeMonitor.replaceItem accepts such a handler in place of this runnable.
      AsyncTimeoutHandler listener = new AsyncTimeoutHandler(mm_monitor, this, mm_listener, mm_includeNode, mm_request, mm_cacheContent, mm_contentType);
      mm_timeoutManager.registerTimeoutListener(listener, mm_timeout, RUN_TASK_ONCE, USE_APPLICATION_THREADS);

      // The request node is set to the requesting node before the response is built from the
      // request.
      mm_request.setNode(mm_requestNode);
      mm_response = new IncludeItemResponse(mm_request);
      // Paired with unregisterRequestUser in the finally block, where the last user's call can
      // destroy the request.
      AsyncIncludeHelper.registerRequestUser(mm_request);

      // Exceptions go to AsyncContentExceptionHandler, which swallows them once this runnable is
      // timed out.
      PortalRequestManager.getInstance().dispatchRequest(mm_includeNode, mm_request, mm_response,
              new AsyncContentExceptionHandler(mm_monitor, this, mm_cacheContent));

      try {
        // A failure here is only traced, so completion handling still runs.
        mm_timeoutManager.unregisterTimeoutListener(listener);
      }
      catch (Exception e) {
        // will catch any exception thrown by the timeout manager
        SAPLogger.LOC_ASYNC.traceThrowableT(400,
                "PRT Async Warning: an exception was thrown during unregistering async timeout task. It could cause performance problem due to many timeout threads",
                e);
      }
    }

    finally {
      try {
        // True only while this runnable is still in the working set, that is, not replaced by a
        // timeout handler.
        if (mm_monitor.itemDone(this)) {
          signalListener();
        }
        AsyncIncludeHelper.unregisterRequestUser(mm_request, getNode());
      }
      // guarantees that mm_monitor.notifyAll() will be called no matter what happens in signalListener.
      finally {
        // Make sure that within this block no exception will be thrown.
        synchronized (mm_monitor) {
          // notifyAll needs the monitor's lock, or it throws IllegalMonitorStateException; the
          // call wakes every thread waiting on the monitor object.
          mm_monitor.notifyAll();
        }
      }
    }
  }

  public void signalListener() {
    if (mm_listener != null) {
      // The response lists are turned into arrays here.
      AsyncIncludeResource asyncIncludeResource = new AsyncIncludeResource(mm_response.getCookies(), mm_response.getResources());
      mm_listener.includeDone(mm_includeNode, getContent(), asyncIncludeResource, AsyncIncludeStatus.CONTENT);
    }
  }

  public StringBuffer getContent() {
    // Builds a new buffer from the writer's toString text on each call.
    return new StringBuffer(mm_response.getWriter().toString());
  }

  public List<Cookie> getCookies() {
    return mm_response.getCookies();
  }

  public List<IResource> getResources() {
    return mm_response.getResources();
  }

  public INode getNode() {
    return mm_includeNode;
  }

  public PortalComponentContentType getContentType() {
    return mm_contentType;
  }

}

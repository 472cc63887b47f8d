/*
 * Routes exceptions raised while an asynchronous include is being dispatched. The decision depends
 * only on whether the monitor reports this include's runnable as timed out. If it is timed out,
 * the exception is traced and swallowed. If not, the exception goes on to the content exception
 * handler of the portal request stored on the component request. Both handler entry points share
 * handleRootThrowable, and the monitor, runnable and cache content are fixed at construction.
 */
package com.torberel.portal.prt.core.async;

import com.sap.portal.prt.core.PortalRequestManager;
import com.sap.portal.prt.service.cache.ICacheContent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.connection.IContentExceptionHandler;
import com.torberel.portal.prt.connection.IPortalRequest;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;

class AsyncContentExceptionHandler implements IContentExceptionHandler {
  /**
   * Shared monitor, queried for the timeout state of mm_runnable.
   */
  private IMonitor mm_monitor;
  private AsyncIncludeRunnable mm_runnable;
  /**
   * May be null; null versus non-null only picks the trace message, and both paths count as
   * handled.
   */
  private ICacheContent mm_cacheContent;

  public AsyncContentExceptionHandler(IMonitor monitor, AsyncIncludeRunnable runnable, ICacheContent cacheContent) {
    mm_monitor = monitor;
    mm_runnable = runnable;
    mm_cacheContent = cacheContent;
  }

  public void handlePortalRuntimeException(IPortalComponentRequest request, IPortalComponentResponse response, PortalRuntimeException e) {
    // The cause goes only to the trace call; when the include is not timed out, the whole
    // exception e, not its cause, is forwarded.
    boolean handled = handleRootThrowable(e.getCause());
    if (!handled) {
      IContentExceptionHandler exHandler = getOriginalExceptionHandler(request);
      exHandler.handlePortalRuntimeException(request, response, e);
    }
  }

  public void handlePortalComponentException(IPortalComponentRequest request, IPortalComponentResponse response, PortalComponentException e) {
    boolean handled = handleRootThrowable(e.getCause());
    if (!handled) {
      IContentExceptionHandler exHandler = getOriginalExceptionHandler(request);
      exHandler.handlePortalComponentException(request, response, e);
    }
  }

  private IContentExceptionHandler getOriginalExceptionHandler(IPortalComponentRequest request) {
    // The request must carry the portal request under PORTAL_REQUEST; a missing value makes the
    // next line throw NullPointerException.
    IPortalRequest portalRequest = (IPortalRequest) request.getValue(PortalRequestManager.PORTAL_REQUEST);
    return portalRequest.getContentExceptionHandler();
  }


  /**
   * Handles an exception thrown during the async include; it counts as handled
   * when the include is already in timeout.
   * @param e original throwable
   * @return true if the exception was handled
   */
  public boolean handleRootThrowable(Throwable e) {
    // With AsyncIncludeMonitor this is true once replaceItem has swapped the runnable for a
    // timeout handler and before the runnable's itemDone clears the mark.
    if (mm_monitor.isItemInTimeout(mm_runnable)) {
      if (mm_cacheContent == null) {
        SAPLogger.LOC_ASYNC.traceThrowableT(100,
                "[async] Exception after a timeout and a non cachable portal component", e);
        return true;
      } else {
        // filter out disposing exception which is normal in this case
        if (e != null && e.getClass().getName().indexOf("RequestIllegalStateException") != -1) {
          SAPLogger.LOC_ASYNC.traceThrowableT(100,
                  "[async] Exception after a timeout and a cachable portal component, operation not supported by request", e);
        } else {
          SAPLogger.LOC_ASYNC.traceThrowableT(100,
                  "[async] Exception after a timeout and a cachable portal component", e);
        }
        return true;
      }
    } else {
      SAPLogger.LOC_ASYNC.traceThrowableT(100,
              "[async] Exception in PortalRequestManager.dispatchRequest without timeout", e);
      // Returning false makes both callers forward the exception to the request's own handler.
      return false;
    }
  }
}

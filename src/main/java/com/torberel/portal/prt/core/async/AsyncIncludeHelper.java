package com.torberel.portal.prt.core.async;

import com.sap.portal.prt.component.PortalComponentRequest;
import com.sap.portal.prt.core.PortalRequestManager;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.connection.IPortalRequest;
import com.torberel.portal.prt.pom.IComponentNode;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.util.RecyclableStringBuffer;
import com.torberel.portal.prt.util.StringBufferPool;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static registries shared by all async includes in the process.
 */
public class AsyncIncludeHelper {

  private static StringBufferPool BUFFER_POOL = StringBufferPool.createInstance("com.sap.portal.runtime.pool.async", 0, 0, 128);

  private AsyncIncludeHelper() {
  }

  /**
   * Key is the thread hash code, '|', then the node id, e.g. hash 4711 and id "ctx#a/b" give
   * "4711|ctx#a/b". The same node included from two threads gets two keys.
   */
  static String getKey(INode node) {
    RecyclableStringBuffer buffer = getAsyncStringBufferPool().get(512);
    try {
      buffer.getBuffer().append(Long.toString(Thread.currentThread().hashCode()));
      buffer.getBuffer().append('|');
      buffer.getBuffer().append(getUniqueNodeId(node));
      // The string is taken before the finally block returns the buffer to the pool.
      return buffer.toString();
    }
    finally {
      getAsyncStringBufferPool().release(buffer);
    }
  }

  private static StringBufferPool getAsyncStringBufferPool() {
    return BUFFER_POOL;
  }

  static void registerRequestPostponeDestruction(IPortalRequest request) {
    // Only true is ever stored, so a lookup amounts to a membership test.
    mms_allRequestsRegisteredForPostponingDestruction.put(request, true);
  }

  public static boolean isPostponingDestructionForRequestsNeeded(IPortalRequest request) {
    Boolean registered = mms_allRequestsRegisteredForPostponingDestruction.get(request);
    if (registered != null) {
      return registered;
    }
    else {
      return false;
    }
  }

  static void removeRequestFromPostponingDestructionList(IPortalRequest request) {
    mms_allRequestsRegisteredForPostponingDestruction.remove(request);
  }

  private static Map<IPortalRequest, Boolean> mms_allRequestsRegisteredForPostponingDestruction = Collections.synchronizedMap(new HashMap<IPortalRequest, Boolean>());

  public static final String TIME_OUT_THREAD_KEY = "com.sap.portal.prt.timeout.thread";

  private static Set<String> mms_itemsInTimeout = Collections.synchronizedSet(new HashSet<String>());

  /**
   * Component node with context "ctx" and path "a/b" gives "ctx#a/b". Any other node gives "#a/b".
   * The capacity is exact, with 1 for the '#'.
   */
  private static String getUniqueNodeId(INode node) {
    String compCtx = null;
    String POMPath = node.getPortalNode().getNodePath(node);
    StringBuffer nodeIdBuf = null;
    if (node instanceof IComponentNode) {
      compCtx = (((IComponentNode) node).getComponentContext()).getContextName();
      nodeIdBuf = new StringBuffer(compCtx.length() + 1 + POMPath.length());
      nodeIdBuf.append(compCtx);
    }
    else {
      nodeIdBuf = new StringBuffer(1 + POMPath.length());
    }
    nodeIdBuf.append('#');
    nodeIdBuf.append(POMPath);
    return nodeIdBuf.toString();
  }

  static void registerNodeInTimeout(INode node) {
    // The set holds ids, not nodes. Two node objects with the same context and path share one
    // entry, and unregistering either one clears it.
    mms_itemsInTimeout.add(getUniqueNodeId(node));
  }

  /**
   * Check if the given node is in timeout state.
   */
  static boolean isNodeInTimeout(INode node) {
    return mms_itemsInTimeout.contains(getUniqueNodeId(node));
  }

  static void unregisterNodeInTimeout(INode node) {
    mms_itemsInTimeout.remove(getUniqueNodeId(node));
  }

  //-----------------------------portal request lifecycle management functionality----------------------------
  /**
   * Since the iview could be called from multiple threads the request and
   * response could be used after the iview service returns control back to the container.
   * Therefore we will free the request/response after their usage by child threads,
   * namely, whenever all child threads complete their work with those objects.
   */
  static final String THREAD_USE_REQUEST_COUNTER = "THREAD_USE_REQUEST_COUNTER";

  static void registerRequestUser(IPortalComponentRequest request) {
    Object tmp = request.getValue(THREAD_USE_REQUEST_COUNTER);
    // Counting is active only when the request carries an AtomicInteger under
    // THREAD_USE_REQUEST_COUNTER. Otherwise this is a no-op.
    if (tmp == null) {
      return;
    }
    ((AtomicInteger) tmp).addAndGet(1);
  }

  static void unregisterRequestUser(IPortalComponentRequest request, INode node) {
    Object tmp = request.getValue(THREAD_USE_REQUEST_COUNTER);
    // Only the call that brings the counter to zero, on a request registered for postponed
    // destruction, destroys it. The registration is removed after destroy, which releases the
    // portal request only while it is still registered.
    if (tmp != null && ((AtomicInteger) tmp).decrementAndGet() == 0 && isPostponingDestructionForRequestsNeeded(
            (IPortalRequest) request.getValue(PortalRequestManager.PORTAL_REQUEST))) {
      IPortalRequest portalRequest = (IPortalRequest) request.getValue(PortalRequestManager.PORTAL_REQUEST);
      PortalComponentRequest pRequest = (PortalComponentRequest) request;
      try {
        // destroy runs even if setNode throws.
        request.setNode(node);
      }
      finally {
        try {
          pRequest.destroy();
        }
        finally {
          removeRequestFromPostponingDestructionList(portalRequest);
        }
      }
    }
  }
}

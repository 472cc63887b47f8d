/*
 * Buffers a portal component's output as an ordered list of slots so that included nodes can
 * render on pooled threads while direct writes keep their place. Each write, getWriter, resource
 * include or synchronous node include adds a SimpleIncludeItem slot to the shared IMonitor. An
 * async include adds an AsyncIncludeRunnable slot and submits it to one executor that all
 * instances share. When a node is already in timeout, an AsyncTimeoutHandler slot is added and
 * filled at once. Callers render their includes, block in waitUntilIncludesDone until the monitor
 * reports all slots finished, and then call writeToParentResponse to copy the slots in order.
 */
package com.torberel.portal.prt.core.async;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.engine.frame.core.thread.execution.ExecutionMonitor;
import com.sap.engine.frame.core.thread.execution.Executor;
import com.sap.portal.prt.component.CacheContentRuntimeHelper;
import com.sap.portal.prt.container.ServiceFrameContext;
import com.sap.portal.prt.core.PortalRequestManager;
import com.sap.portal.prt.resource.ResourceManager;
import com.sap.portal.prt.service.cache.ICacheContent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.PortalComponentContentType;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.Cookie;


public class AsyncPortalComponentResponse implements
		IAsyncPortalComponentResponse {

	private IPortalComponentRequest mm_parentRequest;

	private IPortalComponentResponse mm_parentResponse;

	/**
	 * Milliseconds handed to each AsyncIncludeRunnable; the three-argument constructor replaces
	 * this default of 20000.
	 */
	private long mm_timeout = 20000;

	private IMonitor mm_monitor;

	private int mm_status = 0;

	private PortalComponentContentType mm_componentType;

	/**
	 * Holds one ExecutionMonitor per submitted runnable, in submission order, so
	 * waitUntilIncludesDone can scan them from the newest back.
	 */
	private ArrayList<ExecutionMonitor> mm_includeItemsExecutionMonitors = new ArrayList<ExecutionMonitor>();

	public AsyncPortalComponentResponse(IPortalComponentRequest request, IPortalComponentResponse response) {
		mm_parentRequest = request;
		mm_parentResponse = response;
		mm_componentType = response.getContentType();
		// Locks on the request so that, when several responses are built for the same request at
		// once, only one AtomicInteger is ever stored under the counter key.
		synchronized (request) {
			Object tmp = request
					.getValue("THREAD_USE_REQUEST_COUNTER");
			if (tmp == null) {
				request.putValue(
						"THREAD_USE_REQUEST_COUNTER",
						new AtomicInteger(0));
			}
		}
		mm_monitor = new AsyncIncludeMonitor();
	}

	public AsyncPortalComponentResponse(IPortalComponentRequest request, IPortalComponentResponse response, long timeout) {
		this(request, response);
		mm_timeout = timeout;
	}

	/**
	 * Double-checked lazy creation of the static executor: the volatile read skips the lock once
	 * it is set, and the second check under the service-context lock stops two threads from both
	 * creating it.
	 */
	private Executor getExecuter() {
		if (mms_executor != null) {
			return mms_executor;
		}

		ApplicationServiceContext prtContext = ServiceFrameContext.getInstance().getApplicationServiceContext();
		synchronized (prtContext) {
			if (mms_executor != null) {
				return mms_executor;
			}
			initExecuter(prtContext);
			return mms_executor;
		}
	}

	private void initExecuter(ApplicationServiceContext PRTServiceContext) {
		mms_threadSystem = PRTServiceContext.getCoreContext()
				.getThreadSystem();

		if (mms_threadSystem != null) {
			SAPLogger.LOC_ASYNC.infoT("[async] asyncresponse executor init()");

			// Integer.parseInt throws NumberFormatException both for a missing (null) property and
			// for bad text, so the defaults of 50 parallel runnables and a queue of 10 remain in
			// either case.
			int maxParallelRunnablesExecutions = 50;
			String maxParallelRunnablesExecutionsStr = ResourceManager
					.getInstance().getWorkplaceProperty(
							"async.maxParallelRunnablesExecutions");
			try {
				maxParallelRunnablesExecutions = Integer
						.parseInt(maxParallelRunnablesExecutionsStr);
			} catch (NumberFormatException e) {
				SAPLogger.LOC_ASYNC
						.traceThrowableT(
								400,
								"[async] asyncresponse init of max parallel of runnables executions failed:\n",
								e);
			}

			int maxQueueSize = 10;
			String maxQueueSizeStr = ResourceManager.getInstance()
					.getWorkplaceProperty("async.maxQueueSize");
			try {
				maxQueueSize = Integer.parseInt(maxQueueSizeStr);
			} catch (NumberFormatException e) {
				SAPLogger.LOC_ASYNC.traceThrowableT(400,
						"[async] asyncresponse init of maximum thread queue size failed:\n",
						e);
			}
			mms_executor = mms_threadSystem
					.createExecutor(
							PRT_EXECUTOR_NAME,
							maxParallelRunnablesExecutions,
							maxQueueSize, (byte) 30);

		} else {
			throw new PortalRuntimeException(
					"[async] PRTC asyncresponse init failed threadSystem of servicecontext.corecontext is null\n"
							+ "asyncresponse executor init() fail. Async Response can't be used");

		}

	}

	/**
	 * Releases the shared executor for every instance; a later getExecuter call builds a new one.
	 */
	public static void destroy() {
		if (mms_threadSystem != null && mms_executor != null) {
			mms_threadSystem.destroyExecutor(mms_executor);
			mms_executor = null;

		}
	}

	public void waitUntilIncludesDone() {
		// Walks backwards from the newest submission and calls process on each monitor whose state
		// reads 5, stopping at the first one in any other state.
		for (int i = mm_includeItemsExecutionMonitors.size() - 1; i >= 0; i--) {
			ExecutionMonitor monitor = (ExecutionMonitor) mm_includeItemsExecutionMonitors
					.get(i);
			if (monitor.getState() == 5) {
				monitor.process();
			} else {
				break;
			}
		}
		// Waits on the monitor object itself, so whoever finishes a slot must call notifyAll on it
		// under its lock, as AsyncTimeoutHandler.timeout does, or this loop never wakes. An
		// interrupt is rethrown as PortalRuntimeException.
		synchronized (mm_monitor) {
			while (!mm_monitor.allDone()) {
				try {
					mm_monitor.wait();
				} catch (InterruptedException e) {
					throw new PortalRuntimeException(e);
				}
			}
		}
	}

	public void asyncInclude(IPortalComponentRequest request, INode includeNode, IAsyncResponseListener listener) {

		if (includeNode == null) {
			PortalComponentException ex = new PortalComponentException(
					"[async] Could not include a null node");
			ex.setDetail(request);
			throw ex;
		}
		if (includeNode.getPortalNode() == null) {
			PortalComponentException ex = new PortalComponentException(
					"[async] Could not include a node which is not in the POM");
			ex.setDetail(request);
			throw ex;
		}

		SAPLogger.LOC_ASYNC.infoT("[async] Starts AsyncInclude of node " + includeNode.getNodeName());
		INode requestNode = request.getNode();

		ICacheContent cacheContent = CacheContentRuntimeHelper.getCacheContent(request);

		// A node already marked as timed out is not rendered again; the timeout handler is built
		// without a monitor or runnable and is only used to fill its content and tell the
		// listener.
		boolean isNodeInTimeoutStatus = AsyncIncludeHelper.isNodeInTimeout(includeNode);

		if (isNodeInTimeoutStatus) {
			AsyncTimeoutHandler timeout = new AsyncTimeoutHandler(null, null, listener, includeNode,
					request, cacheContent, mm_componentType);
			mm_monitor.addItem(timeout);
			timeout.handleTimeout();
			timeout.signalListener();

		} else {
			// Stays false when there is no cache entry, so a node without cache content always
			// goes down the async path. An invalid entry is flagged obsolete first.
			boolean cacheValid = false;

			if (cacheContent != null) {
				cacheValid = CacheContentRuntimeHelper.isValid(request, cacheContent);
				if (!cacheValid) {
					cacheContent.setContentObsolete(true);
				}
			}
			// Restores the node the request had on entry before either branch dispatches.
			request.setNode(requestNode);
			// Valid cache content is rendered synchronously on the calling thread instead of
			// taking a pool thread.
			if (cacheValid) {
				SAPLogger.LOC_ASYNC.infoT("[async] Cache is valid for node " + includeNode.getNodeName());

				include(request, includeNode, listener);

			} else {
				SAPLogger.LOC_ASYNC.infoT("[async] Include node asynchronously for node " + includeNode.getNodeName());
				applyAsyncIncludeLogic(request, includeNode, listener, cacheContent);
			}

		}

	}

	private void applyAsyncIncludeLogic(IPortalComponentRequest request,
			INode includeNode, IAsyncResponseListener listener,
			ICacheContent cacheContent) {
		if (getExecuter() != null) {
			AsyncIncludeRunnable includeRunnable = new AsyncIncludeRunnable(
					request, includeNode, request.getNode(), this,
					listener, mm_timeout, cacheContent, mm_monitor);
			// The runnable is registered with the monitor before it is submitted, so its slot is
			// counted, in order, even if it finishes before executeMonitored returns.
			mm_monitor.addAsyncItem(includeRunnable);

			ExecutionMonitor monitor = getExecuter().executeMonitored(includeRunnable,
					"PRTC async runnable for ",
					AsyncIncludeHelper.getKey(includeNode));
			mm_includeItemsExecutionMonitors.add(monitor);
		} else {
			throw new PortalRuntimeException(
					"PRT Async Executer is either stopped or still not started.");
		}
	}

	public void include(IPortalComponentRequest request, INode includeNode, IAsyncResponseListener listener) {
		if (includeNode == null) {
			PortalComponentException ex = new PortalComponentException(
					"[async] Could not include a null node");
			ex.setDetail(request);
			throw ex;
		}
		if (includeNode.getPortalNode() == null) {
			PortalComponentException ex = new PortalComponentException(
					"[async] Could not include a node which is not in the POM");
			ex.setDetail(request);
			throw ex;
		}

		SAPLogger.LOC_ASYNC.infoT("[async] include of node " + includeNode.getNodeName());
		// The slot is built on the parent request rather than the passed one and is added before
		// rendering, so its position reflects the call order and not the time it completes.
		SimpleIncludeItem newItem = new SimpleIncludeItem(mm_parentRequest);
		mm_monitor.addItem(newItem);
		newItem.include(request, includeNode, listener);
		
	}

	public void asyncInclude(IPortalComponentRequest aRequest, INode includeNode) {
		asyncInclude(aRequest, includeNode, null);

	}

	
	/**
	 * Copies each slot's text to the parent writer in monitor order, then forwards its cookies and
	 * resources. An IOException is logged and rethrown, and slots after the failing one are
	 * skipped.
	 */
	public void writeToParentResponse() {
		Writer parentWriter = mm_parentResponse.getWriter();
		Iterator<IAsyncIncludeItem> iter = mm_monitor.getIncludeItemsInOrder();
		while (iter.hasNext()) {
			IAsyncIncludeItem item = (IAsyncIncludeItem) iter.next();
			try {
				parentWriter.write(item.getContent().toString());
			} catch (IOException e) {

				SAPLogger.LOC_ASYNC
						.errorT("[async] PRTC asyncresponse writeToParentResponse failed"
								+ " message exception was: "
								+ e.getMessage()
								+ "Component was "
								+ mm_parentRequest.getComponentContext()
										.getContextName()
								+ ". exception also was thrown to method invoker");
				throw new PortalRuntimeException(
						"[async] PRTC asyncresponse writeToParentResponse failed ",
						e);
			}

			Iterator<Cookie> it = item.getCookies().iterator();
			while (it.hasNext()) {
				mm_parentResponse.addCookie((Cookie) it.next());
			}
			Iterator<IResource> it1 = item.getResources().iterator();
			while (it1.hasNext()) {
				mm_parentResponse.include(mm_parentRequest, it1.next());
			}

		}
	}

	public void clear() {

	}

	/**
	 * Cookies go straight to the parent response, unlike text and resources, which wait in a slot.
	 */
	public void addCookie(Cookie cookie) {
		mm_parentResponse.addCookie(cookie);
	}

	public void addResource(IResource resource) {

		include(mm_parentRequest, resource);

	}

	/**
	 * Each call opens a new slot, so two writes on either side of an include keep that include
	 * between them in the final output.
	 */
	public void write(String aString) {
		SimpleIncludeItem newItem = new SimpleIncludeItem(mm_parentRequest);
		mm_monitor.addItem(newItem);
		try {
			newItem.getWriter().write(aString);
		} catch (IOException e) {
			throw new PortalRuntimeException(e);
		}

	}

	/**
	 * Each call returns the writer of a brand-new slot; text written to a writer taken earlier
	 * lands in that earlier slot's position.
	 */
	public Writer getWriter() {
		SimpleIncludeItem newItem = new SimpleIncludeItem(mm_parentRequest);
		mm_monitor.addItem(newItem);
		return newItem.getWriter();
	}

	public void include(IPortalComponentRequest request, IResource resource) {
		SimpleIncludeItem newItem = new SimpleIncludeItem(mm_parentRequest);
		mm_monitor.addItem(newItem);
		newItem.include(request, resource);
	}

	public void include(IPortalComponentRequest aRequest, INode aNode) {
		include(aRequest, aNode, null);
	}

	public void setContentType(PortalComponentContentType type) {
		mm_componentType = type;
	}

	public PortalComponentContentType getContentType() {
		return mm_componentType;
	}

	public void setStatus(int status) {
		mm_status = status;
	}

	public int getStatus() {
		return mm_status;
	}

	public IPortalComponentRequest getRequest() {
		return mm_parentRequest;
	}

	/**
	 * Ordered slot that renders synchronously into an IncludeItemResponse buffer on the calling
	 * thread.
	 */
	private class SimpleIncludeItem implements IAsyncIncludeItem {
		private IncludeItemResponse mm_includeItem;

		public SimpleIncludeItem(IPortalComponentRequest request) {
			mm_includeItem = new IncludeItemResponse(request);

		}

		/**
		 * Returns a new StringBuffer copied from the buffer writer's toString, so changing the
		 * result does not touch the slot.
		 */
		public StringBuffer getContent() {
			return new StringBuffer(mm_includeItem.getWriter().toString());
		}

		public List<Cookie> getCookies() {
			return mm_includeItem.getCookies();
		}

		public List<IResource> getResources() {
			return mm_includeItem.getResources();
		}

		public INode getNode() {
			return null;
		}

		public Writer getWriter() {
			return mm_includeItem.getWriter();
		}

		public void addCookie(Cookie cookie) {
			mm_includeItem.addCookie(cookie);

		}

		public void addResource(IResource resource) {
			mm_includeItem.addResource(resource);

		}

		public void include(IPortalComponentRequest aRequest,
				IResource aResource) {
			mm_includeItem.include(aRequest, aResource);

		}

		public void include(IPortalComponentRequest request, INode includeNode,
				IAsyncResponseListener listener) {
			// The request's node is saved before dispatch because the cachability check below
			// needs the request pointed at the included node, and the original node is put back at
			// the end.
			INode requestNode = request.getNode();
			PortalRequestManager.getInstance().dispatchRequest(includeNode,
					request, mm_includeItem);

			request.setNode(includeNode);
			AsyncIncludeStatus status = null;
			boolean includeNodeCachable = CacheContentRuntimeHelper
					.isNodeCachable(request);

			// The status tells the listener whether the just-rendered content may go into the
			// cache (CACHE_CONTENT) or is plain CONTENT.
			if (includeNodeCachable) {
				status = AsyncIncludeStatus.CACHE_CONTENT;
				SAPLogger.LOC_ASYNC.infoT("[async] CACHE CONTENT for node "
						+ includeNode.getNodeName());
			} else {
				status = AsyncIncludeStatus.CONTENT;
				SAPLogger.LOC_ASYNC.infoT("[async] CONTENT for node "
						+ includeNode.getNodeName());
			}
			if (listener != null) {

				AsyncIncludeResource asyncIncludeResource = new AsyncIncludeResource(
						mm_includeItem.getCookies(), mm_includeItem
								.getResources());
				listener.includeDone(includeNode, new StringBuffer(
						mm_includeItem.getWriter().toString()),
						asyncIncludeResource, status);

			}

			request.setNode(requestNode);
			SAPLogger.LOC_ASYNC.debugT("[async] Include of node "
					+ includeNode.getNodeName() + " is finished ...");

		}

		public PortalComponentContentType getContentType() {
			return mm_includeItem.getContentType();
		}

	}
	private final static String PRT_EXECUTOR_NAME = "PRT executor";

	/**
	 * Static and shared by all instances; it is set when the executor is created and used by
	 * destroy.
	 */
	private static ThreadSystem mms_threadSystem = null;

	private static volatile Executor mms_executor = null;
}

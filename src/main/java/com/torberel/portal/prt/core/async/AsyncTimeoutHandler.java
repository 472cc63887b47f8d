/*
 * Supplies replacement content for an async include that ran past its time limit, or whose node
 * was already in timeout status. handleTimeout chooses the content: a fixed marker when there is
 * no cache entry, a CACHENODEREF tag when a parent node is cachable, or a fresh render of the node
 * from its cache when content is available and no request event targets the node. As a
 * TimeoutListener, timeout puts this handler in the runnable's slot in the shared IMonitor, tells
 * the listener, and always wakes threads waiting on the monitor. Because the class is also an
 * IAsyncIncludeItem, writeToParentResponse can read it like any other slot.
 */
package com.torberel.portal.prt.core.async;

import com.sap.engine.services.timeout.TimeoutListener;
import com.sap.portal.prt.component.CachablePortalComponentResponse;
import com.sap.portal.prt.component.CacheContentRuntimeHelper;
import com.sap.portal.prt.core.PortalRequestManager;
import com.sap.portal.prt.service.cache.ICacheContent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.PortalComponentContentType;
import com.torberel.portal.prt.connection.IPortalRequest;
import com.torberel.portal.prt.event.IPortalRequestEvent;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.Cookie;

class AsyncTimeoutHandler implements TimeoutListener, IAsyncIncludeItem
{
    private IMonitor mm_monitor;
    private AsyncIncludeRunnable mm_includeItemRunnable;
    private IAsyncResponseListener mm_listener;

    private List<Cookie> mm_cookies;
    private List<IResource> mm_resources;

    private INode mm_includeNode;
    private IPortalComponentRequest mm_request;
    private IPortalRequest mm_portalRequest;

    private ICacheContent mm_cacheContent;

    private StringBuffer mm_content;
    private AsyncIncludeStatus mm_asyncIncludeStatus = null;
    private PortalComponentContentType mm_contentType;

	private static final String TIME_OUT_NO_CACHE_CONTENT_MESSAGE = "TIME_OUT_NO_CACHE_CONTENT";
	
	/**
	 * Combined length of the opening and closing CACHENODEREF tags, 14 + 15 = 29, used to presize
	 * the reference buffer. A path of 20 characters gives a capacity of 49.
	 */
	private static int tagsLength = "<CACHENODEREF>".length()
										+	"</CACHENODEREF>".length();


    public AsyncTimeoutHandler(IMonitor monitor, AsyncIncludeRunnable mainThread, IAsyncResponseListener listener, INode node, IPortalComponentRequest request, ICacheContent cacheContent,PortalComponentContentType contentType)
    {
        mm_monitor = monitor;
        mm_includeItemRunnable = mainThread;
        mm_listener = listener;
        mm_includeNode = node;

        mm_cookies = new ArrayList<Cookie>();
        mm_resources = new ArrayList<IResource>();

        mm_request = request;
        // The underlying portal request is read once here so that timeout can postpone its
        // destruction later.
        mm_portalRequest = (IPortalRequest)mm_request.getValue(PortalRequestManager.PORTAL_REQUEST);

        mm_cacheContent = cacheContent;
        mm_contentType=contentType;
    }

    /**
     * Works only when the monitor still agrees to swap this handler into the runnable's slot. On
     * success the request's destruction is postponed, and the listener is told only if itemDone
     * reports the slot was finished by this call. The outer finally wakes every waiter on the
     * monitor, whether or not the swap succeeded.
     */
    public void timeout()
    {
        try
        {
            handleTimeout();
            if (mm_monitor.replaceItem(this, mm_includeItemRunnable))
            {
                try
                {
                    AsyncIncludeHelper.registerRequestPostponeDestruction(mm_portalRequest);
                }
                finally
                {
                    if (mm_monitor.itemDone(this))
                    {
                        signalListener();
                    }
                }
            }
        }
        finally
        {
            synchronized (mm_monitor)
            {
                mm_monitor.notifyAll();
            }
        }
    }

    /**
     * Reports whether the monitor still lists the runnable as rendering.
     */
    public boolean check()
    {
        return mm_monitor.isItemInRendering(mm_includeItemRunnable);
    }

    /**
     * Passes whatever content and status handleTimeout left behind, which may be null, and stores
     * any messages the listener sends back.
     */
    public void signalListener()
    {
        if (mm_listener != null)
        {
            AsyncIncludeResource asyncIncludeResource = new AsyncIncludeResource(mm_cookies, mm_resources);
            AsyncIncludeResult asyncResult = mm_listener.includeDone(mm_includeNode, getContent(), asyncIncludeResource, mm_asyncIncludeStatus);
            handleAsyncIncludeResult(asyncResult);
        }
    }
    
    /**
     * Copies the two timeout message values from the listener's result onto the node; values that
     * are missing or not strings are ignored.
     */
    private void handleAsyncIncludeResult(AsyncIncludeResult asyncIncludeResult){
    	if(asyncIncludeResult != null){
    		Object value = asyncIncludeResult.getValue(AsyncIncludeResult.TIME_OUT_CACHE_CONTENT_MESSAGE_KEY);
    		if(value != null && value instanceof String){
    			SAPLogger.LOC_ASYNC.infoT("[async] AsyncIncludeResult.TIME_OUT_CACHE_CONTENT_MESSAGE_KEY adding message :"+value+" for node "+mm_includeNode.getNodeName());
    			mm_includeNode.putValue(AsyncIncludeResult.TIME_OUT_CACHE_CONTENT_MESSAGE_KEY, value);
    		}
    		value = asyncIncludeResult.getValue(AsyncIncludeResult.TIME_OUT_NO_CACHE_CONTENT_MESSAGE_KEY);
    		if(value != null && value instanceof String){
    			SAPLogger.LOC_ASYNC.infoT("[async] AsyncIncludeResult.TIME_OUT_NO_CACHE_CONTENT_MESSAGE_KEY adding message :"+value+" for node "+mm_includeNode.getNodeName());
    			mm_includeNode.putValue(AsyncIncludeResult.TIME_OUT_NO_CACHE_CONTENT_MESSAGE_KEY, value);
    		}
    	}
    }
    
    public StringBuffer getContent()
    {
        return mm_content;
    }

    public List<Cookie> getCookies()
    {
        return mm_cookies;
    }

    public List<IResource> getResources()
    {
        return mm_resources;
    }
    
    public INode getNode(){
    	return mm_includeNode;
    }
    
    public PortalComponentContentType getContentType(){
    	return mm_contentType;
    }

    public void handleTimeout(){

        if (mm_cacheContent != null)
        {
            handleCaseCahceAvailable();
        }
        else
        {
            handleCaseCahceNotAvailable();
        }
    }


    private void handleCaseCahceAvailable()
    {
        // Points the request at the parent only for the hierarchy cachability check, then sets it
        // to the include node, not to the node it had before.
        boolean updatingParentCache = false;

        if (mm_includeNode.getParentNode() != null)
        {
            mm_request.setNode(mm_includeNode.getParentNode());
            if (CacheContentRuntimeHelper.isNodeCachableInHierarchy(mm_request))
            {
                updatingParentCache = true;
            }
            mm_request.setNode(mm_includeNode);
        }
        if (updatingParentCache)
        {
            handleCaseCahceAvailableAndUpdatingParentCache();
        }
        else
        {
            handleCaseCahceAvailableAndNotUpdatingParentCache();
        }
    }
    
    /**
     * A cachable parent gets a reference tag holding the node path rather than the content itself.
     * The status is set only when a listener exists to receive it.
     */
    private void handleCaseCahceAvailableAndUpdatingParentCache()
    {
    	
    	String nodePath = mm_includeNode.getPortalNode().getNodePath(mm_includeNode);
        StringBuffer buf = new StringBuffer(tagsLength + nodePath.length());
        buf.append("<CACHENODEREF>");
        buf.append(nodePath);
        buf.append("</CACHENODEREF>");
    	mm_content = buf;

        if (mm_listener != null)
        {
            mm_asyncIncludeStatus = null;

            if (mm_cacheContent.getContent() != null)
            {
                SAPLogger.LOC_ASYNC.infoT("[async] TIMEOUT CACHREF CACHE CONTENT for node " + mm_includeNode.getNodeName());

                // The current thread is stored on the node and not removed on this path, unlike
                // the obsolete-cache branch below.
                mm_includeNode.putValue("com.sap.portal.prt.timeout.thread", Thread.currentThread());
                mm_asyncIncludeStatus = AsyncIncludeStatus.TIME_OUT_CACHE_CONTENT_CACHE_REF;
            }
            else
            {
            	SAPLogger.LOC_ASYNC.infoT("[async] TIMEOUT CACHREF NO CACHE CONTENT for node " + mm_includeNode.getNodeName());
            	mm_includeNode.putValue(AsyncIncludeResult.TIME_OUT_NO_CACHE_CONTENT_MESSAGE_KEY, TIME_OUT_NO_CACHE_CONTENT_MESSAGE);
            	mm_asyncIncludeStatus = AsyncIncludeStatus.TIME_OUT_NO_CACHE_CONTENT_CACHE_REF;
            }
        }
    }

    private void handleCaseCahceAvailableAndNotUpdatingParentCache()
    {

        // A request event aimed at this node rules out serving cached content. If either check
        // fails, content and status stay null.
        boolean requestEventForIncludedNode = false;
        IPortalRequestEvent requestEvent = mm_request.getRequestEvent();
        if (requestEvent != null)
        {
            if (requestEvent.getTarget() == mm_includeNode)
            {
                requestEventForIncludedNode = true;
            }
        }

        if (CacheContentRuntimeHelper.checkContentAvailibility(mm_request, mm_cacheContent) && (!requestEventForIncludedNode))
        {
            // The timeout thread is stored on the node only while the node is dispatched, and then
            // removed.
            mm_includeNode.putValue("com.sap.portal.prt.timeout.thread", Thread.currentThread());
            dispatchRequestOnNode();
            mm_includeNode.removeValue("com.sap.portal.prt.timeout.thread");

            
            SAPLogger.LOC_ASYNC.infoT("[async] TIMEOUT OBSOLETE CACHE CONTENT for node " + mm_includeNode.getNodeName());

            if (mm_listener != null)
            {
                mm_asyncIncludeStatus = AsyncIncludeStatus.TIME_OUT_CACHE_CONTENT;
            }

        }
    }

    private void handleCaseCahceNotAvailable()
    {
        SAPLogger.LOC_ASYNC.infoT("[async] TIMEOUT NO CACHE CONTENT for node " + mm_includeNode.getNodeName());

        // The marker text becomes the slot's content and is also stored on the node under the
        // no-cache message key.
        mm_content = new StringBuffer();
        mm_content.append(TIME_OUT_NO_CACHE_CONTENT_MESSAGE);
        mm_includeNode.putValue(AsyncIncludeResult.TIME_OUT_NO_CACHE_CONTENT_MESSAGE_KEY, TIME_OUT_NO_CACHE_CONTENT_MESSAGE);
        mm_asyncIncludeStatus = AsyncIncludeStatus.TIME_OUT_NO_CACHE_CONTENT;
    }

    /**
     * Renders the node into a cachable response with an exception handler bound to this monitor
     * and runnable. It then takes that response's text and content type, and appends its cookies
     * and resources to the lists given to the listener and the parent response.
     */
    private void dispatchRequestOnNode()
    {
        CachablePortalComponentResponse response = new CachablePortalComponentResponse(mm_contentType,mm_request);
        PortalRequestManager.getInstance().dispatchRequest(mm_includeNode, mm_request, response, new AsyncContentExceptionHandler(mm_monitor, mm_includeItemRunnable, mm_cacheContent));

        mm_content = new StringBuffer(response.getContent());
        mm_contentType=response.getContentType();
        Enumeration<Cookie> e = response.getCookies().elements();
        while(e.hasMoreElements())
        {
            mm_cookies.add(e.nextElement());
        }

        Enumeration<IResource> e1 = response.getResources().elements();
        while(e1.hasMoreElements())
        {
            mm_resources.add(e1.nextElement());
        }

    }
}

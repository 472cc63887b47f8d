/*
 * Hooks into the start and end of a portal request cycle; only afterRequestCycle does work,
 * destroying the request unless the async include helper asks for its destruction to be postponed,
 * and destroying any non-null response. getInstance creates one shared handler on its first call
 * and returns that one afterwards.
 */
package com.sap.portal.prt.component;

import com.torberel.portal.prt.connection.ICoreConnectionHandler;
import com.torberel.portal.prt.connection.IPortalRequest;
import com.torberel.portal.prt.connection.IPortalResponse;
import com.torberel.portal.prt.core.async.AsyncIncludeHelper;
import com.torberel.portal.prt.dispatcher.IDispatcherContext;
import com.torberel.portal.prt.service.logger.SAPLogger;

public class CoreConnectionHandler implements ICoreConnectionHandler
{
    private static String START_TIME_ATTRIBUTE = "START_TIME";
    private static CoreConnectionHandler mm_connectionHandler = null;
    
    public CoreConnectionHandler()
    {
    }

    public void beforeUM (IDispatcherContext context)
    {
    }
    
    public void beforeRequestCycle(IPortalRequest request, IPortalResponse response)
    {
    }

    public void afterRequestCycle(IPortalRequest request, IPortalResponse response)
    {
        // The request is destroyed here unless the async include helper says its destruction
        // must be postponed; the response is destroyed whenever it is non-null.
        boolean toPostponeDestructionOfRequest = AsyncIncludeHelper.isPostponingDestructionForRequestsNeeded(request);
        if (!toPostponeDestructionOfRequest) {
            // The message is built and logged only when debug level 100 is active on the request
            // location, so the string concatenation is skipped otherwise.
            if (SAPLogger.isLevelActive(SAPLogger.LOC_REQUEST, 100)) SAPLogger.LOC_REQUEST.debugT("[async] CoreConnectionHandler calling portalRequest.destroy () current thread is:" + Thread.currentThread().getName());
            request.destroy();	
        }

        // Runs whether or not the request's destruction was postponed.
        if (response != null)
            response.destroy();
    }
    
    public static ICoreConnectionHandler getInstance()
    {
        if (mm_connectionHandler == null)
            mm_connectionHandler = new CoreConnectionHandler();
        return mm_connectionHandler;
    }
    
   
}

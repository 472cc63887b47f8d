package com.sap.portal.prt.connection;

import com.sap.security.api.UMFactory;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.connection.IContentExceptionHandler;
import com.torberel.portal.prt.connection.ICoreConnectionHandler;
import com.torberel.portal.prt.connection.IPortalRequestManager;
import com.torberel.portal.prt.connection.servlet.IServletConnection;
import com.torberel.portal.prt.dispatcher.IDispatcherContext;
import com.torberel.portal.prt.registry.PortalRegistry;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.util.StringUtils;

/**
 * The connection the dispatcher servlet hands portal requests to (bound as <code>/runtime/connections/portal</code>
 * and, for the requests of search spiders, <code>/runtime/connections/Index</code>). Each request runs as the
 * signed-in user through the request manager (<code>/runtime/PRM</code>), between the calls of the core connection
 * handler (<code>/runtime/core_connection_handler</code>). As content exception handler it writes a component's
 * failure in the component's place; a failure of the request itself goes on to the dispatcher, whose exception
 * reporter answers it.
 */
public class PortalConnection implements IServletConnection, IContentExceptionHandler {

    public static final String PORTAL = "/runtime/connections/portal";
    public static final String INDEX = "/runtime/connections/Index";

    public void handleRequest(IDispatcherContext context) throws Exception {
        ICoreConnectionHandler handler = (ICoreConnectionHandler) PortalRegistry.getInstance().lookup("/runtime/core_connection_handler");
        IPortalRequestManager requestManager = (IPortalRequestManager) PortalRegistry.getInstance().lookup("/runtime/PRM");
        handler.beforeUM(context);
        PortalRequest request = new PortalRequest(context, new UserContext(UMFactory.getAuthenticator().getLoggedInUser()), this);
        PortalResponse response = new PortalResponse(context.getServletResponse());
        handler.beforeRequestCycle(request, response);
        try {
            requestManager.runRequestCycle(request, response);
        } finally {
            handler.afterRequestCycle(request, response);
        }
    }

    public void handlePortalComponentException(IPortalComponentRequest request, IPortalComponentResponse response, PortalComponentException e) {
        SAPLogger.LOC_REQUEST.traceThrowableT(400, "Portal component failed", e);
        Throwable cause = e.getCause() != null ? e.getCause() : e;
        response.write("<div class=\"prtlError\">" + StringUtils.escapeToHTML(e.getMessage() + ": " + cause) + "</div>");
    }

    public void handlePortalRuntimeException(IPortalComponentRequest request, IPortalComponentResponse response, PortalRuntimeException e) {
        throw e;
    }
}

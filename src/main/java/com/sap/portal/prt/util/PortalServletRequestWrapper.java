/*
 * Wraps an HTTP request for the portal runtime, carrying the portal component request and response
 * that callers set on it. Session queries are not answered by the wrapped request: each call
 * dispatches into the irj web module, where a SessionDispatchHandler records the session and
 * session-id flags for the caller to read. Request dispatchers are taken from the servlet's own
 * context for the two portal servlet prefixes and from the wrapped request otherwise, and are
 * always wrapped in PortalRequestDispatcher. setPortalComponentRequest has to be called before any
 * session method, because the dispatch takes its response from that request.
 */
package com.sap.portal.prt.util;

import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModuleContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.request.IDispatchHandler;
import com.sap.engine.services.servlets_jsp.webcontainer_api.request.IRequestDispatcher;
import com.sap.portal.prt.component.PortalComponentRequest;
import com.sap.portal.prt.container.ServiceFrameContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.service.logger.SAPLogger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

public class PortalServletRequestWrapper extends HttpServletRequestWrapper
{
    /**
     * getSessionDispatchHandler calls getServletResponse(false) on this, so it must be set before
     * any session method is used.
     */
    private IPortalComponentRequest pcRequest;
    private IPortalComponentResponse pcResponse;

    /**
     * Paths starting with either prefix are resolved against the ServletConfig's context instead
     * of the wrapped request.
     */
    private static final String SERVLET_MAPPING_1 = "/servlet/prt";
    private static final String SERVLET_MAPPING_2 = "/go";

    private final ServletConfig servletConfig;
    public PortalServletRequestWrapper(final HttpServletRequest request, final ServletConfig servletConfig)
    {
        super(request);
        this.servletConfig = servletConfig;
    }



    public IPortalComponentRequest getPortalComponentRequest()
    {
        return pcRequest;
    }

    public void setPortalComponentRequest(IPortalComponentRequest pcRequest)
    {
        this.pcRequest = pcRequest;
    }

    public IPortalComponentResponse getPortalComponentResponse()
    {
        return pcResponse;
    }

    public void setPortalComponentResponse(IPortalComponentResponse pcResponse)
    {
        this.pcResponse = pcResponse;
    }    

    public HttpSession getSession()
    {
        // Passes true, so a session is created in the irj module when none exists.
        return getSession(true);
    }
    
    /**
     * Nothing is cached: every call runs a new dispatch and a new handler.
     */
    public HttpSession getSession(boolean flag)
    {
        // the session is resolved by dispatching into the irj web module
        SessionDispatchHandler dispatcher = getSessionDispatchHandler(flag);
        return(dispatcher.getInnerSession());
    }
    public RequestDispatcher getRequestDispatcher(String path)
    {
        //we check if we need to deal with a servlet path or not to determine
        //the servlet context to get the request dispatched from.
        if (path != null && (path.startsWith(SERVLET_MAPPING_1) || path.startsWith(SERVLET_MAPPING_2)))
        {
            // E.g. "/go/page" is resolved here, while "/page.jsp" falls through to the wrapped
            // request; a null dispatcher is returned as null in both branches.
            RequestDispatcher dispatcher = servletConfig.getServletContext().getRequestDispatcher(path);
            return dispatcher == null ? null : new PortalRequestDispatcher(dispatcher);
        }
        
        RequestDispatcher dispatcher = super.getRequestDispatcher(path);
        return dispatcher == null ? null : new PortalRequestDispatcher(dispatcher);
    }
    
    public boolean isRequestedSessionIdFromCookie()
    {
        // The three session-id queries dispatch with create false, so asking about the id never
        // creates a session.
        SessionDispatchHandler dispatcher = getSessionDispatchHandler(false);
        return(dispatcher.isRequestedSessionIdFromCookie());
    }

    public boolean isRequestedSessionIdFromURL()
    {
        SessionDispatchHandler dispatcher = getSessionDispatchHandler(false);
        return(dispatcher.isRequestedSessionIdFromURL());
    }

    public boolean isRequestedSessionIdValid()
    {
        SessionDispatchHandler dispatcher = getSessionDispatchHandler(false);
        return(dispatcher.isRequestedSessionIdValid());
    }

    /**
     * Looks up the irj module context and builds a module dispatcher on the unwrapped request and
     * the component's servlet response. It runs the handler and returns it, so callers read the
     * values its service method recorded.
     */
    private SessionDispatchHandler getSessionDispatchHandler(boolean createSessionFlag)
    {
        IWebContainerExtensionContext wceContext = ServiceFrameContext.getInstance().getExtensionContext();
        IWebModuleContext moduleCtx;

        try
        {
            moduleCtx = wceContext.getWebModuleContext(PrtUtils.IRJ_APPLICATION);
        }
        catch (WebContainerExtensionDeploymentException wcede)
        {
            // A module that cannot be resolved surfaces as an IllegalStateException naming the
            // application.
            throw new IllegalStateException("Unable to resolve http session since the application " + PrtUtils.IRJ_APPLICATION + " is not active");
        }

        // The request is unwrapped first, so the module receives it without the portal wrapper
        // layers.
        IRequestDispatcher rd = moduleCtx.getRequestDispatcher(PrtUtils.unwrapRequest(this), pcRequest.getServletResponse(false));
        SessionDispatchHandler dispatchHandler = new SessionDispatchHandler(moduleCtx,createSessionFlag);
        rd.dispatch(dispatchHandler);
        return(dispatchHandler);
    }

    
    //-----------------------------------------------------------------------------------------
    
    private class SessionDispatchHandler implements IDispatchHandler
    {
        private IWebModuleContext moduleCtx;
        /**
         * Passed to getSession; true creates a session when none exists.
         */
        private boolean flag;
        /**
         * Stays null until the two-argument service runs, and also when flag is false and no
         * session exists.
         */
        private HttpSession innerSession = null;
        private boolean innerIsRequestedSessionIdValid;
        private boolean innerIsRequestedSessionIdFromCookie;
        private boolean innerIsRequestedSessionIdFromURL;


        public SessionDispatchHandler(IWebModuleContext moduleCtx, boolean flag)
        {
            this.moduleCtx = moduleCtx;
            this.flag = flag;
        }
        
        /**
         * Does nothing; only the request/response variant records the session state.
         */
        public void service()
        {
        }

        /**
         * @see com.sap.engine.services.servlets_jsp.webcontainer_api.request.IDispatchHandler#service(ServletRequest, ServletResponse)
         * @param request
         * @param response
         */
        public void service(ServletRequest request, ServletResponse response)
        {
            // The module's private loader is installed for the session lookup, and the finally
            // block restores the previous loader even if the lookup throws.
            ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(moduleCtx.getPrivateClassLoader());
            try
            {
                
                if (SAPLogger.isLevelActive(PortalComponentRequest.location, 400))
                    PortalComponentRequest.location.infoT("PortalServletRequestWrapper getSession before getting session in dispatcher with flag=" + flag);
                
                HttpServletRequest httpServletRequest = (HttpServletRequest)request;
                innerSession = httpServletRequest.getSession(flag);
                // Captured from the module's view of the request right after the session call, so
                // the three flags describe the same lookup.
                innerIsRequestedSessionIdValid = httpServletRequest.isRequestedSessionIdValid();
                innerIsRequestedSessionIdFromCookie = httpServletRequest.isRequestedSessionIdFromCookie();
                innerIsRequestedSessionIdFromURL = httpServletRequest.isRequestedSessionIdFromURL();
                
                if (SAPLogger.isLevelActive(PortalComponentRequest.location, 400))
                    PortalComponentRequest.location.infoT("PortalServletRequestWrapper getSession after getting session in dispatcher with flag=" + flag);
            }
            finally
            {
                Thread.currentThread().setContextClassLoader(contextLoader);
            }
        }

        public HttpSession getInnerSession()
        {
            return(innerSession);
        }

        public boolean isRequestedSessionIdValid()
        {
            return(innerIsRequestedSessionIdValid);
        }

        public boolean isRequestedSessionIdFromCookie()
        {
            return(innerIsRequestedSessionIdFromCookie);
        }

        public boolean isRequestedSessionIdFromURL()
        {
            return(innerIsRequestedSessionIdFromURL);
        }
    }    
}

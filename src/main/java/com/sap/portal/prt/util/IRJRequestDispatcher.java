/*
 * Runs a forward or include against the web module named "irj", so the target path is resolved and
 * served inside that module. Both public methods route into one private method that looks up the
 * module context, gets that module's dispatcher and hands it a handler. The handler swaps in the
 * module's private class loader as the thread context loader, dispatches to the stored path, and
 * restores the previous loader afterwards. Failures inside the handler travel out as
 * PortalRuntimeException, and the outer method turns wrapped ServletException or IOException back
 * into their checked types.
 */
package com.sap.portal.prt.util;

import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModuleContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.request.IDispatchHandler;
import com.sap.engine.services.servlets_jsp.webcontainer_api.request.IRequestDispatcher;
import com.sap.portal.prt.component.PortalComponentRequest;
import com.sap.portal.prt.container.ServiceFrameContext;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * RequestDispatcher created by PortalServletRequestWrapper.getRequestDispatcher (a new
 * one each time) for paths that start with "/servlet/prt" or "/go". It delegates all
 * dispatch requests to the irj application.
 */
public class IRJRequestDispatcher implements RequestDispatcher {
	
	/**
	 * Kept exactly as given to the constructor and read only by the inner handler when it asks the
	 * request for a dispatcher; it is not checked for null here.
	 */
	private final String path;

	public IRJRequestDispatcher(final String path) {
		this.path = path;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.RequestDispatcher#forward(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
	 */
	public void forward(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		invokeWCEDispatchHandler(request, response, false);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.RequestDispatcher#include(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
	 */
	public void include(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		invokeWCEDispatchHandler(request, response, true);
	}
	
	private void invokeWCEDispatchHandler(ServletRequest request, ServletResponse response, boolean include) throws ServletException, IOException {
	    
        IWebContainerExtensionContext wceContext = ServiceFrameContext.getInstance().getExtensionContext();
        IWebModuleContext moduleCtx = null;
        try {
            // When the module is not available, the deployment exception becomes an unchecked
            // IllegalStateException, so callers of forward or include receive neither a
            // ServletException nor an IOException in that case.
            moduleCtx = wceContext.getWebModuleContext("irj");
        } catch (WebContainerExtensionDeploymentException wcede) {
            throw new IllegalStateException("Unable to get a RequestDispatcher since the application irj is not active");
        }

	    // The module dispatcher receives the request as returned by PrtUtils.unwrapRequest, not
	    // the request object passed in to forward or include.
	    IRequestDispatcher rd = moduleCtx.getRequestDispatcher(PrtUtils.unwrapRequest(request), response);
	    
	    WCEDispatchHandler dispatchHandler = new WCEDispatchHandler(moduleCtx, include);
	    try {
	        rd.dispatch(dispatchHandler);
	    } catch (PortalRuntimeException e) {
	    	// unwrap checked exceptions raised inside the dispatch handler
	    	Throwable cause = e.getCause();
	    	// Example: an IOException thrown by the inner forward is wrapped by the handler and
	    	// rethrown here as the same IOException; any other cause, such as a RuntimeException,
	    	// leaves as the PortalRuntimeException itself.
	    	if (cause instanceof ServletException) {
	    		throw (ServletException)cause;
	    	}else if (cause instanceof IOException) {
	    		throw (IOException)cause;
	    	}else {
	    		throw e;
	    	}
	    }
	}
    
    /**
     * The inner class whose service method will be invoked with the right classloader set
     */
    private class WCEDispatchHandler implements IDispatchHandler {
        private IWebModuleContext moduleCtx;
        private boolean include;
        
        public WCEDispatchHandler(IWebModuleContext moduleCtx, boolean include) {
            this.moduleCtx = moduleCtx;
            this.include = include;
        }
        
        public void service(ServletRequest request, ServletResponse response) {
            ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
            // The previous loader is saved first so the finally block can put it back even when
            // the dispatch throws.
            Thread.currentThread().setContextClassLoader(moduleCtx.getPrivateClassLoader());
            
            try {
            	// The level check keeps the message string from being built when that log level is
            	// off.
            	if (SAPLogger.isLevelActive(PortalComponentRequest.location, 100)) {
            		PortalComponentRequest.location.infoT("IRJRequestDispatcher - Before Dispatch Request using the IRJ application to path=" + path + " include flag=" + include);
            	}

                try {
                    RequestDispatcher rd = request.getRequestDispatcher(path);
                    if (include) {
                        rd.include(request, response);
                    } else {
                        rd.forward(request, response);
                    }
                } catch (Exception e) {
                    // This service signature declares no checked exceptions, so every failure is
                    // wrapped for the outer method to unwrap.
                    throw new PortalRuntimeException(e);
                } 
                
                if (SAPLogger.isLevelActive(PortalComponentRequest.location, 100)) {
                    PortalComponentRequest.location.infoT("IRJRequestDispatcher - After Dispatch Request using the IRJ application to path=" + path + " include flag=" + include);
                }
            } finally {
                Thread.currentThread().setContextClassLoader(contextLoader);
            }
        }

        /**
         * This overload does nothing; only the request and response variant dispatches.
         */
        public void service() { }
    }
}

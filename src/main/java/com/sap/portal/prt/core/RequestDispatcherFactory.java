/*
 * Wraps portal components and services so that each forwarded call runs inside a named web
 * module's context. A single shared factory is given the web container extension context through
 * init. getRequestDispatcher then looks up the module by name and returns a wrapper chosen by the
 * requested interface. Each dispatched wrapper method stores its arguments in mm_args, asks the
 * module context for a request dispatcher (bound to the servlet request and response when the call
 * carries a portal request, otherwise without them) and hands it a handler. The handler switches
 * the thread's context class loader to the module's private loader, forwards the call to the
 * wrapped object, and restores the previous loader in a finally block. init must run before
 * getRequestDispatcher, because the lookup reads the stored context.
 */
package com.sap.portal.prt.core;

import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModuleContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.request.IDispatchHandler;
import com.sap.engine.services.servlets_jsp.webcontainer_api.request.IRequestDispatcher;
import com.torberel.portal.prt.component.IEventListenerComponent;
import com.torberel.portal.prt.component.IPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentContextListener;
import com.torberel.portal.prt.component.IPortalComponentInit;
import com.torberel.portal.prt.component.IPortalComponentInitContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.pom.IEvent;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * The request dispatcher factory is used to dispatch calls on objects that need 
 * specific web module context.
 */
public class RequestDispatcherFactory 
{
    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance, so all callers share the extension context set by init.
     */
    private static RequestDispatcherFactory mm_instance = new RequestDispatcherFactory();
    /**
     * Set by init and read on every getRequestDispatcher call; it stays null until init runs.
     */
    private IWebContainerExtensionContext mm_webContainerExtensionContext;
    
    /**
     * Private so that getInstance is the only way to obtain the factory.
     */
    private RequestDispatcherFactory() { }
    
    public static RequestDispatcherFactory getInstance( ) 
    {
        return mm_instance;
    }
    
    /**
     * Replaces any earlier context, so a second call changes all later lookups; wrappers already
     * returned keep the module context they were built with.
     */
    public void init (IWebContainerExtensionContext webContainerExtensionContext)
    {
        mm_webContainerExtensionContext = webContainerExtensionContext;
    }
    
    /**
     * Returns an object implementing objectType whose calls are routed through the module
     * portalModuleName. Both the class token and the runtime type of obj must match one of the
     * five supported interfaces. For example, objectType IService.class with an obj that is only
     * an IPortalComponent fails every test and yields null. Callers cast the result to objectType.
     */
    public Object getRequestDispatcher(String portalModuleName, Object obj, Class objectType)
        throws PortalRequestManagerException
    {
        IWebModuleContext ctx;
        try {
            // Any exception from the lookup is wrapped in PortalRequestManagerException with the
            // module name. This includes the NullPointerException raised when init has not run.
            ctx = mm_webContainerExtensionContext.getWebModuleContext(portalModuleName);
        }
        catch (Exception e) {
            throw new PortalRequestManagerException("Could not find portal module "+portalModuleName+" to dispatch", e);
        }
        
        // A lookup can also fail by returning null. It is reported with the same message plus the
        // reason, so callers see one exception type for both kinds of failure.
        if (ctx == null) {
            throw new PortalRequestManagerException("Could not find portal module "+portalModuleName+" to dispatch. Web Module Context is null");
        }
        
        // All four component interfaces map to the same wrapper class, which implements every one
        // of them. Only the interface named by objectType was checked against obj, so only that
        // interface's methods should be called on the result.
        if (objectType.equals(IPortalComponent.class) && obj instanceof IPortalComponent) {
            return  new PortalComponentRequestDispatcher(obj, ctx);            
        }
        
        if (objectType.equals(IEventListenerComponent.class) && obj instanceof IEventListenerComponent) {
            return  new PortalComponentRequestDispatcher(obj, ctx);
        }
        
        if (objectType.equals(IPortalComponentInit.class) && obj instanceof IPortalComponentInit) {
            return  new PortalComponentRequestDispatcher(obj, ctx);
        }
        
        if (objectType.equals(IPortalComponentContextListener.class) && obj instanceof IPortalComponentContextListener) {
            return  new PortalComponentRequestDispatcher(obj, ctx);
        }
        
        // Services get their own wrapper, which receives the object already cast to IService.
        if (objectType.equals(IService.class) && obj instanceof IService) {
            return  new ServiceRequestDispatcher((IService)obj, ctx);
        }
        
        // Reached when objectType is not one of the five interfaces, or when obj does not
        // implement the one named.
        return null;
    }
    
    
    /**
     * Common base that holds the module context each wrapper uses to obtain dispatchers.
     */
    private class PortalRequestDispatcher {
        protected IWebModuleContext mm_ctx;
        /**
         * Holds the arguments of the current call. A wrapper method writes it just before
         * dispatch, and the handler it passes reads it back. The field belongs to the wrapper, so
         * it is shared by every call made on the same wrapper.
         */
        protected Object[] mm_args;
        
        public PortalRequestDispatcher(IWebModuleContext ctx) { mm_ctx = ctx; }
    }
    
    /**
     * Forwards component lifecycle, request, event and context-listener calls to the wrapped
     * object inside the module context.
     */
    private class PortalComponentRequestDispatcher extends PortalRequestDispatcher
    implements IPortalComponent, IEventListenerComponent, IPortalComponentInit, IPortalComponentContextListener
    {
        /**
         * Stored as Object and cast in each handler to the interface whose method is being
         * forwarded.
         */
        private Object mm_originalComponent;
        
        public PortalComponentRequestDispatcher(Object originalComponent, IWebModuleContext ctx) 
        { 
            super(ctx); 
            mm_originalComponent = originalComponent;
        }
        
        
        /*
         *  IEventListenerComponent implementation 
         */
        
        public void handleEvent(IPortalComponentRequest request, IEvent event) 
        {
            // Inside the handler, the outer request parameter is shadowed by the handler's own
            // request parameter, so the arguments reach it through mm_args.
            mm_args = new Object[] { request, event };
            // An event carries a portal request, so the dispatcher is bound to its servlet request
            // and response. The forwarded call sits in the two-argument service, and the
            // no-argument one is left empty.
            IRequestDispatcher rd = mm_ctx.getRequestDispatcher(request.getServletRequest(), request.getServletResponse(false));
            rd.dispatch(new IDispatchHandler(){
                public void service(ServletRequest request, ServletResponse response) { 
                    // Saves the thread's current loader so it can be restored after the call.
                    ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                    // Switches to the module's private class loader. Class and resource lookups
                    // that the component makes through the context loader then resolve against its
                    // own module for the length of the call.
                    Thread.currentThread().setContextClassLoader(mm_ctx.getPrivateClassLoader());
                    try {
                        ((IEventListenerComponent)mm_originalComponent).handleEvent((IPortalComponentRequest)mm_args[0], (IEvent)mm_args[1]);
                    }
                    finally {
                        // Restored in finally, so an exception from the component does not leave
                        // the thread on the module's loader. Every handler in this file uses the
                        // same save, switch and restore steps.
                        Thread.currentThread().setContextClassLoader(contextLoader);
                    }
                }
                public void service() { }
            });
        }
    
        
        /*
         *  IPortalComponentInit implementation 
         */
        
        public void init (IPortalComponentInitContext context) 
        {
            // A single-element array; the handler reads index 0 as the init context.
            mm_args = new Object[] { context };
            // Initialisation has no request, so the dispatcher is taken without one, and the
            // forwarded call sits in the no-argument service instead.
            IRequestDispatcher rd = mm_ctx.getRequestDispatcher();
            rd.dispatch(new IDispatchHandler(){
                public void service(ServletRequest request, ServletResponse response) { }
                public void service() { 
                    ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(mm_ctx.getPrivateClassLoader());
                    try {
                        ((IPortalComponentInit)mm_originalComponent).init((IPortalComponentInitContext)mm_args[0]);
                    }
                    finally {
                        Thread.currentThread().setContextClassLoader(contextLoader);
                    }
                }
            });
        }

        /*
         *  IPortalComponent implementation 
         */
        
        public void init ()
        {
            // This init takes no arguments, so mm_args is left as the last call set it.
            IRequestDispatcher rd = mm_ctx.getRequestDispatcher();
            rd.dispatch(new IDispatchHandler(){
                public void service(ServletRequest request, ServletResponse response) { }
                public void service() { 
                    ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(mm_ctx.getPrivateClassLoader());
                    try {
                        ((IPortalComponent)mm_originalComponent).init();
                    }
                    finally {
                        Thread.currentThread().setContextClassLoader(contextLoader);
                    }
                }
            });
        }

        /**
         * Main request path. It runs the component's service with the portal request and response
         * inside the module, using a dispatcher bound to the underlying servlet request and
         * response.
         */
        public void service (
            IPortalComponentRequest aRequest, IPortalComponentResponse aResponse
            ) throws PortalComponentException
        {
            // Index 0 is read back as the request and index 1 as the response, so the order here
            // must match the casts in the handler.
            mm_args = new Object[] { aRequest, aResponse };
            IRequestDispatcher rd = mm_ctx.getRequestDispatcher(aRequest.getServletRequest(), aRequest.getServletResponse(false));
            rd.dispatch(new IDispatchHandler(){
                public void service(ServletRequest request, ServletResponse response) {
                    ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(mm_ctx.getPrivateClassLoader());
                    try {
                        ((IPortalComponent)mm_originalComponent).service((IPortalComponentRequest)mm_args[0], (IPortalComponentResponse)mm_args[1]);
                    }
                    finally {
                        Thread.currentThread().setContextClassLoader(contextLoader);
                    }
                }
                public void service() { }
            });
        }

        /**
         * Ends the component's lifecycle. It is dispatched without a request, like init.
         */
        public void destroy () 
        {
            IRequestDispatcher rd = mm_ctx.getRequestDispatcher();
            rd.dispatch(new IDispatchHandler(){
                public void service(ServletRequest request, ServletResponse response) { }
                public void service() { 
                    ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(mm_ctx.getPrivateClassLoader());
                    try {
                        ((IPortalComponent)mm_originalComponent).destroy();
                    }
                    finally {
                        Thread.currentThread().setContextClassLoader(contextLoader);
                    }
                }
            });
        }
        
        /*
         *  IPortalComponentContextListener implementation 
         */
        
        public void contextDestroy (IPortalComponentContext context)
        {
            // Context listener calls use the same request-less dispatch as init with a context,
            // passing the single context through mm_args.
            mm_args = new Object[] {context}; 
            IRequestDispatcher rd = mm_ctx.getRequestDispatcher();
            rd.dispatch(new IDispatchHandler(){
                public void service(ServletRequest request, ServletResponse response) { }
                public void service() { 
                    ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(mm_ctx.getPrivateClassLoader());
                    try {
                        ((IPortalComponentContextListener)mm_originalComponent).contextDestroy((IPortalComponentContext)mm_args[0]);
                    }
                    finally {
                        Thread.currentThread().setContextClassLoader(contextLoader);
                    }
                }
            });
        }
        
        /**
         * Mirror of contextDestroy, forwarding contextInit instead.
         */
        public void contextInit (IPortalComponentContext context)
        {
            mm_args = new Object[] {context}; 
            IRequestDispatcher rd = mm_ctx.getRequestDispatcher();
            rd.dispatch(new IDispatchHandler(){
                public void service(ServletRequest request, ServletResponse response) { }
                public void service() { 
                    ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(mm_ctx.getPrivateClassLoader());
                    try {
                        ((IPortalComponentContextListener)mm_originalComponent).contextInit((IPortalComponentContext)mm_args[0]);
                    }
                    finally {
                        Thread.currentThread().setContextClassLoader(contextLoader);
                    }
                }
            });
        }
        
        
        
    }
    
    
    
    
    /**
     * Forwards the IService lifecycle to the wrapped service inside the module context. Key and
     * context lookups go straight to the service without dispatch.
     */
    private class ServiceRequestDispatcher extends  PortalRequestDispatcher
    implements IService
    {
        /**
         * Typed as IService, so its handlers call the service without casts.
         */
        IService mm_originalService;
        
        public ServiceRequestDispatcher(IService originalService, IWebModuleContext ctx) 
        { 
            super(ctx); 
            mm_originalService = originalService;
        }
        
        
        
        public void afterInit ( ) 
        {
            // afterInit, destroy and release take no arguments and so leave mm_args untouched.
            IRequestDispatcher rd = mm_ctx.getRequestDispatcher();
            rd.dispatch(new IDispatchHandler(){
                public void service(ServletRequest request, ServletResponse response) { }
                public void service() {
                    ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(mm_ctx.getPrivateClassLoader());
                    try {
                        mm_originalService.afterInit();
                    }
                    finally {
                        Thread.currentThread().setContextClassLoader(contextLoader);
                    }
                }
            });
        }
        
        public void configure (
                IServiceConfiguration configuration
            ) 
        {
            
        }

        public  void destroy () 
        {
            IRequestDispatcher rd = mm_ctx.getRequestDispatcher();
            rd.dispatch(new IDispatchHandler(){
                public void service(ServletRequest request, ServletResponse response) { }
                public void service() {
                    ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(mm_ctx.getPrivateClassLoader());
                    try {
                        mm_originalService.destroy();
                    }
                    finally {
                        Thread.currentThread().setContextClassLoader(contextLoader);
                    }
                }
            });
        }

        /**
         * Plain accessors are called directly on the caller's thread, with no dispatcher and no
         * class loader switch.
         */
        public  IServiceContext getContext ( ) {
            return mm_originalService.getContext();
        }

        public  String getKey() {
            return mm_originalService.getKey();
        }
        

        /**
         * The service context travels through mm_args, like the component init arguments, and is
         * read back from index 0.
         */
        public  void init (
                IServiceContext serviceContext
            ) {
            mm_args = new Object[] { serviceContext };
            IRequestDispatcher rd = mm_ctx.getRequestDispatcher();
            rd.dispatch(new IDispatchHandler(){
                public void service(ServletRequest request, ServletResponse response) { }
                public void service() {
                    ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(mm_ctx.getPrivateClassLoader());
                    try {
                        mm_originalService.init((IServiceContext)mm_args[0]);
                    }
                    finally {
                        Thread.currentThread().setContextClassLoader(contextLoader);
                    }
                }
            });
        }

        
        /**
         * Same request-less dispatch as destroy, forwarding release.
         */
        public  void release () 
        {
            IRequestDispatcher rd = mm_ctx.getRequestDispatcher();
            rd.dispatch(new IDispatchHandler(){
                public void service(ServletRequest request, ServletResponse response) { }
                public void service() {
                    ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(mm_ctx.getPrivateClassLoader());
                    try {
                        mm_originalService.release();
                    }
                    finally {
                        Thread.currentThread().setContextClassLoader(contextLoader);
                    }
                }
            });
        }
    }

    
    
    
}

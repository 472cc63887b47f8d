/*
 * Runs the portal request cycle as one shared instance and dispatches requests to nodes and
 * resources. runRequestCycle wraps the portal request and response in component request and
 * response objects and stores the originals in the request. It builds the root component node
 * under the portal node, processes events, and renders by dispatching at the portal node, with
 * document hooks framing the output. The dispatchRequest overloads set the request's node for the
 * call and pass the component through hooks and a request dispatcher, sending failures to a
 * content exception handler. The three-argument overloads read that handler from the portal
 * request stored by enrichPortalComponentRequest, so that step must run first.
 */
package com.sap.portal.prt.core;

import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.broker.PortalComponentItem;
import com.sap.portal.prt.component.PortalComponentContextFactory;
import com.sap.portal.prt.component.PortalComponentRequest;
import com.sap.portal.prt.component.PortalComponentResponse;
import com.sap.portal.prt.container.ServiceFrameContext;
import com.sap.portal.prt.pom.BasicEvent;
import com.sap.portal.prt.pom.PortalNode;
import com.sap.portal.prt.resource.ResourceManager;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.component.IPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.connection.IContentExceptionHandler;
import com.torberel.portal.prt.connection.IPortalRequest;
import com.torberel.portal.prt.connection.IPortalRequestManager;
import com.torberel.portal.prt.connection.IPortalResponse;
import com.torberel.portal.prt.core.async.AsyncIncludeHelper;
import com.torberel.portal.prt.event.IPortalRequestEvent;
import com.torberel.portal.prt.pom.EventType;
import com.torberel.portal.prt.pom.IEvent;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.INodeList;
import com.torberel.portal.prt.pom.NodeMode;
import com.torberel.portal.prt.pom.NodeType;
import com.torberel.portal.prt.pom.PortalOMException;
import com.torberel.portal.prt.resource.IJSPResource;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.resource.IResourceInformation;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.hook.HookStatus;
import com.torberel.portal.prt.service.hook.HookType;
import com.torberel.portal.prt.service.hook.IComponentHook;
import com.torberel.portal.prt.service.hook.IDocumentHook;
import com.torberel.portal.prt.service.hook.IHook;
import com.torberel.portal.prt.service.hook.IResponseHook;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.util.html.HtmlAttributeContainer;

/**
 * Holds no instance fields, so all per-request state travels in the request, response and hook
 * objects passed to each method.
 */
public class PortalRequestManager implements IPortalRequestManager {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static PortalRequestManager mm_instance = null;
    
    public static final Location location = SAPLogger.LOC_POM;
    /**
     * Key under which enrichPortalComponentRequest stores the portal request; the three-argument
     * dispatch overloads and callPortalComponent read it back and cast it to IPortalRequest.
     */
    public static final String PORTAL_REQUEST = IPortalRequest.class.getName();
    /**
     * Key for the portal response, stored next to the portal request when the component request is
     * enriched.
     */
    public static final String PORTAL_RESPONSE = IPortalResponse.class.getName();

    /**
     * Workplace property read after rendering; "yes" (any case) turns the thread flag on,
     * "iViewDependent" defers the decision to a check of every POM node, and any other value
     * leaves it off.
     */
    private static final String WORKPLACE_PORPERTY_XHTMLCOMPLIAMNCE = "xhtml.compliant";
    /**
     * Same scheme as the XHTML property; a positive result here also sets the XHTML flag.
     */
    private static final String WORKPLACE_PORPERTY_HTML5COMPLIAMNCE = "html5.compliant";

    /**
     * This methode creates only one instance.
     * 
     * @return The unique PortalRequestManager.
     */
    public static PortalRequestManager getInstance() {
        // Fast path: once the instance exists, callers return it without taking the class lock.
        if (mm_instance == null) {
            //synchronized makes the method threadsafe
            synchronized (PortalRequestManager.class) {
                // Checked again under the lock so two threads that both saw null still create only
                // one instance.
                if (mm_instance == null) {
                    mm_instance = new PortalRequestManager();
                }
            }
        }

        return mm_instance;
    }

    /**
     * Private comstructor
     */
    private PortalRequestManager() {
    }

    /**
    * @see com.torberel.portal.prt.connection.IPortalRequestManager#dispatchRequest(com.torberel.portal.prt.pom.INode, com.torberel.portal.prt.component.IPortalComponentRequest, com.torberel.portal.prt.component.IPortalComponentResponse, com.torberel.portal.prt.connection.IContentExceptionHandler)
    */
    public void dispatchRequest(INode aNode, IPortalComponentRequest request, IPortalComponentResponse response, IContentExceptionHandler contentExceptionHandler) throws PortalRequestManagerException {

        // Receives the node that was on the request before this dispatch, so it can be put back
        // afterwards.
        INode node = null;

        try {
            // Saved before the swap; the finally block restores it on success and on failure. A
            // nested dispatch therefore leaves the caller's node in place.
            node = request.getNode();
            request.setNode(aNode);
            if (SAPLogger.isLevelActive(location, 300)) {
                location.infoT("Dispatch request at node " + aNode.getNodeName() + " " + toString());
            }
            // callPortalComponent reads its target from request.getNode(), which is why setNode
            // must come first.
            callPortalComponent(request, response, contentExceptionHandler);
        }
        catch (Exception e) {
            // Only failures that callPortalComponent did not already hand to the exception handler
            // reach here, such as a failing document hook or a handler that throws; they are
            // wrapped and rethrown to the caller.
            PortalRequestManagerException prmException = new PortalRequestManagerException(e);
            if (SAPLogger.isLevelActive(location, 400)) {
                location.traceThrowableT(400, "Can't dispatch request at node " + aNode.getNodeName() + " " + toString(), prmException);
            }
            throw prmException;
        }
        finally {
            // Runs even when the node was null beforehand, so the request ends up exactly as it
            // was passed in.
            request.setNode(node);
        }
    }

    /*(non-Javadoc)
    * @see com.torberel.portal.prt.connection.IPortalRequestManager#dispatchRequest(com.torberel.portal.prt.pom.INode, com.torberel.portal.prt.component.IPortalComponentRequest, com.torberel.portal.prt.component.IPortalComponentResponse)
    */
    public void dispatchRequest(INode aNode, IPortalComponentRequest request, IPortalComponentResponse response) throws PortalRequestManagerException {
        // there is always an available exhandler pulled from the request
        IPortalRequest portalRequest = (IPortalRequest) request.getValue(PORTAL_REQUEST);
        // Relies on the portal request stored under PORTAL_REQUEST by
        // enrichPortalComponentRequest; the handler it carries is then used for every failure in
        // this dispatch.
        IContentExceptionHandler exHandler = portalRequest.getContentExceptionHandler();
        // Delegates so the node swap and restore apply here as well.
        dispatchRequest(aNode, request, response, exHandler);

    }

    /** 
     * Calls a Portal Component with the passed request context.
     * Exceptions thrown by the component are passed to the exception handler;
     * the component end of the document hook is applied in all cases.
     * @param request
     * @param response
     * @param contentExceptionHandler
     */
    private void callPortalComponent(IPortalComponentRequest request, IPortalComponentResponse response, IContentExceptionHandler contentExceptionHandler) {

        // Read once and reused for every info trace in this call.
        final boolean isInfoActive = SAPLogger.isLevelActive(location, 300);
        if (isInfoActive) {
            location.infoT("callPortalComponent(request,response,contentExceptionHandler) - enter " + toString());
        }
        try {
            final INode node = request.getNode();
            // Only component nodes get the component-level document hook calls, code 6 before
            // servicing and code 7 afterwards; other node types are serviced without them.
            final boolean isComponent = (node.getNodeType() == NodeType.COMPONENT_NODE);
            final IPortalComponent component = node.getComponent();
            node.getPortalNode();
            IPortalRequest portalRequest  = (IPortalRequest)request.getValue(PORTAL_REQUEST);    
            // May be null; every use below checks it first.
            IDocumentHook docHook = (IDocumentHook)portalRequest.getHook(HookType.HT_DOCUMENTHOOK);
            // Decides the path below: with a context the component is serviced through a request
            // dispatcher, without one it is called directly.
            final IPortalComponentContext context = request.getComponentContext();
            
            if (isComponent) {
	            if (docHook != null) {
	                // Runs before the inner try, so a failure here skips servicing and the closing
	                // hook and propagates to dispatchRequest, which wraps it.
	                docHook.doDocumentHook(6, request, response);
	            }
	            if (isInfoActive) {
	                location.infoT("service() on class " + component.getClass().getName());
	            }
            }
            else if (isInfoActive) {
                location.infoT("service() on node " + node);
            }
            try {
               // hook with IHookType.RESPONSE_HOOK
               IHook responseHook = portalRequest.getHook(HookType.HT_RESPONSEHOOK);
               // Defaults to the original response; a response hook may substitute its own
               // response, which the component then writes to.
               IPortalComponentResponse realResponse = response;
            // hook with IHookType.COMPONENT_HOOK
              HookStatus status = HookStatus.HS_OK;
            	//check for Hook with IHookType.RESPONSE_HOOK
              if (responseHook instanceof IResponseHook)
              		realResponse = ((IResponseHook)responseHook).getResponseHook(request, response);
              // A component hook can veto servicing: any status other than HS_OK skips the service
              // call, but responseHookDone still runs.
              IHook componentHook = portalRequest.getHook(HookType.HT_COMPONENTHOOK);
              if (componentHook instanceof IComponentHook)
            		status =  ((IComponentHook)componentHook).doComponentHook(request, response);
              // the component is only serviced if the component hook allows it
              if (status == HookStatus.HS_OK) {
                  // The dispatcher is looked up by the context's application name and typed as
                  // IPortalComponent.
                  if (context != null ) {
                	  String portalModuleName = context.getApplicationName();
                	  IPortalComponent disapatchComp = (IPortalComponent)RequestDispatcherFactory.getInstance().getRequestDispatcher(portalModuleName,
                					component,IPortalComponent.class);
                	  // A missing dispatcher is raised as a PortalRuntimeException, which the
                	  // catch below hands to the exception handler like any component failure.
                	  if (disapatchComp == null)
                		  throw new PortalRuntimeException("Could not retrieve rquest dispatcher for portal component. module name: " +
                					portalModuleName + " component: " + component);
                	  // The component writes to realResponse, which is the hook's response when a
                	  // response hook is present.
                	  disapatchComp.service(request, realResponse);
                  }
                  else
                	  component.service(request, realResponse);
              }
              // Reached only when servicing did not throw; on an exception responseHookDone is not
              // called.
              if (responseHook instanceof IResponseHook)
          		((IResponseHook)responseHook).responseHookDone(request, realResponse);
            }
            catch (Exception e) {
                // The component has thrown an exception. Pass it back to
                // the client calling handlePortalComponentException()...
                handlePortalComponentException(request, response, e, "Error in service call of Portal Component", contentExceptionHandler);
            }
            finally {
                // Closes the component part on every path; a failure here is traced and swallowed
                // so it neither masks the handled exception nor reaches the caller.
                try {
                    // close the component part of the document in all cases
                    if (isComponent && docHook != null) {
                        // Code 7, which the failure trace labels COMPONENT_END, is paired with the
                        // code 6 call made before servicing, and only for component nodes.
                        docHook.doDocumentHook(7, request, response);
                    }
                }
                catch (Exception e) {
                    // Ignore this
                    if (SAPLogger.isLevelActive(location, 400)) {
                        location.traceThrowableT(400, "Calling to doDocumentHook with IDocumentHook.COMPONENT_END failed", e);
                    }
                }

            }
        }
        finally {
            // Logged on every exit, including exceptions escaping to dispatchRequest.
            location.infoT("callPortalComponent(request,response,contentExceptionHandler) - leave" + toString());
        }
    }

    /*
    * (non Javadoc)
    * @see com.torberel.portal.prt.connection.IPortalRequestManager#dispatchRequest(com.torberel.portal.prt.resource.IResource, com.torberel.portal.prt.component.IPortalComponentRequest, com.torberel.portal.prt.component.IPortalComponentResponse, com.torberel.portal.prt.connection.IContentExceptionHandler)
    */
    public void dispatchRequest(IResource aResource, IPortalComponentRequest request, IPortalComponentResponse response, IContentExceptionHandler exHandler)
        throws PortalRequestManagerException {
        boolean isInfoActive = SAPLogger.isLevelActive(location, 300);
        if (isInfoActive) {
            location.infoT("dispatchRequest(aResource,request,response,exHandler) - enter " + toString());
        }
        try {
            PortalComponentItem component = null;
            // May be null; such a resource is not treated as JSP and goes to the include branch.
            IResourceInformation ri = aResource.getResourceInformation();
            // Only resources typed "jsp" are serviced as portal components; all others, including
            // those without resource information, are included into the response.
            if (ri != null && "jsp".equals(ri.getType())) {
                // the JSP resource is wrapped as a portal component
                // and serviced through its request dispatcher
                if (aResource instanceof IJSPResource) {
                    IJSPResource jspRes = (IJSPResource) aResource;
                    if (isInfoActive) {
                        location.infoT("dispatchRequest(Resource) toJSPResouce - " + jspRes.getResourcePath() + " " + toString());
                    }
                    // get the component from the resource broker
                    component = PortalAppBroker.getJSPResourceBroker().getJSPResourceComponent(jspRes);
                    // Catches what escapes the inner block, for example an exception thrown by the
                    // handler itself, and passes it to the handler again with a more general
                    // message.
                    try {
                        // The thread's context class loader is switched to the class loader of
                        // the portal application that holds the component for the service call.
                        // The finally restores the previous loader on every path, including failures.
                        Thread currentThread = Thread.currentThread();
                        // Captured before the switch so the finally block can put it back.
                        ClassLoader previousLoader = currentThread.getContextClassLoader();
                        try {
                            ClassLoader componentLoader = component.getClassLoader();
                            currentThread.setContextClassLoader(componentLoader);
                            // The dispatcher is looked up by the component's base name and wraps
                            // the component instance from the broker.
                            IPortalComponent dispatchedComp = (IPortalComponent) RequestDispatcherFactory.getInstance().getRequestDispatcher(component.getBaseName(),
                                component.getComponentInstance(), IPortalComponent.class);
                            dispatchedComp.service(request, response);

                        }
                        catch (Exception e) {
                            // The component has thrown an exception. Pass it back to
                            // the client calling handlePortalComponentException()...
                            handlePortalComponentException(request, response, e, "Error in service call of JSP Resource", exHandler);
                        }
                        finally {
                            // Restores the loader even when servicing or handling failed, so the
                            // thread does not keep the application's loader.
                            currentThread.setContextClassLoader(previousLoader);
                        }

                    }
                    catch (Exception e) {
                        // The component has thrown an exception. Pass it back to
                        // the client calling handlePortalComponentException()...
                        handlePortalComponentException(request, response, e, "Error in service call of Resource", exHandler);
                    }
                }
            }
            else {
                try {
                    if (isInfoActive) {
                        location.infoT("dispatchRequest(Resource) toRegularResource - calling response.include " + toString());
                    }
                    // Non-JSP resources are written into the response by include rather than
                    // through a component dispatcher.
                    response.include(request, aResource);
                }
                catch (Exception e) {
                    handlePortalComponentException(request, response, e, "Error in service call of Resource", exHandler);
                }
            }
        }
        catch (Exception e) {
            PortalRequestManagerException prmException = new PortalRequestManagerException(e);
            if (SAPLogger.isLevelActive(location, 400)) {
                // Falls back to the resource's string form when it carries no resource
                // information.
                location.traceThrowableT(400, "Can't dispatch request for resoure " + (aResource.getResourceInformation() != null ? aResource.getResourceInformation().getSource() : String.valueOf(aResource)) + " " + toString(), prmException);
            }
            throw prmException;
        }
        finally {
            // Logged on every exit path, including the rethrow above.
            if (isInfoActive) {
                location.infoT("dispatchRequest(aResource,request,response,exHandler) - leave " + toString());
            }
        }
    }

    /*(non-Javadoc)
    * @see com.torberel.portal.prt.connection.IPortalRequestManager#dispatchRequest(com.torberel.portal.prt.resource.IResource, com.torberel.portal.prt.component.IPortalComponentRequest, com.torberel.portal.prt.component.IPortalComponentResponse)
    */
    public void dispatchRequest(IResource aResource, IPortalComponentRequest request, IPortalComponentResponse response) throws PortalRequestManagerException {
        // Like the node overload, this relies on the portal request stored in the component
        // request by enrichPortalComponentRequest.
        IPortalRequest portalRequest = (IPortalRequest) request.getValue(PORTAL_REQUEST);
        // there is always an available exhandler pulled from the request
        IContentExceptionHandler exHandler = portalRequest.getContentExceptionHandler();
        dispatchRequest(aResource, request, response, exHandler);
    }

    /**
     * Returns the request's final response-clean status, and false after a redirect. Cleanup in
     * the finally block runs on every path, including the redirect return and handled errors.
     */
    public boolean runRequestCycle(IPortalRequest portalRequest, IPortalResponse portalResponse) throws PortalRequestManagerException {
    	
    	boolean isInfoActive = SAPLogger.isLevelActive(location, 300);
        String rootContextName = portalRequest.getRootContextName();
        
    	if (isInfoActive) {
            location.infoT("runRequestCycle() - enter for  " + rootContextName + " " + toString());
        }
        // create the request
        PortalComponentRequest request = new PortalComponentRequest(portalRequest);
        // The component response is bound to the component request, which it receives at
        // construction.
        PortalComponentResponse response = new PortalComponentResponse(portalResponse, request);
        // Must run before any dispatch, because the three-argument dispatch overloads and the hook
        // lookups read the stored portal request back.
        enrichPortalComponentRequest(request, portalRequest, portalResponse);
        // now the creation of the root context
        String requestName = null;
        // Track which document hooks already ran, so the error path adds the document begin or end
        // only when it is still missing.
        boolean hookDocBeginApplied = false;
        boolean hookDocEndApplied = false;
        // Cast to PortalNode for createComponentNode and processEventQueue, which this method uses
        // on it.
        PortalNode portalNode = (PortalNode)request.getPortalNode();
        // May be null; the normal path checks it before each call.
        IDocumentHook docHook = (IDocumentHook)portalRequest.getHook(HookType.HT_DOCUMENTHOOK);
        // The outer try only guarantees cleanup; failures inside the cycle are handled by the
        // inner catch.
        try {
        	try {
        	// Set first so context creation and the later dispatch see the portal node as the
        	// current node.
        	request.setNode(portalNode);
        	IPortalComponentContext rootContext = PortalComponentContextFactory.getInstance().getPortalComponentContext(portalRequest.getRootContextName(), request, true);
            String monCompName = null;
        	// The root component node is named after the root context's name and attached to the
        	// tree below.
        	INode rootComponentNode = portalNode.createComponentNode(rootContext.getContextName(), rootContext);
        	request.start();
            if (isInfoActive) {
                location.infoT("runRequestCycle() - REQUEST_PHASE_BEFORE_CONTENT " + toString());
            }
            // Phase 1, traced as REQUEST_PHASE_BEFORE_CONTENT, covers tree setup and event
            // handling.
            request.setRequestCyclePhase((short) 1);
        	try {
                // the render mode is delivered via the portal request
                if (rootComponentNode.getNodeMode() == NodeMode.DEFAULT_MODE) {
                    NodeMode renderMode = portalRequest.getRenderMode();
                    rootComponentNode.setNodeMode(renderMode);
                }
                portalNode.addChildNode(rootComponentNode);
        	}
        	catch (PortalOMException poe) {
        		// Wrapped so the inner catch hands it to the exception handler like any other
        		// failure in the cycle.
        		throw new PortalRequestManagerException(poe); 
        	}
        	
            // the last step in this phase is to process on the
            // portal node
            portalNode.processEventQueue();
            // add the event handling
            IPortalRequestEvent requestEvent = request.getRequestEvent();
            // The request event is fired on its target's portal node; the queue is then processed
            // again so that events raised by it are handled before content output.
            if (requestEvent != null) {
            	// the event target might be null
            	INode requestEventTarget = requestEvent.getTarget();
            	if (requestEventTarget != null) {
            		requestEventTarget.getPortalNode().fireEventOnNode(requestEvent, requestEventTarget);
            	}
            }
            // overall process the event queue.
            portalNode.processEventQueue();
            
            // check for reidrection here
            String redirect = request.getRedirectURL();
            // Content is rendered only when no redirect was set during event handling.
            if (redirect == null ) {
	            // A response that is no longer clean after event handling skips the content phase
	            // entirely.
	            if (request.isResponseClean()) {
                     if (isInfoActive) {
                         location.infoT("runRequestCycle() - REQUEST_PHASE_CONTENT " + toString());
                     }
                     // Phase 2, traced as REQUEST_PHASE_CONTENT.
                     request.setRequestCyclePhase((short) 2);
//	               startup the output of the document
	            if (docHook != null) {
	                   // Code 1, which the error path's trace labels DOCUMENT_BEGIN, starts the
	                   // document output.
	                   docHook.doDocumentHook(1, request, response);
	                   // Set only after the hook returns, so if it throws, the error path calls it
	                   // once more while the response is still clean.
	                   hookDocBeginApplied = true;
	            }
	                    // Checked again because the begin hook ran since the previous check.
	                    if (request.isResponseClean()) {
                            // Renders the whole tree by dispatching at the portal node; the
                            // dispatch restores the node afterwards.
                            dispatchRequest(portalNode, request, response);
                            if (docHook != null) {
                                // Code 10, labelled DOCUMENT_END in the error path's trace, closes
                                // the document after all content is written.
                                docHook.doDocumentHook(10, request, response);
                                hookDocEndApplied = true;
                            }
                            
                            if (isInfoActive) {
                                location.infoT("runRequestCycle() - REQUEST_PHASE_AFTER_CONTENT " + toString());
                            }
                            // Phase 3, traced as REQUEST_PHASE_AFTER_CONTENT, only fires the
                            // after-content event.
                            request.setRequestCyclePhase((short) 3);
                            try {
                                BasicEvent onAfterContentEvent = new BasicEvent(EventType.AFTER_CONTENT_EVENT, false);
                                // Preorder traversal: the portal node receives the event first,
                                // then each child before its own children.
                                traverseAndFire(onAfterContentEvent, portalNode, true);
                            }
                            catch (PortalOMException poe) {
                                throw new PortalRequestManagerException(poe);
                            }
                        }
	        }
            } // end the case when there was redirect activity in the request cycle.
            else {
                // The redirect is sent only on a clean response; otherwise the method falls
                // through and returns false without the compliance checks.
                if (request.isResponseClean()) {
                	                    
	                request.getServletResponse(true).sendRedirect(redirect);
                    return false;
	            }
            }
           
            boolean isResponseClean = request.isResponseClean();
            
			if (isResponseClean) {
//	        	   read the HTML version property
				String xhtmlCompliantPropertyValue = ResourceManager.getInstance().getWorkplaceProperty(WORKPLACE_PORPERTY_XHTMLCOMPLIAMNCE);
	        	   // equalsIgnoreCase is false for a null property, so a missing property leaves
	        	   // the flag off.
	        	   boolean flag = "yes".equalsIgnoreCase(xhtmlCompliantPropertyValue);
	        	   if (!flag && "iViewDependent".equalsIgnoreCase(xhtmlCompliantPropertyValue)){
	        		   // With "iViewDependent", the flag is true only if every node below the
	        		   // portal node carries an "isXHTMLCompliant" value.
	        		   flag = traversePomForAnExtendedHTMLComplaint(request, "isXHTMLCompliant");
	        	   }
	        	   if (flag) {
                        // Marks the current thread, not the request.
                        HtmlAttributeContainer.addIsThreadXHTMLCompliant(true);
                   }
	        	   
	        	   String html5CompliantPropertyValue = ResourceManager.getInstance().getWorkplaceProperty(WORKPLACE_PORPERTY_HTML5COMPLIAMNCE);
	        	   // Reuses the flag for HTML5; the XHTML result above is already recorded on the
	        	   // thread.
	        	   flag = "yes".equalsIgnoreCase(html5CompliantPropertyValue);
	        	   if (!flag && "iViewDependent".equalsIgnoreCase(html5CompliantPropertyValue)){
	        		   flag = traversePomForAnExtendedHTMLComplaint(request, "isHTML5Compliant");
	        	   }
	        	   if (flag) {
                        // HTML5 compliance also sets the XHTML flag, so a page marked HTML5 is
                        // always marked XHTML as well.
                        HtmlAttributeContainer.addIsThreadHTML5Compliant(true); 
                        HtmlAttributeContainer.addIsThreadXHTMLCompliant(true);
                   }
			}	         
            // return the real status
            return isResponseClean;
        	}
        	catch (Exception e) {
        		// might be enforced to write the document start
        		if (!hookDocBeginApplied && request.isResponseClean()) {
                    // Writes the document start if nothing has been written yet, so the handler's
                    // output lands inside a started document; a failure is traced and ignored.
                    try {
        		        docHook.doDocumentHook(1, request, response);
                    }
                    catch (Exception ex) {
                        if (SAPLogger.isLevelActive(location, 400)) {
                            location.traceThrowableT(400, "Calling to doDocumentHook with IDocumentHook.DOCUMENT_BEGIN failed", ex);
                        }
                    }
        		}
                // Non-runtime exceptions are wrapped before reaching the handler.
                handleRequestException(request, response, e, portalRequest.getContentExceptionHandler());
                // finish the output of the document, if this was not yet done before
                if (!hookDocEndApplied && request.isResponseClean()) {
                    // Closes the document only if the normal path did not, and only while the
                    // response is still clean; a failure is traced and ignored.
                    try {
                          docHook.doDocumentHook(10, request, response);
                    }
                    catch (Exception ex) {
                        if (SAPLogger.isLevelActive(location, 400)) {
                            location.traceThrowableT(400, "Calling to doDocumentHook with IDocumentHook.DOCUMENT_END failed", ex);
                        }
                    }
        		}
        		// After handling, the cleanliness status decides the result.
        		return request.isResponseClean();
        	}
        } // try
        finally {
            // at the end shut down the response explicitly. 
            portalResponse.close();
          
            // In case that the async include is working we need to postpone the 
            // object destruction related to this request wrapper.
            boolean valid = AsyncIncludeHelper.isPostponingDestructionForRequestsNeeded(portalRequest);
            // The marker is stored only when postponing is needed, and it is put on the request
            // before portalRequest.end and request.end run.
            if (valid) {
                request.putValue("com.sap.portal.prt.async.BUILD_REQUEST_WRAPPER", (valid?Boolean.TRUE:Boolean.FALSE));
            }

            //end the portal request
            portalRequest.end(request);
            // end the component requst
            request.end();
            // The response is destroyed last, after both requests have ended.
            response.destroy();
            if (isInfoActive) {
                location.infoT("runRequestCycle() - leave " + toString());
                    }			
        }

    }

    /**
     * @param request
     * @param TypeOfHtmlVersion the node value key to look for
     * @return true if all nodes below the portal node carry the given key
     */
    private boolean traversePomForAnExtendedHTMLComplaint(IPortalComponentRequest request, String TypeOfHtmlVersion) {
    	
    	// Inside runRequestCycle, the request's node is back to the portal node set at the start
    	// of the cycle, since dispatchRequest restores it.
    	INode portalNode = request.getNode().getPortalNode();
		// true exempts the root itself, so only nodes below it must carry the key.
		boolean flag = isValueExistInAllPomNodes(portalNode, true, TypeOfHtmlVersion);
		return flag;
	}
    /**
     * traverse recoursively the pom and return true only if every node (except the portal node itself) has a value for the given key
     * @param node
     * @param isPortalNode
     * @param key
     * @return
     */
    private boolean isValueExistInAllPomNodes(INode node, boolean isPortalNode,String key) {
		// Only presence matters: any non-null value counts, whatever its content.
		boolean currNodeXHTMLComplaint = node.getValue(key) != null;
		// A non-root node without the key fails the whole check at once.
		if (!isPortalNode && currNodeXHTMLComplaint == false) {
            return false;
        }
		INodeList childNodes = node.getChildNodes();
		// A null child list counts as no children, so a leaf that carries the key yields true.
		int length = childNodes != null ? childNodes.getLength() : 0;
		boolean childComplient = false;
		// Stops at the first failing subtree. Example: a portal node with two children, where the
		// first has the key and the second does not, returns false after visiting the second; a
		// portal node without children returns true.
		for (int i = 0 ; i < length ; i++) {
			childComplient = isValueExistInAllPomNodes(childNodes.item(i), false,key);
			if (childComplient == false) {
				return false;
			}
		}
		return true;
	}
	/**
     * @param request
     * @param portalResponse
     * enrich the component request with the portal request/response objects
     * and the cluster node name.
     */
    private void enrichPortalComponentRequest(PortalComponentRequest request, IPortalRequest portalRequest, IPortalResponse portalResponse) {
        request.putValue(PORTAL_REQUEST, portalRequest);
        request.putValue(PORTAL_RESPONSE, portalResponse);        
        // Also stores the cluster node name reported by ServiceFrameContext under
        // "cluster.node.name".
        request.putValue("cluster.node.name", ServiceFrameContext.getInstance().getClusterNodeName());
    }

    /** 
     * @param event
     * @param node
     */
    private void traverseAndFire(IEvent event, INode node, boolean preorder) {
        // preorder chooses whether a node fires before or after its children; each node fires
        // through its own portal node.
        if (preorder) {
            node.getPortalNode().fireEventOnNode(event, node);
        }
        INodeList children = node.getChildNodes();
        // A null child list ends recursion at that node.
        if (children != null) {
            for (int i=0;i<children.getLength();i++) {
                traverseAndFire(event, children.item(i), preorder);
            }
        }
        if (!preorder) {
            node.getPortalNode().fireEventOnNode(event, node);
        }

    }
    
    /**
	 * @param request
	 * @param response
	 * @param e
	 * @param exHandler
	 */
	private void handleRequestException(
			IPortalComponentRequest request,
			IPortalComponentResponse response,
			Throwable e,
			IContentExceptionHandler exHandler)
            throws PortalRuntimeException {
            // Its enter and leave traces carry the name handlePortalComponentException.
            boolean isInfoActive = SAPLogger.isLevelActive(location, 300);
            if (isInfoActive) {
                location.infoT("handlePortalComponentException(request,response,e,message,exHandler) - enter");
            }
            try {
		        // Always traced at level 300 with the exception, before delegation.
		        location.traceThrowableT(300, "PortalRuntimeException Caught by PRT Framework. Exception Handling is delegated to the exception handler ", e);
            	// Runtime exceptions are passed as they are; any other Throwable is wrapped, so
            	// the handler only receives PortalRuntimeException here.
            	if (e instanceof PortalRuntimeException) 
					exHandler.handlePortalRuntimeException(request, response, (PortalRuntimeException)e);
            	else {
            		//is not a runtime exception. created a portal runtime exception
        		    PortalRuntimeException prte = new PortalRuntimeException(e);
            		exHandler.handlePortalRuntimeException(request, response, prte);
					
            	}            		
        		
            } 
            finally {
                if (isInfoActive) {
                    location.infoT("handlePortalComponentException(request,response,e,message,exHandler) - leave");
                }
            }
        }
    
    
    /** 
     * @param request
     * @param response
     * @param e
     * @param message
     * @param exHandler
     * @throws PortalRuntimeException
     */
    private void handlePortalComponentException(IPortalComponentRequest request, IPortalComponentResponse response, Throwable e, String message, IContentExceptionHandler exHandler)
        throws PortalRuntimeException {
        boolean isInfoActive = SAPLogger.isLevelActive(location, 300);
        if (isInfoActive) {
            location.infoT("handlePortalComponentException(request,response,e,message,exHandler) - enter");
        }
        try {
            try {
                // Set before the handler runs; a failure here is traced at level 500 and does not
                // stop the handling.
                response.setStatus(-1);
            }
            catch (Exception exc) {
                // should never happen
                location.traceThrowableT(500, "Problem in handlePortalComponentException", exc);
            }
            // The caller's message describes where the failure occurred, and the original
            // exception becomes the cause.
            PortalComponentException pce = new PortalComponentException(message, e);
            pce.setDetail(request);
            // a response that is already written to is handled as a runtime exception
            if (!request.isResponseClean()) {
                // A response that already has output goes to the runtime-exception handler; a
                // clean response goes to the component-exception handler.
                exHandler.handlePortalRuntimeException(request, response, pce);
            }
            else {
                exHandler.handlePortalComponentException(request, response, pce);
            }

        }
        finally {
            if (isInfoActive) {
                location.infoT("handlePortalComponentException(request,response,e,message,exHandler) - leave");
            }
        }
    }
}

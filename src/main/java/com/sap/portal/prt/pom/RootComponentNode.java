/*
 * Turns a root component node into its own portal component. The service method rebuilds the
 * component URI for the request's node and adds the original query string. It then wraps the
 * servlet request and response and includes the target path through a request dispatcher. The
 * captured output is written into the portal response. The static getKey and getPOMPath build
 * string keys from the current thread and the node's ancestor chain, and handleEvent only logs.
 */
package com.sap.portal.prt.pom;

import com.sap.portal.prt.component.HttpRootRequestWrapper;
import com.sap.portal.prt.component.HttpRootResponseWrapper;
import com.sap.portal.prt.pom.factory.IRootComponentNodeFactory;
import com.torberel.portal.prt.component.IPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentInitContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.IPortalComponentURI;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.pom.IEvent;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.NodeMode;
import com.torberel.portal.prt.pom.NodeType;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class RootComponentNode extends ComponentNode implements IPortalComponent
{
	protected static NodeType m_nodeType = new NodeType("ROOT_COMPONENT_NODE");
	
	public static String ROOT_COMPONENT_NODE_KEY = "ROOT_COMPONENT_NODE_KEY";
	
	public static String MAIN_CYCLE_REQUEST = "com.sap.portal.prt.main_cycle_request";
	
	public RootComponentNode(com.sap.portal.prt.pom.factory.IRootComponentNodeFactory factory) {
		super(factory);
	}
	
	public com.torberel.portal.prt.pom.NodeType getNodeType() {
		return m_nodeType;
	}
	
	/**
	 * getComponent is overridden to return this node, so the component held by the superclass can
	 * only be reached through this method.
	 */
	public IPortalComponent getOriginalComponent() {
		return super.getComponent();
	}
	
	public IPortalComponent getComponent() {
		return this;
	}
	
	public IPortalComponent getComponent(NodeMode nodeMode) {
		return this;
	}
	
	public void init() {
	}
	  
	public void init(IPortalComponentInitContext context) throws PortalComponentException {
	}
	  
	public void destroy() {
	}

	public void service(IPortalComponentRequest aRequest, IPortalComponentResponse aResponse) throws PortalComponentException {

		com.torberel.portal.prt.component.IPortalComponentURI uri = aRequest.createPortalComponentURI();
		// The context name comes from the component context for the node's mode, and the mode is
		// put on the URI only when it differs from NodeMode.DEFAULT_MODE.
		uri.setContextName(getComponentContext(aRequest.getNode().getNodeMode()).getContextName()); 
		if (aRequest.getNode().getNodeMode() != NodeMode.DEFAULT_MODE) {
			uri.setNodeMode(aRequest.getNode().getNodeMode());
		}
		
		String queryString = aRequest.getServletRequest().getQueryString();
		
		// Prefixing "?" lets the string be appended straight to the URI: a query "a=1" becomes
		// "?a=1", and a missing query becomes "".
		if (queryString != null) {
			queryString = "?" + queryString;
		}
		else {
			queryString = "";
		}
		
		if (SAPLogger.isLevelActive(SAPLogger.LOC_POM, 300)) 
			SAPLogger.LOC_POM.infoT("[RootComponentNode.service] URI : " + uri.toString());

		getKey(aRequest.getNode());
		
		HttpRootRequestWrapper request = new HttpRootRequestWrapper(uri.toString() + queryString, aRequest);
		// Stores the original portal request as a request attribute, so the included target can
		// get at it through the wrapped request.
		request.setAttribute(MAIN_CYCLE_REQUEST, aRequest);
		
		HttpRootResponseWrapper response = new HttpRootResponseWrapper(aRequest.getServletResponse(false));
		ServletRequest servReq = aRequest.getServletRequest();
		String ctxtPath = (String)servReq.getAttribute("irj.contextpath");
		String path = (String)servReq.getAttribute("irj.uri");
		// Strips the context path prefix so the dispatcher gets a path relative to the context:
		// ctxtPath "/irj" and path "/irj/portal" give "/portal".
		if (ctxtPath != null){
		      path = path.substring(ctxtPath.length());
		}
		RequestDispatcher dispatcher = request.getRequestDispatcher(path);

		try {
			// Servlet and I/O failures during the include are both rethrown wrapped in
			// PortalComponentException.
			dispatcher.include(request, response);
		} catch (ServletException ex) {
			throw new PortalComponentException(ex);
		} catch (IOException ex) {
			throw new PortalComponentException(ex);
		}
		if (SAPLogger.isLevelActive(SAPLogger.LOC_POM, 300)) 
			SAPLogger.LOC_POM.infoT("[RootComponentNode.service] retrieved: \n"+ response.getData());
		aResponse.write(response.getData());
	}

	public void handleEvent(IEvent event) {
		if (SAPLogger.isLevelActive(SAPLogger.LOC_EVENTS, 300)) 
			SAPLogger.LOC_EVENTS.infoT("[RootComponentNode.handleEvent] Event Received but IGNORED: " + event.toString());
	}

	/**
	 * Joins the current thread's hash code and the POM path with "|", so a thread with hash 42 on
	 * node "c" under "b" gives "42|c.b.".
	 */
	public static String getKey(INode node) {
		StringBuffer sb = new StringBuffer();
		sb.append(Long.toString(Thread.currentThread().hashCode()));
		sb.append("|");
		sb.append(getPOMPath(node));
		return sb.toString();
	}

	/**
	 * Walks from the node up to the root and appends each name followed by ".", so the result
	 * reads leaf first: "c" under "b" under "a" gives "c.b.a.". The do-while reads the first node
	 * before any check, so node must not be null.
	 */
	public static String getPOMPath(INode node) {
		StringBuffer buffer = new StringBuffer();
		do {
			buffer.append(node.getNodeName());
			buffer.append(".");
		}while ((node = node.getParentNode()) != null);
		return buffer.toString();
	}
}

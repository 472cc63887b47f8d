/*
 * Declares, with no behavior of its own, what a component can ask of the request it is serving.
 * Several lookups are overloaded: a component context is picked with no argument, by a node mode
 * or by a URN string, and a resource is picked with or without a component name. getValue and
 * putValue read and write objects by name.
 */
package com.torberel.portal.prt.component;

import com.torberel.portal.prt.event.IPortalRequestEvent;
import com.torberel.portal.prt.event.IPortalRequestEventData;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.NodeMode;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.session.IUserContext;
import java.util.Locale;
import java.util.ResourceBundle;
import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request as a portal component sees it: its node in the portal object model, the servlet
 * request and response, parameters, events, resources and values kept for the request.
 */
public interface IPortalComponentRequest {
	IPortalComponentURI createPortalComponentURI();

	IPortalRequestEvent createRequestEvent(String name);

	/**
	 * Pairs with createRequestEventData below: make the data, fill it, then pass it here; the
	 * one-argument form takes no data at all.
	 */
	IPortalRequestEvent createRequestEvent(String name, IPortalRequestEventData data);

	IPortalRequestEventData createRequestEventData();

	ClientType getClientType();

	IPortalComponentContext getComponentContext();

	/**
	 * Same lookup as the no-argument form, but selects the context for the given node mode
	 * instead.
	 */
	IPortalComponentContext getComponentContext(NodeMode nodeMode);

	IPortalComponentContext getComponentContext(String urn);

	IPortalComponentSession getComponentSession();

	Locale getLocale();

	INode getNode();

	String getParameter(String name);

	IPortalRequestEvent getRequestEvent();

	String getRequestTheme();

	/**
	 * Unlike the two-argument form below, this one names the component whose resource is wanted.
	 */
	IResource getResource(String componentName, String resourceType, String resourceName);

	IResource getResource(String resourceType, String resourceName);

	ResourceBundle getResourceBundle();

	ServletConfig getServletConfig();

	HttpServletRequest getServletRequest();

	HttpServletResponse getServletResponse(boolean answering);

	IUserContext getUser();

	Object getValue(String name);

	boolean isResponseClean();

	void putValue(String name, Object value);

	void setNode(INode node);
}

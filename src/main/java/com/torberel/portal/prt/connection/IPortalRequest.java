package com.torberel.portal.prt.connection;

import com.torberel.portal.prt.component.ClientType;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.event.IPortalRequestEvent;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.NodeMode;
import com.torberel.portal.prt.resource.IResourceInformation;
import com.torberel.portal.prt.service.hook.HookType;
import com.torberel.portal.prt.service.hook.IHook;
import com.torberel.portal.prt.session.IUserContext;

import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A request as a connection hands it to the request manager: the servlet objects, the user, the
 * component to render and in which mode, the hooks, and how URLs back to the portal are built.
 */
public interface IPortalRequest {
	HttpServletRequest getServletRequest();

	HttpServletResponse getServletResponse();

	ServletConfig getServletConfig();

	IUserContext getUserContext();

	Locale getLocale();

	ClientType getClientType();

	/**
	 * Returns the name of the context of the component the request renders.
	 */
	String getRootContextName();

	NodeMode getRenderMode();

	/**
	 * Returns the serialized state of the portal object model the request carries, or null.
	 */
	String getExtraURLData();

	String encodeExtraData(String data);

	String getRequestTheme(IPortalComponentRequest request);

	IPortalRequestEvent getRequestEvent(IPortalComponentRequest request);

	IHook getHook(HookType type);

	IContentExceptionHandler getContentExceptionHandler();

	String createURL(INode currentNode, String contextName, INode targetNode, IPortalRequestEvent event, String serializedPOM, boolean encode);

	String createURL(INode currentNode, String contextName, INode targetNode, IPortalRequestEvent event, String mode, String serializedPOM, boolean encode);

	String createResourceURL(IResourceInformation resourceInformation);

	/**
	 * Called when the request cycle of the component request is over.
	 */
	void end(IPortalComponentRequest request);

	void destroy();
}

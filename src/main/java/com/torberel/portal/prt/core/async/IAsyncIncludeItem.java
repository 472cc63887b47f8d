/*
 * Read-only view of one ordered output slot: its text, cookies, resources, node and content type,
 * copied out by writeToParentResponse.
 */
package com.torberel.portal.prt.core.async;

import com.torberel.portal.prt.component.PortalComponentContentType;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.resource.IResource;

import java.util.List;

import javax.servlet.http.Cookie;

interface IAsyncIncludeItem
{

	StringBuffer getContent();

	List<Cookie> getCookies();

	List<IResource> getResources();
	
	INode getNode();
	
	PortalComponentContentType getContentType();
}

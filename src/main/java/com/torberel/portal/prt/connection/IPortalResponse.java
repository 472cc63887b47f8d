package com.torberel.portal.prt.connection;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.resource.IResource;

import java.io.Writer;

import javax.servlet.http.Cookie;

/**
 * The response a connection gives the request manager to write the page into.
 */
public interface IPortalResponse {
	String getContentType();

	Writer getWriter();

	void addCookie(Cookie cookie);

	/**
	 * Adds a resource (script, style sheet, ...) the page needs; false when this response does not handle it.
	 */
	boolean include(IPortalComponentRequest request, IResource resource);

	void close();

	void destroy();
}

package com.torberel.portal.prt.component;

import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.resource.IResource;
import java.io.Writer;
import javax.servlet.http.Cookie;

/**
 * The response a portal component writes its content into; it also includes other nodes and
 * resources.
 */
public interface IPortalComponentResponse {
	void addCookie(Cookie cookie);

	PortalComponentContentType getContentType();

	IPortalComponentRequest getRequest();

	Writer getWriter();

	void include(IPortalComponentRequest request, IResource resource);

	void include(IPortalComponentRequest request, INode node);

	void setContentType(PortalComponentContentType contentType);

	void setStatus(int status);

	void write(String text);
}

/*
 * Component response that writes through an IPortalResponse and registers itself on the servlet
 * request wrapper at construction. The content type comes from the portal response, defaults to
 * "text/html" and can be replaced later. The writer is fetched once, on first use. Node includes
 * go to the request manager after null checks, resource includes go to the portal response first,
 * and destroy drops the type and the portal response.
 */
package com.sap.portal.prt.component;

import com.sap.portal.prt.core.PortalRequestManager;
import com.sap.portal.prt.util.PortalServletRequestWrapper;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.PortalComponentContentType;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.connection.IPortalResponse;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.Cookie;

public class PortalComponentResponse extends AbstractComponentResponse {
  public final static Location location = SAPLogger.LOC_REQUEST;
  private PortalComponentContentType mm_type;
  private IPortalResponse mm_portalResponse;
  private IPortalComponentRequest mm_request;
  private Writer mm_writer = null;

  /**
   * The servlet request must be a PortalServletRequestWrapper; otherwise an error is logged and
   * PortalComponentException is thrown. Registration on the wrapper happens before the remaining
   * fields are set.
   */
  public PortalComponentResponse(IPortalResponse portalResponse, IPortalComponentRequest request) {
    super(request);
    mm_portalResponse = portalResponse;
    PortalServletRequestWrapper servletRequest = null;
    try {
      servletRequest = (PortalServletRequestWrapper) request.getServletRequest();
      //set the portalComponentResponse in the ServletRequest
      servletRequest.setPortalComponentResponse(this);
    } catch (ClassCastException cce) {
      SAPLogger.LOC_REQUEST.errorT(
        "Class cast exception, servlet request is not of type PortalServletRequestWrapper");
      PortalComponentException ex =
        new PortalComponentException("Servlet request is not of type PortalServletRequestWrapper");
      ex.setDetail(request);
      throw ex;

    }
    mm_request = request;
    String ctype = portalResponse.getContentType();
    if (ctype == null) {
      ctype = "text/html"; //default
    }
    mm_type = PortalComponentContentType.parse(ctype);
  }

  /**
   * Stored after the first fetch, so all writes share one writer.
   */
  public Writer getWriter() {
    if (mm_writer == null) {
      mm_writer = mm_portalResponse.getWriter();
    }
    return mm_writer;
  }

  /**
   * Goes through the overriding include below, so the portal response gets the first chance to
   * handle the resource.
   */
  public void addResource(IResource resource) {
    include(getRequest(), resource);
  }

  public void setContentType(PortalComponentContentType new_type) {
    mm_type = new_type;
  }

  public PortalComponentContentType getContentType() {
    return mm_type;
  }

  /**
   * IOException does not reach the caller; it is only traced, and only when level 400 is active.
   */
  public void write(String aString) {
    try {
      getWriter().write(aString);
    } catch (IOException ex) {
      if (SAPLogger.isLevelActive(SAPLogger.LOC_REQUEST, 400)) {
        PortalComponentException pce = new PortalComponentException("Can't write into the response", ex);
        SAPLogger.LOC_REQUEST.traceThrowableT(400, "[ write(String aString) ] " + toString(), pce);
      }
    }
  }
  public void addCookie(Cookie cookie) {
    mm_portalResponse.addCookie(cookie);
  }

  /**
   * Rejects a null node, and a node with no portal node, each with a PortalComponentException
   * carrying the request, before dispatching with this response.
   */
  public void include(IPortalComponentRequest aRequest, INode aNode) {
    if (aNode == null) {
      PortalComponentException ex = new PortalComponentException("Could not include a null node");
      ex.setDetail(aRequest);
      throw ex;
    }
    if (aNode.getPortalNode() == null) {
      PortalComponentException ex =
        new PortalComponentException("Could not include a node which is not in the POM");
      ex.setDetail(aRequest);
      throw ex;
    }
    PortalRequestManager.getInstance().dispatchRequest(aNode, aRequest, this);
  }

  @Override
  public void include(IPortalComponentRequest aRequest, IResource aResource) {
    // fall back to the default include when the portal response does not handle the resource
    if (!mm_portalResponse.include(aRequest, aResource))
      super.include(aRequest, aResource);
  }

  /**
   * Clears only the type and the portal response; the stored writer and request are kept, so
   * getWriter still returns a writer fetched earlier.
   */
  public void destroy() {
    mm_type = null;
    mm_portalResponse = null;
  }
}

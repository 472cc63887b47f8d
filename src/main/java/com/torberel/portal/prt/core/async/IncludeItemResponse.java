/*
 * Collects the output of one included item in memory rather than sending it to the client. Text
 * goes into a StringWriter, while cookies and script or stylesheet resources go into lists that
 * callers read back through getters. include dispatches resources by type: page files are read and
 * written inline, and JSP resources and nodes are handed to the request manager with this object
 * as the response. Applets and images are rendered as HTML elements. addResource goes through the
 * same include using the stored request.
 */
package com.torberel.portal.prt.core.async;

import com.sap.portal.prt.component.AbstractComponentResponse;
import com.sap.portal.prt.core.PortalRequestManager;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.PortalComponentContentType;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.resource.IResourceInformation;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.util.html.HtmlApplet;
import com.torberel.portal.prt.util.html.HtmlImage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;

class IncludeItemResponse extends AbstractComponentResponse {

	/**
	 * In-memory sink for all text; write, dispatched JSPs and the applet and image branches of
	 * include end up here, and callers read it through getWriter.
	 */
	private Writer mm_writer = new StringWriter();

	/**
	 * addCookie only appends here, and getCookies returns this same list rather than a copy.
	 */
	private List<Cookie> mm_cookies = new ArrayList<Cookie>();
	
	/**
	 * Script and css resources found by include; getResources hands out this live list.
	 */
	private List<IResource> mm_resources = new ArrayList<IResource>();
	
	private IPortalComponentRequest mm_request;
	
	private PortalComponentContentType mm_contentType;
	
	/**
	 * The request is kept both in the superclass and in this field, and getRequest returns the
	 * field.
	 */
	public IncludeItemResponse(IPortalComponentRequest request) {
		super(request);
		this.mm_request = request;
	}
	
	public void addCookie(Cookie aCookie) {
	  mm_cookies.add(aCookie);
	}
  
	public void addResource(IResource aResource) {
		this.include(this.mm_request, aResource);
	}

	/**
	 * An IOException is traced and swallowed, so callers never see a failed write.
	 */
	public void write(String characters) {
		try {
			mm_writer.write(characters);
		} catch (IOException e) {
			SAPLogger.LOC_ASYNC.traceThrowableT(400, "[async] Couldn't perform write to response", e);
		}
	}

    public Writer getWriter() {
        return mm_writer;
    }

    /* (non-Javadoc)
     * @see com.torberel.portal.prt.component.IPortalComponentResponse#include(com.torberel.portal.prt.component.IPortalComponentRequest, com.torberel.portal.prt.resource.IResource)
     */
    @Override
    public void include(IPortalComponentRequest aRequest, IResource aResource) {
    	// The type string picks one branch below; a type that matches none of them writes nothing.
    	IResourceInformation ri = aResource.getResourceInformation();
		String rt = ri.getType();
		// scripts and stylesheets are collected and emitted later, not written inline
		if (rt.equalsIgnoreCase("script") || rt.equalsIgnoreCase("css")) {
			mm_resources.add(aResource);
		} else if (rt.equals("page")) {
			File includeFile = new File(ri.getSource());
			// getSource is treated as a filesystem path; a missing file is skipped without any log
			// entry.
			if (includeFile.exists()) {
				FileInputStream etf_inputStream = null;
				try {
					etf_inputStream = new FileInputStream(includeFile);
					BufferedInputStream bfs = new BufferedInputStream(etf_inputStream);
					ByteArrayOutputStream bfs_Buffer = new ByteArrayOutputStream();
					byte[] byteArray = new byte[8192];
					int readCount = 0;

					// Copies in 8192-byte chunks until read returns -1. toString then decodes all
					// bytes at once with the platform default charset, so a multibyte character
					// split across two chunks stays intact.
					while ((readCount = bfs.read(byteArray)) > 0) {
						bfs_Buffer.write(byteArray, 0, readCount);
					}
					write(bfs_Buffer.toString());
				} catch (IOException e) {
					SAPLogger.LOC_ASYNC.traceThrowableT(400, "[async] exception in include(IPortalComponentRequest, IResource): resource " + ri.getURL(aRequest) + " couldn't be included", e);
				} finally {
					// Closing the FileInputStream releases the file; the BufferedInputStream
					// wrapper holds only a buffer.
					if (etf_inputStream != null) {
						try {
							etf_inputStream.close();
						} catch (IOException e) {
							SAPLogger.LOC_ASYNC.traceThrowableT(400, "[async] exception in closing FileInputStream for resource in include(IPortalComponentRequest, IResource)" + "resource " + ri.getURL(aRequest) + " couldn't be included", e);
						}
					}
				}
			}
		} else if (rt.equalsIgnoreCase("jsp")) {
			// The JSP gets this object as its response, so its output lands in mm_writer.
			PortalRequestManager.getInstance().dispatchRequest(aResource, aRequest, this);
		} else if (rt.equalsIgnoreCase("applet")) {
			HtmlApplet customApplet = new HtmlApplet();
			// The URL is built from the stored request, not from aRequest; the image branch does
			// the same.
			customApplet.setClass(ri.getURL(getRequest()));
			customApplet.output(getWriter());
		} else if (rt.equalsIgnoreCase("image")) {
			HtmlImage ig = new HtmlImage();
			ig.setSrc(ri.getURL(getRequest()));
			ig.output(getWriter());
		}
	}

	/**
	 * Rejects a null node, or a node with no portal node, by throwing PortalComponentException
	 * carrying the request. Otherwise it dispatches with this object as the response.
	 */
	public void include(IPortalComponentRequest aRequest, INode aNode) {
		if (aNode == null) {
			PortalComponentException pce = new PortalComponentException("[async] Could not include a null node");
			pce.setDetail(aRequest);
			throw pce;
		}
		if (aNode.getPortalNode() == null) {
			PortalComponentException pce = new PortalComponentException("[async] Could not include a node which is not in the POM");
			pce.setDetail(aRequest);
			throw pce;
		}
		PortalRequestManager.getInstance().dispatchRequest(aNode, aRequest, this);
	}

    public void setContentType(PortalComponentContentType aContentType) {
		mm_contentType = aContentType;
	}

	/**
	 * Null until setContentType is called.
	 */
	public PortalComponentContentType getContentType() {
		return mm_contentType;
	}

	@Override
	public IPortalComponentRequest getRequest() {
		return mm_request;
	}

	public List<Cookie> getCookies() {
		return mm_cookies;
	}

	public List<IResource> getResources() {
		return mm_resources;
	}
}

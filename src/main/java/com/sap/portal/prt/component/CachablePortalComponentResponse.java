/*
 * Buffers a portal component's output in memory instead of sending it to a client. Text goes into
 * a string writer drawn from a shared buffer pool, cookies are kept in a vector, and script and
 * css resources are queued in a second vector, for callers to collect through getContent,
 * getCookies and getResources. The include methods send nodes and jsp resources to the request
 * manager with this object as the target response, so their output lands in the same writer. Page
 * files are copied into the writer, and applet and image resources become HTML tags. A response
 * built from a parent takes the parent's content type and request.
 */
package com.sap.portal.prt.component;

import com.sap.portal.prt.core.PortalRequestManager;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.PortalComponentContentType;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.resource.IResourceInformation;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.util.SmartStringWriter;
import com.torberel.portal.prt.util.StringBufferPool;
import com.torberel.portal.prt.util.html.HtmlApplet;
import com.torberel.portal.prt.util.html.HtmlImage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import javax.servlet.http.Cookie;

/**
 * The CachablePortalComponentResponse is a PRT component specific implementation of a response where
 * the response string is stored in a local smart writer, and the other response resources are
 * stored in local vectors.
 * 
 */
public class CachablePortalComponentResponse implements IPortalComponentResponse
{
    private SmartStringWriter mm_writer;
    private IPortalComponentRequest mm_request;
    private Vector mm_cookies; 
    private Vector mm_resources;
    private PortalComponentContentType mm_contentType;
    /**
     * Stays 1 until setStatus is called.
     */
    private int mm_responseStatus = 1;
    private IPortalComponentResponse mm_parentResponse = null;
    private boolean mm_runtimeConversionResponse = true;
    
    /**
     * Static, so every instance's writer borrows its buffers from this one pool.
     */
    private static StringBufferPool BUFFER_POOL =
        StringBufferPool.createInstance("com.sap.portal.runtime.pool.portal_cache_response", 0, 0, 128);
        
        
    public CachablePortalComponentResponse (PortalComponentContentType contentType, IPortalComponentRequest request)
    {
        mm_contentType = contentType;
        mm_request = request;
        // The anonymous subclass overrides getStringBufferPool so that this writer uses
        // BUFFER_POOL.
        mm_writer = new SmartStringWriter () {
            protected StringBufferPool getStringBufferPool () 
            { 
                return BUFFER_POOL;
            }
        };
        mm_cookies = new Vector();
        mm_resources = new Vector ();
    }
    
    /**
     * The parent's content type and request are read once, here; the parent reference is kept only
     * for getParentResponse.
     */
    public CachablePortalComponentResponse (IPortalComponentResponse parentResponse)
    {
        this (parentResponse.getContentType(), parentResponse.getRequest());
        mm_parentResponse = parentResponse;
    }

    public void setRuntimeConversionResponse (boolean conversionResponse)
    {
        mm_runtimeConversionResponse = conversionResponse;
    }
    
    public boolean getRuntimeConversionResponse ()
    {
        return mm_runtimeConversionResponse;
    }
    
    /**
     * Routed through include with the stored request, so script and css resources are queued while
     * the other types are rendered into the writer at once.
     */
    public void addResource (IResource resource)
    {
        include (mm_request, resource);
    }
    
    public IPortalComponentRequest getRequest ()
    {
        return mm_request;
    }
    
    public Writer getWriter()
    {
        return mm_writer;
    }

    public void addCookie(Cookie cookie)
    {
        mm_cookies.add (cookie);
    }

    /**
     * Holds everything written so far, including output that dispatched includes wrote into this
     * response.
     */
    public String getContent ()
    {
        return mm_writer.toString();
    }
    /**
     * The IOException is wrapped in the unchecked PortalComponentException, so callers need no
     * checked handling.
     */
    public void write (String s) 
    {
        try {
            mm_writer.write (s);
        }
     	catch (IOException e) {
     		throw new PortalComponentException (e);
     	}
    }
    
    public void include(IPortalComponentRequest aRequest, INode includeNode)
    {
        // Both checks throw before any dispatch and attach the request as the exception detail; a
        // node whose getPortalNode is null is rejected the same way as a null node.
        if (includeNode == null) {
     		PortalComponentException ex = new PortalComponentException ("Could not include a null node");
     		ex.setDetail (aRequest);
     		throw ex;
        }
        if (includeNode.getPortalNode() == null) {
     		PortalComponentException ex = new PortalComponentException ("Could not include a node which is not in the POM");
     		ex.setDetail (aRequest);
     		throw ex;
        }
        
        // do a dispatch at the request manager
        PortalRequestManager.getInstance().dispatchRequest (includeNode, aRequest, this);
    }
    
    public void include(IPortalComponentRequest aRequest, IResource resource)
    {
        IResourceInformation ri = resource.getResourceInformation ();
        String resourceType = ri.getType ();
        
        // Only "page" is matched case-sensitively; "Script", "CSS", "JSP", "Applet" and "IMAGE"
        // all match their branches, but "PAGE" matches none. A type that matches no branch is
        // ignored without output or error.
        if (resourceType.equalsIgnoreCase ("script") || resourceType.equalsIgnoreCase ("css"))
        {
            mm_resources.add (resource);
        }
        else
        if (resourceType.equals ("page"))
        {
           // The resource source is treated as a file path; a missing file is skipped silently.
           File file = new File (ri.getSource ());
           if (file.exists ())
           {
           		try
           		{
           		    FileInputStream fis = new FileInputStream (file);
           			BufferedInputStream bis = new BufferedInputStream (fis);
           			ByteArrayOutputStream buffer = new ByteArrayOutputStream ();
           			int readCount = 0;
           			byte[] bytes = new byte[1024];
           			
           			// Reads 1024-byte chunks until read returns -1 at end of file, e.g. a
           			// 2500-byte file takes reads of 1024, 1024 and 452.
           			while ((readCount = bis.read (bytes)) > 0)
           			{
           			    buffer.write (bytes, 0, readCount);
           			}
           			               			
           			fis.close ();
           			// now write the buffer
           			write (buffer.toString ());
           		}
           		catch (IOException e) {
					// A read failure is only logged; because write comes after the loop, nothing
					// of a partly read page reaches the writer.
					SAPLogger.LOC_CACHE.traceThrowableT(400, "[addResource(IResource resource)] : "+toString(), e);
           		}
           }
        }
        else
        if (resourceType.equalsIgnoreCase ("jsp"))
        {
            // Handled like a node include, with the jsp's output going into this response's
            // writer.
            PortalRequestManager.getInstance().dispatchRequest (resource, aRequest, this);
        }
       	else
       	if (resourceType.equalsIgnoreCase ("applet")) {
       		HtmlApplet applet = new HtmlApplet ();
       		// The applet's class is set to the resource URL for the current request, and the tag
       		// is written into this response's own writer.
       		applet.setClass (ri.getURL(getRequest()));
       		applet.output (getWriter());
       	}
       	else
       	if (resourceType.equalsIgnoreCase ("image")) {
       		HtmlImage image = new HtmlImage ();
       		// The image source is the resource URL resolved for the current request.
       		image.setSrc (ri.getURL(getRequest()));
       		image.output (getWriter());
       	}
     }

     public void setContentType(PortalComponentContentType contentType)
    {
        mm_contentType = contentType;
    }

    public PortalComponentContentType getContentType()
    {
        return mm_contentType;
    }

    public void setStatus(int status)
    {
        mm_responseStatus = status;
    }

    public int getStatus()
    {
        return mm_responseStatus;
    }
    
    /**
     * Returns the internal vector itself, so changes by the caller act on this response's cookie
     * list.
     */
    public Vector getCookies()
    {
        return mm_cookies;
    }
    
    /**
     * Also the internal vector; it holds only the script and css resources queued by include.
     */
    public Vector getResources ()
    {
        return mm_resources;
    }
    
	/**
	 * Null when the response was built from a content type and request rather than from a parent.
	 */
	public IPortalComponentResponse getParentResponse() {
		return mm_parentResponse;
	}

}

/*
 * Base component response that keeps the request, an optional parent response and a status code,
 * and renders an included resource according to its type string. Scripts and stylesheets are
 * passed up to the parent, JSPs are dispatched through the request manager with this response,
 * applets and images become HTML tags carrying the resource URL, and pages are copied from a file.
 * Writing goes through getWriter and write, which subclasses supply.
 */
package com.sap.portal.prt.component;

import com.sap.portal.prt.core.PortalRequestManager;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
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

/**
 *  implementation of a component's response
 */
 
 public abstract class AbstractComponentResponse implements IPortalComponentResponse {
  
  /**
   * Null when the response is built with the single-argument constructor; include then drops
   * script and css resources.
   */
  private IPortalComponentResponse m_parentResponse;
  private IPortalComponentRequest m_request;
  
  protected int mm_status;
  
  
  /**
   * constructor
   * @param request
   * @param response
   */ 
  public AbstractComponentResponse(IPortalComponentRequest request, IPortalComponentResponse response){
    this.mm_status = 0;
    m_parentResponse = response;
    m_request = request;
  }

  /**
   * constructor
   * @param request
   */ 
  public AbstractComponentResponse(IPortalComponentRequest request){
    this(request, null);
  }


  public IPortalComponentResponse getParentResponse(){
    return m_parentResponse; 
  }


  /**
   * getPortalComponentRequest
   * @return PortalComponentRequest
   */
  public IPortalComponentRequest getRequest() {
    return m_request;
  }

   /**
   * include a Resource
   * @param request
   * @param resource Resource to be included
   */
  public void include(IPortalComponentRequest request, IResource resource) {
  	IResourceInformation ri = resource.getResourceInformation();
  	String resourceType = ri.getType();
  	// Type matching is exact and case-sensitive; an unrecognised type writes nothing.
  	if(resourceType.equals("script"))//$NON-NLS-1$
  	  //scripts and stylesheets are delegated to the parent response, if any
  	{
  		if(m_parentResponse != null)
  			m_parentResponse.include(request,resource);
  	} 
  	else if(resourceType.equals("jsp"))//$NON-NLS-1$
  	  PortalRequestManager.getInstance().dispatchRequest(resource,request,this);
  	else if(resourceType.equals("applet")){//$NON-NLS-1$
  		HtmlApplet applet = new HtmlApplet();
  		applet.setClass(ri.getURL(getRequest()));
  		applet.output(getWriter());
  	} 
  	else if(resourceType.equals("image")){//$NON-NLS-1$
  		HtmlImage image = new HtmlImage();
  		image.setSrc(ri.getURL(getRequest()));
  		image.output(getWriter());
  	} 
  	else if(resourceType.equals("css")) //$NON-NLS-1$
  	{
  		if(m_parentResponse != null)
  			m_parentResponse.include(request, resource);
  	}
  	else if(resourceType.equals("page")) //$NON-NLS-1$
  	{
  		// The source is treated as a file path; if no such file exists, the page is silently
  		// skipped.
  		File file = new File(ri.getSource());
  		if(file.exists()){
  			//read the page file
  			FileInputStream fis = null;
  			try {
  				fis = new FileInputStream(file); 
  				BufferedInputStream bis = new BufferedInputStream(fis);
  				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  	  
  				byte[] bytes = new byte[1024];
                int readCount = 0;
                
                // Reads in 1024-byte chunks until read returns -1; the buffer is then turned into
                // text with the platform default charset via toString.
                while ((readCount = bis.read(bytes)) > 0) 
                    buffer.write(bytes, 0, readCount);
                 
                // close file connection
                fis.close();
                
                //write to outputwriter
                this.write(buffer.toString());
  			}         
  			catch(IOException e){
  				// Read failures are traced at level 400 and not rethrown; because writing happens
  				// only after the whole file is read, a failed read writes nothing.
  				SAPLogger.LOC_REQUEST.traceThrowableT(400, "[PRT.Core.addResource(IResource resource)] Exception - see trace. "+this.toString(),e);//$NON-NLS-1$
  			}
  			finally {
  				if(fis != null) {
  					try {
  						// Closing again here covers the case where reading threw before the close
  						// in the try block.
  						fis.close();
  					}
  					catch(IOException e) {
  					}
  				}
  			}
  		}
  	}
  }
  
  /**
   * Stored as given with no range check; the constructor starts it at 0.
   */
  public void setStatus(int status) {
    mm_status = status;
  }
  
  public int getStatus() {
    return mm_status;
  }
  
}

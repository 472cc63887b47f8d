package com.sap.ip.portal.prt.service.facilities;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.util.http.FilePart;
import com.torberel.portal.prt.util.http.MultiPartParser;
import com.torberel.portal.prt.util.http.ParamPart;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/** Helper class for evaluating a file upload. 
 *
 */
public class UploadHandler
{
  /**
   * Set only by the constructor; if parsing fails, the constructor throws instead.
   */
  private MultiPartParser mm_parser = null ; 
  
  /** Constructor. Reads the post data from the Portal Component request
   * and starts the Multipart parser.
   * @param request
   */
  public UploadHandler( IPortalComponentRequest request)
  {
    try
    {
      HttpServletRequest servletRequest = request.getServletRequest() ;
      
      // evaluate the mime type
      String contentType = servletRequest.getContentType() ;
      // Locale.ENGLISH keeps the lowercase comparison independent of the default locale; in
      // Turkish, for example, "I" does not lower to "i".
      if (   contentType == null 
          || !contentType.toLowerCase(Locale.ENGLISH).startsWith("multipart/form-data"))
      {
        throw new PortalRuntimeException("Invalid content type submitted - no multipart data") ;
      }
    
      // get the boundary
      final String boundaryTag = "boundary=" ;
      // The match ignores case, and the value after "boundary=" ends at the next ';'.
      // "multipart/form-data; boundary=\"abc\"; x=y" gives "abc"; surrounding quotes
      // are removed from the boundary.
      int p = contentType.toLowerCase(Locale.ENGLISH).indexOf(boundaryTag) ;
      if (p < 0)
      {
        throw new PortalRuntimeException("Corrupt multipart submit: no boundary specified") ; 
      }
      String boundary = contentType.substring(p + boundaryTag.length())  ;
      int end = boundary.indexOf(';') ;
      if (end >= 0)
      {
        boundary = boundary.substring(0, end) ;
      }
      boundary = boundary.trim() ;
      if (boundary.length() >= 2 && boundary.startsWith("\"") && boundary.endsWith("\""))
      {
        boundary = boundary.substring(1, boundary.length() - 1) ;
      }
      
      // read the form data
      InputStream body = servletRequest.getInputStream() ;
      mm_parser = new MultiPartParser(body, boundary) ;
    }
    catch(PortalRuntimeException pre)
    {
      throw pre ;
    }
    catch (Exception e)
    {
      throw new PortalRuntimeException("Multipart parsing failed", e) ;
    }
    
  }
  
  /** Gets a parameter string value by name from the parser (if existing).
   * @param name
   * @return the string value or null if not found
   */
  public String getParameter(String name)
  {
    checkParser() ;
    
    Hashtable paramParts = mm_parser.getParameterParts() ;

    if (paramParts != null)
    {
      ParamPart part = (ParamPart) paramParts.get(name) ;
      if (part != null)
      {
        // An unsupported encoding returns null, the same as a missing parameter.
        try
       {
          return part.getStringValue() ;
        }
        catch(UnsupportedEncodingException usee) {}
      }
    }
    return null ;
  }
  
  /** Gets a filepart by name from the parser (if existing).
   * @param name
   * @return the FilePart object or null if not found
   */
  public FilePart getFilePart(String name)
  {
    checkParser() ;
    Hashtable fileParts = mm_parser.getFileParts() ;
    if (fileParts != null)
    {
      return (FilePart) fileParts.get(name) ;
    }
    else
    {
      return null ;
    }
  }
  
  // check the parser state and throws an exception
  private void checkParser()
  {
    if (mm_parser == null)
    {
      throw new PortalRuntimeException("Invalid access on UploadHandler: Parser not ready") ;
    }
  }
}

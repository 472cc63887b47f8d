/*
 * Routes each request to a connection object looked up in the portal registry by the first segment
 * of the path info. service first checks the User-Agent against a registry collection of indexing
 * agents and sends matches to the "Index" connection unless the ignore_portal_spider request
 * attribute is set. Otherwise it splits the path info into connection name and remaining path,
 * stores both in a DispatcherContext and calls handleRequest on the connection. Requests without
 * path info are forwarded to the configured default component. Exceptions escaping service are
 * rendered by the fatal exception reporter rather than passed to the container.
 */
package com.sap.portal.prt.dispatcher;

import com.sap.portal.prt.resource.ResourceManager;
import com.torberel.portal.prt.connection.servlet.IServletConnection;
import com.torberel.portal.prt.dispatcher.DefaultHttpExceptionReporter;
import com.torberel.portal.prt.dispatcher.IExceptionReporter;
import com.torberel.portal.prt.registry.PortalRegistry;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DispatcherServlet extends HttpServlet {

    private static boolean mms_portalDeployed = true;

    /*
     * This member is used as a fatal exception handler. It catches all exceptions that would
     * otherwise bring down the whole dispatcher
     */
    private IExceptionReporter mm_fatalExceptionReporter = new DefaultHttpExceptionReporter();

    /**
     * Filled lazily from the registry on the first isIndexUserAgent call; while the lookup fails
     * it stays null and the lookup is retried on every request.
     */
    private Collection mm_indexUserAgents = null;

    /*
     * Dispatcher property names
     */
    private static final String PROPERTY_VERSION = "dispatcher.version";

    private static final String PROPERTY_CONTACTINFO = "dispatcher.contactinfo";

    private static final String INDEX_USER_AGENT_KEY = "/com.sap.portal.indexing.userAgents";

    public DispatcherServlet() {
    }

    public void init(ServletConfig cfg) throws ServletException {
    	super.init(cfg);
    }

    public void destroy() {
        super.destroy();
    }

  /**
   * Dispatches requests to the approprioate service
   */
  protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    try {
      SAPLogger.LOC_DISPATCHER.entering("Entering prt Dispatcher service method");
      String connectionName = null;
      String connectionPathInfo = null;
      IServletConnection sc = null;

      /**
       * request attribute that permits to ignore the portal spider
       */
      Object ignoreSpider = null;

      /**
       * if User-agent = portal spider then serviceIndexing is called.
       */
      if (isIndexUserAgent(request)) {
          ignoreSpider = request.getAttribute("ignore_portal_spider");
          // Any non-null value of this attribute lets an indexing agent go through normal routing
          // instead.
          if (ignoreSpider == null) {
              this.serviceIndexing(request, response);
              return;
          }
      }


      /*
       * Get the pathInfo from requested URI
       * .. This is the path after the Servlet Path (excluding query string)
       * .. e.g.
       *      /path1/path2/path3/path4?a=123&b=222 ---> (pathInfo = /path2/path3/path4).
       *
       */
      String pathInfo = request.getPathInfo();
      // A bare "/" counts as no path info, so it takes the default-component branch.
      if ("/".equals(pathInfo)){
          pathInfo = null;
      }

      if (pathInfo != null) {
        DispatcherContext context = new DispatcherContext(request,  new DispatcherServletResponseWrapper(response),  getServletConfig());

        /*
         * look for the next '/' after the first character. if such exists
         * substring is the connection name
         *
         */
        int indx = pathInfo.indexOf("/", 1);

        // Example: pathInfo "/portal/a/b" gives indx 7, connection name "portal" and connection
        // path info "/a/b"; "/portal" gives name "portal" and null path info.
        if (indx != -1) {
          connectionName = pathInfo.substring(1, indx);
          connectionPathInfo = pathInfo.substring(indx);
        } else {
          connectionName = pathInfo.substring(1);
          connectionPathInfo = null;
        }

        context.setConnectionPathInfo(connectionPathInfo);
        context.setConnectionPath(connectionName);

        try {
          // Get the connection component
          SAPLogger.LOC_DISPATCHER.infoT("Dispatcher using " + connectionName + " connection");
          // The cast is unchecked; a registry object of another type raises ClassCastException,
          // which the generic catch below wraps in a ServletException.
          sc = (IServletConnection) PortalRegistry.getInstance().lookup("/runtime/connections/" + connectionName);
          sc.handleRequest(context);
        } catch (NamingException e) {
          throw new ServletException("connection instance /runtime/connections/" + connectionName + " not found in the portal registry...", e);
        } catch (Exception e) {
          SAPLogger.LOC_DISPATCHER.traceThrowableT(500, "Exception processing client request ", e);
          throw new ServletException("Exception processing client request", e);
        }
      } else{

          String method = request.getMethod();
          // Only these seven methods are forwarded; any other method gets status 501 and no body.
          if ( "GET".equalsIgnoreCase(method) ||
              "POST".equalsIgnoreCase(method) ||
              "HEAD".equalsIgnoreCase(method) ||
              "PUT".equalsIgnoreCase(method) ||
              "OPTIONS".equalsIgnoreCase(method) ||
              "TRACE".equalsIgnoreCase(method) ||
              "DELETE".equalsIgnoreCase(method)){

              String target =  ResourceManager.getInstance().getWorkplaceProperty("connection.defaultcomponent") ;
              // The target is "/servlet/prt/portal/prtroot/" followed by the
              // connection.defaultcomponent property; if the property is missing the string "null"
              // is appended.
              request.getRequestDispatcher("/servlet/prt/portal/prtroot/"+target).forward(request,response) ;

          } else {

              response.setStatus(response.SC_NOT_IMPLEMENTED);
          }

        }

    } catch (Exception e) {
        // Header and footer are set on the reporter on every failure before reporting; the footer
        // embeds the dispatcher.contactinfo property.
        mm_fatalExceptionReporter.setHeader("<h2><font color=#000080><b>Java iView Runtime</b></h2><p style='font-family:tahoma,helvetica,sans-serif;color:#333333;margin-top:4px;margin-bottom:4px;'>+ Copyright 2002 Example Vendor. All rights reserved.</p></font><br>");
        mm_fatalExceptionReporter.setFooter("<tr><td align=center valign=middle><h3>" + ResourceManager.getInstance().getWorkplaceProperty(PROPERTY_CONTACTINFO) + "</h3></td></tr>");
        mm_fatalExceptionReporter.report(request, response, e);
    }
  }

  /**
   * returns true if sUserAgent value
   * match with the a value in the colection
   * registered under INDEX_USER_AGENT_KEY
   */
  private boolean isIndexUserAgent(HttpServletRequest request){
    // Matching is a substring test: the request matches when its User-Agent contains any
    // registered string, e.g. agent "Mozilla/5.0 (compatible; Crawler)" matches entry "Crawler". A
    // missing User-Agent header never matches.
    String sUserAgent  = request.getHeader("User-Agent");
    boolean found = false;
      if (mm_indexUserAgents == null) {
          try {
            mm_indexUserAgents = (Collection) PortalRegistry.getInstance().lookup(INDEX_USER_AGENT_KEY);

          } catch (NamingException e) {
            SAPLogger.LOC_DISPATCHER.traceThrowableT(100, "Exception while trying to get " + INDEX_USER_AGENT_KEY + " from registry " , e);
          }
      }
      if (mm_indexUserAgents != null && sUserAgent != null) {
          Iterator agentsIter = mm_indexUserAgents.iterator();
          while (agentsIter.hasNext() && !found) {
            if ( sUserAgent.indexOf((String)agentsIter.next()) != -1)
            found = true;
        }
      }
    return found;
  }

  /**
   * triggers indexing portal content in case user agent sends this request
   */
  private void serviceIndexing(HttpServletRequest request, HttpServletResponse response) throws Exception {

    DispatcherContext context = null;
    IServletConnection connection = null;

    context = new DispatcherContext(request,  new DispatcherServletResponseWrapper(response),  getServletConfig());

    // The Index connection is looked up before path info is checked, so a missing connection fails
    // even when path info is null; with null path info nothing is written to the response.
    connection = GetConnection("Index");
    String pathInfo =  request.getPathInfo();
    String connectionName = null;
    String connectionPathInfo = null;

    if ( pathInfo != null ){
      // Drops the first path segment and keeps the rest from its slash: "/x/y/z" gives start 0,
      // end 2, path info "/y/z"; "/x" has no second slash, so end becomes the length and path info
      // is empty. Unlike service, the first segment is not used as a connection name.
      int start = pathInfo.indexOf('/');
      int end =  pathInfo.indexOf('/',start + 1);

      if ( end < 0 ){
        end = pathInfo.length();
      }
      connectionPathInfo = pathInfo.substring(end);
      context.setConnectionPathInfo( connectionPathInfo );
      context.setConnectionPath("Index");
      connection.handleRequest(context);
    }
  }


  private IServletConnection GetConnection(String connectionName) throws ServletException {
    try {
      Object jndiObj = PortalRegistry.getInstance().lookup("/runtime/connections/" + connectionName);

      // A null result or an object of another type raises the same ServletException as a naming
      // failure.
      if (jndiObj == null || (!(jndiObj instanceof IServletConnection))){
        throw new ServletException("Could not find connection ");
      }
      else{
        return (IServletConnection) jndiObj;
      }

    } catch (NamingException ne) {
      SAPLogger.LOC_DISPATCHER.traceThrowableT(500, "Exception processing client request ", ne);
        throw new ServletException("Could not find connection ");
      }

  }

}

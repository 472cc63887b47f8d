package com.sap.portal.navigation;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.logging.SimpleLogger;
import com.torberel.portal.prt.registry.PortalRegistry;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.NamingException;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <br><i>purpose:</i><br>
 * The Gateway Servlet is responsible for the following actions
 * <p>1. determine launcher from servlet initialization parameters (web.xml)
 * <p>2. determine used alias & quick link from requested URI
 * <p>3. save quick link & alias if exists (alias is saved according to configuration parameteres
 * <p>4. forward request to launcher with quick link as parameter
 */
 
public class Gateway extends HttpServlet
{

    /**
    * launcher (servlet) to be used with authenticated users and according to the requested alias (application)
    */
    private String                  mm_defaultLauncher;
    
    /**
    * launcher (serlvet) to be used with non-authenticated users
    */
    private String                  mm_anonymousLauncher;
    
    /**
    * prt service name to be called for rendering back a portal resource (e.g. image) embeeded in the WSRP protocol
    */
    private String			        mm_wsrpProducerService;
    
    /**
    * a flag that indicates that the init method was executed
    */    
    private volatile boolean        mm_isInit = false;
    
    /**
     * save the alias parameters until AliasService is found
     */
    private Map<String, AliasData>				mm_aliases = null;
    
   /**
    * constants for WSRP filters
    */
    public static final String      PROXY_URL_PARAM           = "proxy-url"; 
    /**
     * These are matched as prefixes of the servlet path (indexOf == 0), so any deeper path under
     * them takes the same branch.
     */
    private static final String     CONSUMER_RESOURCE         = "/wsrp/consumer/resource"; 
    private static final String     PRODUCER_RESOURCE         = "/wsrp/producer/resource"; 
    private static final String     QUICKLINK_PARAM           = "QuickLink";
    
    //traces , errors and logs
    private static Location           LOCATION  = Location.getLocation(Gateway.class);
    private static Category			CATEGORY  = Category.SYS_SERVER;
    
    /**
     * registry path of the AliasService
     */
    private final String ALIAS_HELPER_PATH = "/broker/services/com.sap.portal.navigation.AliasService.AliasService";
    
    /**
     * Order per request: look up the AliasService, run doInit once, replay the saved web.xml
     * aliases if the service lacks them, pick a launcher, then forward. The producer-resource path
     * answers directly and never forwards.
     */
    protected void service(HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException
    {
    	// Looked up again on every request. The lookup returns null when the service is not
    	// registered or cannot be found.
    	IAliasHelper aliashelper = getAliasHelperService();
    	
    	// initialize the singelton AliasService
        if(! mm_isInit)
        {
            synchronized (this)
            {
                if(! mm_isInit)
                {
                    // Must exist before doInit, because addAliasData stores every alias into this map.
                    if(mm_aliases == null)
                    {
                        mm_aliases = new HashMap<String, AliasData>();
                    }
                    // Fills the launcher fields and the alias map from web.xml. Both the forward
                    // target and rewriteAliases depend on it.
                    doInit(this.getServletConfig());
                    mm_isInit = true;
                }
            }
        }

	    //add all web-xml aliases (in case the AliasService is not up yet)
    	if(aliashelper != null && ! aliashelper.containWebXmlAliases())
        {
            // The AliasService says it does not hold the web.xml aliases, so the copies kept in
            // mm_aliases are written into it again.
            rewriteAliases();
        }
        
        //addiitonal quick link info when forwarding to the Launcher servlet
        String quickLinkInfo = "";
    	
        //get the forward url
        String forwardUrl = null;

		//get request path
		String path = request.getServletPath();

		//get the streamer
		if ( path.indexOf(CONSUMER_RESOURCE) == 0 )
		{
			//set constants
			forwardUrl = "/servlet/prt/portal/prteventname/SapWsrpResourceEvent/prtroot/com.sap.portal.wsrp.coreconsumer.WSRPResourceFetcherPortalComponent";
            
            //store servlet context
            ServletContext context = getServletContext();
            
            //embed the servlet context
            request.setAttribute("ServletContext", context);    
            
            //check if the sid is defined
            if(request.getAttribute("sap-ext-sid") == null)
            {
                // A placeholder sid is set only when none is present. An existing value is kept.
                request.setAttribute("sap-ext-sid", "DUMMY");
            }
		}
		else if( path.indexOf(PRODUCER_RESOURCE) == 0 ) 
		{
		   // WSRP Producer	
		   try
		   {
			   // The service name comes from the wsrp_producer_service init parameter. A failed
			   // lookup is traced and answered with an error status.
			   ResourceServer srv = (ResourceServer)PortalRegistry.getInstance().lookup("/broker/services/" + mm_wsrpProducerService);
			   if (srv != null)
			   {
				   srv.getResource(request, response);
			   }
			   else
			   {
				   LOCATION.traceThrowableT(Severity.ERROR, "unable to retrieve ResourceServer service", null); //$JL-EXC$
				   response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			   }
		   }
		   catch (NamingException e)
		   {
			   LOCATION.traceThrowableT(Severity.ERROR, "unable to retrieve ResourceServer service",e); //$JL-EXC$
			   response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
           }
       
           // The resource server has already written the response, so nothing is forwarded.
           return;
       }
        
        //use alias if the alias helper service was found
        else if (aliashelper != null)
        {
            boolean wasLogin = false;
            
            //get the alias
            if (!(path == null || path.equals("")))
            {
                //get rid of the first "/"
                path = path.substring(1);
                // Path info is appended so that the alias lookup sees the whole path after the
                // servlet mapping. For example, servlet path "/a" with path info "/b/login" gives
                // "a/b/login".
                String pathInfo = request.getPathInfo();
                if ( LOCATION.beDebug() ) LOCATION.debugT("Gateway: path info =" + pathInfo);
                if (! (pathInfo == null || pathInfo == "") )
                    path = new StringBuffer(100).append(path).append(pathInfo).toString();
                                    
                //discard the suffix "/login" and set a flag if the path ends with "/login"
                if(path.endsWith("/login")) 
                {
                    // For example, "a/b/login" becomes "a/b" with wasLogin set.
                    path = path.substring(0, (path.length() - "/login".length()));
                    wasLogin = true;
                }
                
                
                if ( LOCATION.beDebug() ) LOCATION.debugT("Gateway: path =" + path);
                
                //get the main and the quick link parts of the URI path
                StringBuffer quickLink = new StringBuffer(10); //give initial space
                // getPrefix returns the part used as the alias and fills quickLink with any
                // remainder. An empty buffer means there is no quick link.
                String primePath = aliashelper.getPrefix(path, quickLink);                
                if ( LOCATION.beDebug() ) LOCATION.debugT("Gateway: main path =" + primePath + "Quick link=" + quickLink.toString());
                
                //quick link is sent to the launcher as a request parameter
                if (quickLink.length() > 0)
                {
                    // For example, a quick link "x" gives "QuickLink=x". Only this branch sets it,
                    // so the consumer-resource forward never carries one.
                    quickLinkInfo = QUICKLINK_PARAM + "=" + URLEncoder.encode(quickLink.toString(), "UTF-8");
                }
                
                //save the alias
                aliashelper.save(request, response, primePath);
            }
            
            //get the original URI
            String requestedUri = request.getRequestURI();
            if ( LOCATION.beDebug() ) LOCATION.debugT("Gateway: requestedUri =" + (requestedUri != null ? requestedUri : "null"));
            
            //store original request uri
            request.setAttribute("ORIGINAL_REQUEST_URI", requestedUri);
            
            //get the suitable launcher
            if (aliashelper.isAnonymous(request) && (! wasLogin))
                forwardUrl = mm_anonymousLauncher;
            else
                forwardUrl = mm_defaultLauncher;
        }
        
    	else
        {
            //choose the default authenticated launcher (which is supplied in web.xml)
            forwardUrl = mm_defaultLauncher;
        }

       // add quick link information (if there is one)
       if(! quickLinkInfo.equals(""))
       {
            // A launcher URL that already has a query string gets "&". For example, "/l?a=1"
            // becomes "/l?a=1&QuickLink=x", and "/l" becomes "/l?QuickLink=x".
            if (forwardUrl.indexOf('?') != -1)
                forwardUrl = forwardUrl + "&" + quickLinkInfo;
            else
                forwardUrl = forwardUrl + "?" + quickLinkInfo;
        }
        
        // forward to the selected launcher (this is usually a servlet)
        if ( LOCATION.beDebug() )
        {
            LOCATION.debugT("Gateway: forwarding to " + forwardUrl);
        }
        
        // A failed forward is only logged. Nothing is written to the response here.
        RequestDispatcher reqDispatcher = request.getRequestDispatcher(forwardUrl);
        if ( reqDispatcher != null )
        {
            //forward to launcher servlet
            try
            {
                reqDispatcher.forward(request, response);
            }
            catch (Exception e)
            {
                CATEGORY.errorT(LOCATION,"unable to forward request");
                LOCATION.traceThrowableT(Severity.ERROR,"Gateway.service(): failed to forward(request = " + request +",response = "+ response +")."+ e.getMessage(), e); //$JL-EXC$
            }
        }
        else
        {
            String errorMessage = "Could not retrieve requestDispatcher with the URL " + forwardUrl;
            LOCATION.traceThrowableT(Severity.ERROR, errorMessage , null); //$JL-EXC$
            SimpleLogger.log(Severity.ERROR,CATEGORY,LOCATION,"com.sap.ep.navigation.000002",errorMessage);
        }
        
    }
    
    /**
     * Writes every alias saved by addAliasData into the AliasService, then marks the service as
     * holding them so that service() stops replaying.
     */
    private void rewriteAliases()
    {
        IAliasHelper aliashelper = getAliasHelperService();
                
        Set<Map.Entry<String, AliasData>> set = mm_aliases.entrySet();
        Iterator<Map.Entry<String, AliasData>> iterator = set.iterator();
        while(iterator.hasNext())
        {
            Map.Entry<String, AliasData> entry = iterator.next();
            aliashelper.addAliasData(entry.getKey(), entry.getValue());
        }
        
        aliashelper.setContainWebXmlAliases(true);
    }    
    
   /**
	 * initialization
	 * the following initialization actions are performed
	 * 1. select the proper launcher (servlet) that will be used later in the service method
	 * 2. register all other init parameters as aliases in the AliasService
	 * @param config - servlet configuration as filled in the Servlet deployment descriptor (web.xml)
	 */
   public void doInit(ServletConfig config) throws ServletException
   {
        //get init parameters from web.xml
        Enumeration parameters = config.getInitParameterNames();
        
        if ( LOCATION.beDebug() )
            LOCATION.debugT("Gateway: handling init parametrs. parameters names = " + parameters.toString());
        
        while (parameters.hasMoreElements())
        {
            String parameterName = (String)parameters.nextElement();
            String parameterValue = config.getInitParameter(parameterName);

            if(parameterName.equals("portal_entry_point"))
            {
                mm_defaultLauncher = parameterValue;
            }
            else if(parameterName.equals("portal_anonymous_entry_point"))
            {
                mm_anonymousLauncher = parameterValue;
            }
            else if(parameterName.equals("wsrp_producer_service"))
            {
                mm_wsrpProducerService = parameterValue;
            }
            else
            {
                // The parameter name is the alias name, and the parameter value is its attribute
                // list.
                addAliasData(parameterName, parameterValue);
            }
        }
        IAliasHelper aliashelper = getAliasHelperService();
        // Marks the service as holding the web.xml aliases, so the first request does not replay
        // them again.
        if (aliashelper != null)
            aliashelper.setContainWebXmlAliases(true);
        
   }    
    /**
     * The init method
     */
    public void init(ServletConfig config)  throws ServletException
    {
        super.init(config);
    }
  
    /**
     * The value is a comma-separated list of name=value pairs, for example
     * "anonymous=1,proxy=0,x=y". A pair that does not split into exactly two parts on '=' (for
     * example "a=" or "a=b=c") is skipped. An empty value produces an alias with default fields.
     */
    private void addAliasData(String alias, String aliasValue)
    {
        if ( LOCATION.beDebug() )LOCATION.debugT("adding Alias data name="+alias+" value="+aliasValue);
        
        IAliasHelper aliashelper = getAliasHelperService();
        AliasData data = new AliasData();
        
        data.aliasName = alias;
        StringTokenizer tok = new StringTokenizer(aliasValue,",");
        
        while (tok.hasMoreTokens())
        {
            //gets the next atribute
            String attr = tok.nextToken();
            StringTokenizer tok2 = new StringTokenizer(attr,"=");
            
            //the atribute contains name=value
            if (tok2.countTokens() == 2)
            {
                //gets the name and the value from the attribute
                String attrName = tok2.nextToken();
                String attrValStr = tok2.nextToken();
                //converts the value to boolean
                boolean attrVal = (attrValStr.charAt(0) == '1') ;
                
                if (attrName.equals("anonymous"))
                {
                    data.isAnonymous = attrVal;
                }
                
                else if (attrName.equals("proxy"))
                {
                    data.isProxy = attrVal;
                }
                
                else if (attrName.equals("low_bandwidth"))
                {
                    data.isLowBandwidth = attrVal;
                }
                
                else if (attrName.equals("include_in_url"))
                {
                    data.isAliasNameIncluded = attrVal;
                }
                 
                 else if (attrName.equals("include_application_name_in_url"))
                {
                    data.isApplicationNameIncluded = attrVal;
                }
                
                else
                {
                    // Names that are not one of the five flags are kept as string attributes with
                    // their raw value.
                    data.setAttribute( attrName, attrValStr);
                }
            }
        }
                
        if (aliashelper != null)
            aliashelper.addAliasData(alias, data);
        
        // Kept locally so that rewriteAliases can replay it later. A repeated alias name replaces
        // the earlier entry in both places.
        mm_aliases.put(alias, data);
        if ( LOCATION.beDebug() )LOCATION.debugT("Gateway: end of addAliasData(name="+alias+",value="+aliasValue+")");
    }
    
    /**
     * Returns null when the service is missing or the lookup throws. Both cases are logged as
     * errors.
     */
    private IAliasHelper getAliasHelperService()
    {
        //get the AliasService
        try
        {
            Object objectRegistered = PortalRegistry.getInstance().lookup( ALIAS_HELPER_PATH );
            
            if( objectRegistered != null )
            {
                    return (IAliasHelper)objectRegistered;
            }
            
            else
            {
                CATEGORY.errorT(LOCATION, "Could not retrieve the AliasService service, please validate that all portal services and components are deployed and run correctly (are other prt services are working correctly?)");
                SimpleLogger.log(Severity.ERROR,CATEGORY,LOCATION,"com.sap.ep.navigation.000001","Could not retrieve the AliasService service, please validate that all portal services and components are deployed and run correctly.");
                return null;
            }
        }
        
        catch (NamingException e)
        {
            CATEGORY.errorT(LOCATION,"Could not retrieve the AliasService service, please validate that all portal services and components are deployed and run correctly");
            LOCATION.traceThrowableT(Severity.ERROR,"unable to retrieve the Alias Service",e); //$JL-EXC$
            return null;
        }

        
    }

}

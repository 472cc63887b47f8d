/*
 * Wraps a named portal component so its rendered output is kept in the PRT cache service and
 * replayed on later requests. service bypasses caching in test and edit modes and obtains cache
 * content through getCacheContent. That content is keyed by the component name, a caching level, a
 * level key and an id built from discriminator, language, browser, node mode and node path. When
 * the content is stale, the component renders into a capturing response and the result is stored
 * after output. Root nodes may instead get a 304 answer, and nested cachable nodes write a
 * CACHENODEREF placeholder rather than their output. handleEvent turns an "invalidate" event into
 * marking the matching entry obsolete.
 */
package com.sap.portal.prt.component;

import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.core.PortalRequestManager;
import com.sap.portal.prt.service.cache.CacheContentExistsException;
import com.sap.portal.prt.service.cache.ICacheContent;
import com.sap.portal.prt.service.cache.IPRTCacheService;
import com.torberel.portal.prt.component.CachingLevel;
import com.torberel.portal.prt.component.ICachablePortalComponent;
import com.torberel.portal.prt.component.ICacheDiscriminator;
import com.torberel.portal.prt.component.IEventListenerComponent;
import com.torberel.portal.prt.component.IPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.connection.IPortalRequest;
import com.torberel.portal.prt.pom.EventType;
import com.torberel.portal.prt.pom.IComponentNode;
import com.torberel.portal.prt.pom.IEvent;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.IPortalNode;
import com.torberel.portal.prt.pom.NodeMode;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.session.IUserContext;
import com.torberel.portal.prt.util.StringUtils;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Wrapper that holds no component instance itself; every delegation goes through getComponent, and
 * it listens for events so it can intercept invalidation before forwarding anything else.
 */
public class CachablePortalComponent
   implements IPortalComponent, IEventListenerComponent {

   /**
    * Serves both as the broker lookup name for the wrapped component and as the namespace passed
    * to every cache service call.
    */
   private String mm_componentName = null;
   
   /**
    * Node value key put on the node while a refresh render runs, holding the node's mode; it is
    * removed once the component returns normally.
    */
   private static String REFRESH_CACHE_MODE_KEY 
         = "com.sap.portal.prt.refresh.cache.mode.key";
         
   /**
    * Profile property holding a semicolon-separated list of property names, used to build the
    * discriminator when the component does not supply one itself.
    */
   private static final String CACHE_DISCRIMINATOR_PROPERTY = 
	 	"com.sap.portal.prt.cache.CacheDiscriminatorProperties";

   
   /**
    * Only its string form is used, compared by name against incoming event types in handleEvent.
    */
   private static EventType INVALIDATE_EVENT_TYPE 
         = new EventType("invalidate");
   
   /**
    * The cache service is fetched by its fixed service name and initiated for this component name
    * at construction, before any request can reach service.
    */
   public CachablePortalComponent(String componentName) {
      mm_componentName = componentName;
      
      /**
       *  Initiate the cache service for this component.
       */
      IPRTCacheService cacheSrv = (IPRTCacheService) PortalRuntime.
                                     getRuntimeResources(). 
                                     getService(
                                        "com.sap.portal.prt.cache.prtcache");
      cacheSrv.initiate(mm_componentName);
   }
   
   /**
    * Invalidates by component name alone through the service, unlike invalidate, which targets
    * only the entry matching one request's level key and id.
    */
   public void invalidateLocally() {
      IPRTCacheService cacheSrv = (IPRTCacheService) PortalRuntime.
                                     getRuntimeResources(). 
                                     getService("com.sap.portal.prt.cache.prtcache");
      cacheSrv.invalidateLocally(mm_componentName);
   }
      
   /**
    * Lifecycle calls go to whatever instance the broker currently returns for the name.
    */
   public void init() {
      getComponent().init();
   }
   
   public void destroy() {
      getComponent().destroy();
   }

   /**
    * @see com.torberel.portal.prt.component.IPortalComponent#service(
    *          com.torberel.portal.prt.component.IPortalComponentRequest, 
    *          com.torberel.portal.prt.component.IPortalComponentResponse)
    */
   public void service(IPortalComponentRequest aRequest, 
          IPortalComponentResponse aResponse) throws PortalComponentException {
      
      // Trace level 300 is checked once so the many trace calls below cost only a boolean test.
      boolean bTraceOn = SAPLogger.isLevelActive(SAPLogger.LOC_CACHE,300);
      
      IPortalComponent component = getComponent();
      IPortalNode portalNode = aRequest.getNode().getPortalNode();
      IPortalRequest portalRequest = 
         (IPortalRequest)portalNode.getValue(
         PortalRequestManager.PORTAL_REQUEST);  
      
      // Caching context - normal mode (no test nor edit)
      if (aRequest.getNode().getNodeMode()==NodeMode.TEST_MODE || 
          aRequest.getNode().getNodeMode()==NodeMode.EDIT_MODE) {
         // Test and edit modes render directly and never read or write the cache.
         component.service(aRequest, aResponse);
         return;
      }
            
      // Taken before rendering; it becomes the stored timestamp, which later feeds Last-Modified
      // and the If-Modified-Since comparison.
      long now = System.currentTimeMillis();
      
      // Null when the caching level is NONE, or in a non-default mode whose default-mode component
      // is not cachable; both cases render uncached.
      ICacheContent cacheContent = getCacheContent(aRequest);
      if (cacheContent == null) {
         // Caching not allowed 
         component.service(aRequest, aResponse);
         return;
      }

      boolean runtimeConversionMode = false;
      boolean isNewCacheContent = false;
      // When an outer cachable call passed its own capturing response, its runtime conversion flag
      // is inherited so this call writes content instead of a CACHENODEREF placeholder.
      if (aResponse instanceof CachablePortalComponentResponse) {
          runtimeConversionMode 
          = ((CachablePortalComponentResponse)aResponse).
          getRuntimeConversionResponse();
      }
      
      // Buffers output during a re-render so content, cookies, resources and content type can be
      // captured into the cache entry.
      CachablePortalComponentResponse resp = new CachablePortalComponentResponse(aResponse);
      
      //check if service is called by timeout thread
      Thread timeoutThread = (Thread)aRequest.getNode().getValue(
            "com.sap.portal.prt.timeout.thread");
      // True when this call runs on the thread stored on the node under the timeout key; such
      // calls never refresh content and never use the browser cache.
      boolean isTimeoutThreadAndCacheContentObsolete = false;
      if ((timeoutThread != null) && (timeoutThread==Thread.currentThread())) {
         isTimeoutThreadAndCacheContentObsolete = true;
      }
      
      boolean checkBrowserExpiry = false;
      boolean useBrowserCache    = false;
      boolean isRootComponentNode = false;
      boolean createNewContent   = false;
      
      // Root component node: check whether the browser cache can be used
      if (aRequest.getNode().getParentNode()==aRequest.getNode().getPortalNode())
      {
          // A component node whose parent is the portal node is the root of the page, the only
          // place HTTP-level caching applies.
          isRootComponentNode = true;
          // Requests wrapped as HttpRootRequestWrapper and timeout-thread calls are excluded from
          // browser caching before the helper is even asked.
          useBrowserCache = !(aRequest.getServletRequest() instanceof HttpRootRequestWrapper) && !isTimeoutThreadAndCacheContentObsolete &&
           CacheContentRuntimeHelper.checkCanUseBrowserCache(aRequest, cacheContent);
          // The true argument selects the browser-expiry check; a false result for a root node
          // also forces a re-render further down.
          checkBrowserExpiry = CacheContentRuntimeHelper.isValid(aRequest, cacheContent,true);
          if (useBrowserCache && checkBrowserExpiry) {
             long clientCacheTime = aRequest.getServletRequest().getDateHeader("If-Modified-Since");
             // HTTP dates carry whole seconds, so a difference under 1000 ms counts as a match.
             // For example, a stored timestamp of 5123 against a header of 5000 differs by 123 and
             // yields 304; a missing header reads as -1 and normally fails the test.
             if (Math.abs(clientCacheTime - cacheContent.getTimestamp()) < 1000)  {             
                  HttpServletResponse res = aRequest.getServletResponse(true);
                  // The 304 is returned without a body and without reading or updating the cache
                  // entry.
                  res.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
              if ( bTraceOn )
                  SAPLogger.LOC_CACHE.infoT("[PRT-Cache] Sent HttpServletResponse.SC_NOT_MODIFIED to client");
                  return;
             }
          }
      }
      
      // Re-render when a root node failed the browser-expiry check or the entry fails the normal
      // validity check; a timeout-thread call serves whatever is cached, even if stale.
      if ((isRootComponentNode && !checkBrowserExpiry && !isTimeoutThreadAndCacheContentObsolete)
            || (!CacheContentRuntimeHelper.isValid(aRequest, cacheContent,false) &&
                !isTimeoutThreadAndCacheContentObsolete)) {
            createNewContent = true;
            if (bTraceOn)
               SAPLogger.LOC_CACHE.infoT("[CachablePortalComponent.service ()]" +
                  " About to refresh cache content for node :" +
                  aRequest.getNode().getNodeName());

            // A negative timestamp means the entry was never stored, which later selects add
            // rather than replace in storeCacheContent.
            if (cacheContent.getTimestamp() < 0) {
                // Cache content has not been stored yet
                isNewCacheContent = true;
            }
            
            /* Mark the node as being refreshed while the component renders
             */
            INode refrehNode = aRequest.getNode();
            // Records the node mode under the refresh key so it is visible on the node for the
            // duration of the render.
            refrehNode.putValue(REFRESH_CACHE_MODE_KEY, refrehNode.getNodeMode());
            
            // The capturing response renders real content, not a conversion of cached content, so
            // nested nodes may emit placeholders into it.
            resp.setRuntimeConversionResponse(false);

            try {
                // On any exception the entry is cleared and the failure rethrown as a
                // PortalComponentException carrying the request, so no partial output is stored.
                component.service(aRequest, resp);
            } catch (Exception e) {
                // make sure nothing is stored in cache
                cacheContent.clear();  
                // then rethrow the exception
                PortalComponentException pce = new PortalComponentException
                   ("Error in AbstractPortalComponent ", e);
                pce.setDetail(aRequest);
                throw pce;
            }
            // Remove refresh mode marker

            refrehNode.removeValue(REFRESH_CACHE_MODE_KEY);
            

            // Cleared before refilling so fields from the previous render cannot survive; the
            // obsolete flag is reset because the content is now fresh.
            cacheContent.clear();
            cacheContent.setContentObsolete(false);

            cacheContent.setTimestamp(now);
            
            // Set node specific constraint parameters
            cacheContent.setNodeMark(aRequest.getNode().getNodeMark());
            // Content type comes from the capturing response, so it reflects what the component
            // set during this render.
            cacheContent.setContentType(resp.getContentType());
            cacheContent.setTheme(aRequest.getRequestTheme());
            
            // Determine caching property 
            cacheContent.setBrowserCache(CacheContentRuntimeHelper.getBrowserCachingProperty(aRequest));

            // Set content, cookies and resources
            cacheContent.setContent(resp.getContent());
            cacheContent.setCookies(resp.getCookies());
            cacheContent.setResources(resp.getResources());

            // Evaluate current revision number and validation key
            cacheContent.setLocalRevisionNumber(CacheContentRuntimeHelper.getLocalRevisionNumber(mm_componentName));
            CacheContentRuntimeHelper.updateValidationKey(cacheContent, aRequest);
            

            // Evaluate cache timeout validity period property
            if (!(getComponent() instanceof ICachablePortalComponent) 
            		|| CacheContentRuntimeHelper.getForceProfileCachingParams(aRequest.getComponentContext())) {
                long timeoutValidity = 
                	CacheContentRuntimeHelper.getCachingValidityPeriod(aRequest.getComponentContext());
                cacheContent.setValidityPeriod(timeoutValidity);
                
            }
      }
      
      // Last-Modified is sent only when browser caching applies and the portal node has no timeout
      // thread value; it uses the stored timestamp so the browser's next If-Modified-Since can
      // match within the one-second tolerance.
      if (useBrowserCache && aRequest.getNode().getPortalNode().getValue(
          "com.sap.portal.prt.timeout.thread")==null) {
         HttpServletResponse res = aRequest.getServletResponse(false);
         res.addDateHeader("Last-Modified", cacheContent.getTimestamp());
      }
      INode currentNode = aRequest.getNode();
      //IF PARENT NODE
      boolean isParentNodeCacheable = false;
      // The cachability helper reads the node from the request, so the request is pointed at the
      // parent for the check and restored right after.
      boolean isParentNodeExist = currentNode.getParentNode() != null;
      
      if ( isParentNodeExist) {
    	  aRequest.setNode(currentNode.getParentNode());
    	  isParentNodeCacheable = 
    		  CacheContentRuntimeHelper.isNodeCachableInHierarchy(aRequest);
    	  aRequest.setNode(currentNode);
      }
      // A nested node under a cachable non-root parent writes only its node path in a CACHENODEREF
      // element, so the parent's cached content carries a reference to this node rather than a
      // copy of its output; runtime conversion mode disables this.
      if ((isParentNodeExist 
            && currentNode.getParentNode() != currentNode.getPortalNode()) 
            	&& isParentNodeCacheable
            		&& !runtimeConversionMode) {
	      	
            String np_path = currentNode.getPortalNode().getNodePath(currentNode);
            aResponse.write("<CACHENODEREF>");
            aResponse.write(np_path);
            aResponse.write("</CACHENODEREF>");
            if ( bTraceOn )
            	SAPLogger.LOC_CACHE.infoT("[PRT-Cache] CachablePortalComponent.service () writing cache ref node: "
                    + currentNode.getNodeName() + "inside cache content of node"+
                    currentNode.getParentNode().getNodeName());
      } else {
            if ( bTraceOn )
               SAPLogger.LOC_CACHE.infoT("[PRT-Cache] CachablePortalComponent.service () starting converting cache content for node: "+
            		   currentNode.getNodeName());
            
            // Converts the stored entry into the fragment actually written; a null result writes
            // nothing and sets no content type.
            ICacheContent fragmentCacheContent = CacheContentRuntimeHelper.convertCacheContent(cacheContent, aRequest);
            if (fragmentCacheContent != null) {
            	if (fragmentCacheContent.getContent() != null) {
            		aResponse.write(fragmentCacheContent.getContent());
            	}
            	// Add cached resources to current response
            	if (cacheContent.getResources().size() > 0) {
            		addCacheResourcesToResponse(aRequest, aResponse, fragmentCacheContent.getResources());
            	}
            
            	// Add cached cookies to current response
            	if (cacheContent.getCookies().size()>0) {
            		addCacheCookiesToResponse(aResponse, fragmentCacheContent.getCookies());
            	}
            	// Set content type
            	aResponse.setContentType(fragmentCacheContent.getContentType());
            }
            try {
				// Closes the capturing writer once output for this node is complete; an
				// IOException surfaces as PortalRuntimeException.
				resp.getWriter().close();	
			} catch (IOException e2) {
				throw new PortalRuntimeException(e2);
			}
            if ( bTraceOn ) {
                SAPLogger.LOC_CACHE.infoT("[PRT-Cache] CachablePortalComponent.service () finished cache content conversion for node " +
                		currentNode.getNodeName());
	            // Node references are listed only in trace output and only when this call was not
	            // itself a runtime conversion.
	            if (!resp.getRuntimeConversionResponse()){
	                Vector cacheNodeRefs = cacheContent.getCacheNodesRefs();
	                if (cacheNodeRefs != null){
	                    for (int i=0;i<cacheNodeRefs.size();i++){
	                        SAPLogger.LOC_CACHE.infoT("[PRT-Cache] CachablePortalComponent.service () node ref:"+
	                                (String)cacheNodeRefs.get(i));
	                    }
	                }
	            }
            }
      }
      if (createNewContent) {
            // With browser caching property 2 the entry is still stored, keeping its timestamp and
            // validation data, but holds no content, cookies or resources.
            if (cacheContent.getBrowserCache() == 2) {
            	// No need to keep fragment cache content
            	cacheContent.setContent(null);
            	cacheContent.getCookies().clear();
            	cacheContent.getResources().clear();
            }
            // Storing happens after the response is written, so a store failure cannot affect
            // output already sent.
            storeCacheContent(cacheContent, isNewCacheContent);
      }      
   }
   
   /**
    * @see com.torberel.portal.prt.component.IEventListenerComponent#handleEvent(
    *          com.torberel.portal.prt.component.IPortalComponentRequest, 
    *          com.torberel.portal.prt.pom.IEvent)
   */
   public void handleEvent(IPortalComponentRequest request, IEvent event) {
      
      // The event type is compared by name, so any event type named "invalidate" triggers
      // invalidation. Other events are forwarded if the component listens.
      if (INVALIDATE_EVENT_TYPE.toString().equals(String.valueOf(event.getType()))) {
         // Invalidation is handled here and is not forwarded to the wrapped component.
         invalidate(request); 
      }
      else {
         IPortalComponent component = getComponent();
         // Forward event if applicable
         if (component instanceof IEventListenerComponent) {
            ((IEventListenerComponent) component).handleEvent(request, event);
         }
      }
   }
   
   /**
    * No instance is held; each call asks the broker by name.
    */
   public IPortalComponent getComponent() {
      return PortalAppBroker.getPortalComponentBroker().getPortalComponent(
         mm_componentName).getComponentInstance();         
   }
   
   /**
    * Find cached content; 
    * if caching is allowed and no cached content exists, a new object is
    * created automatically.
    * <br>Otherwise <b>null</b> is returned if caching is not allowed.
    * @param request the current request
    * @return the cache content or <b>null</b>
    */
   public ICacheContent getCacheContent(IPortalComponentRequest request) {
      // A NONE level short-circuits before the cache service is contacted.
      CachingLevel cachingLevel = getCachingLevel(request);
      if (cachingLevel == CachingLevel.NONE) {
         return null;
      }

      // The cache content of a different component than 
      // the current one could be required by call to
      // getCacheContent.
      if (mm_componentName.equals(request.getComponentContext().
             getComponentName()) || 
          (request.getNode().getNodeMode() == NodeMode.DEFAULT_MODE) || 
          (request.getComponentContext(NodeMode.DEFAULT_MODE) == 
          	request.getComponentContext())) {   	        
            	
         IPRTCacheService cacheSrv = (IPRTCacheService) PortalRuntime.
                                     getRuntimeResources(). 
                                     getService(
                                        "com.sap.portal.prt.cache.prtcache");

         // Component name, level, level key and id together locate one entry in the service.
         String id = getId(request, cachingLevel);
         String cachingLevelKey = getCachingLevelKey(request, cachingLevel);
         ICacheContent cacheContent =
            cacheSrv.getCacheContent(mm_componentName, cachingLevel,
                        cachingLevelKey, id);
         // On a miss a new entry is built but not registered here; it reaches the service only
         // through storeCacheContent after a render.
         if (cacheContent == null) {
            String localRevisionNumber = 
                CacheContentRuntimeHelper.getLocalRevisionNumber(mm_componentName);
            
            // A component without a local revision number cannot be cached and fails with
            // PortalRuntimeException.
            if (localRevisionNumber == null)
            	throw new PortalRuntimeException("Portal core application "
            	+ mm_componentName + 
            	"cannot be cached " );
            
            cacheContent = new CacheContent(mm_componentName,
               localRevisionNumber, cachingLevel, cachingLevelKey, id); 

            if (SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
	             SAPLogger.LOC_CACHE.infoT("[PRT-Cache] Creating cache content :");
	             SAPLogger.LOC_CACHE.infoT("[PRT-Cache] Component name :" + 
	                        mm_componentName);
	             SAPLogger.LOC_CACHE.infoT("[PRT-Cache] Local revision number :" + 
	                        localRevisionNumber);
	             SAPLogger.LOC_CACHE.infoT("[PRT-Cache] CachingLevelKey :" + 
	                          cachingLevelKey);
	             SAPLogger.LOC_CACHE.infoT("[PRT-Cache] Discriminator:"+ 
	                          id);
            }
         }
         
         return cacheContent;   
      }
      else {
         // The cache content of the default mode component is requested
         IPortalComponent component = request.getComponentContext(
            NodeMode.DEFAULT_MODE).getComponent();
         // A non-cachable default-mode component yields null, which makes service render without
         // caching.
         if (component instanceof CachablePortalComponent) {
            request.getComponentContext(NodeMode.DEFAULT_MODE).
                  getComponentName();

            ICacheContent cacheContent 
            	= CacheContentRuntimeHelper.getCacheContent(request);
            return cacheContent;
         }
         else {
            return null;
         }
      }
   }

   /**
    * Each resource is included on its own; a failing one is logged at level 500 and skipped so the
    * rest are still included.
    */
   private void addCacheResourcesToResponse(IPortalComponentRequest request, 
         IPortalComponentResponse response, Vector resources) {
      for (int i=0;i<resources.size(); i++) {
         try {
            IResource res = (IResource) resources.get(i);
            response.include(request, res);
         }
         catch (Exception ex) {
            if (SAPLogger.isLevelActive(SAPLogger.LOC_CACHE,500)) {
            	SAPLogger.LOC_CACHE.throwing("Could not add cached resource ...", ex);
            }
         }
      }
   }
   
   /**
    * Every element is cast to a servlet Cookie and added to the response in list order.
    */
   private void addCacheCookiesToResponse(IPortalComponentResponse response, 
         Vector cookies) {
      Cookie cookie;
      for (int i=0; i<cookies.size(); i++) {
         cookie = (Cookie) cookies.get(i);
         response.addCookie(cookie);
      }
   }
   
   /**
    * New entries are added, falling back to replace when the service reports the entry already
    * exists; existing entries are always replaced.
    */
   private void storeCacheContent(ICacheContent cacheContent, 
         boolean isNewCacheContent) {
      IPRTCacheService cacheSrv = (IPRTCacheService) PortalRuntime.
                                     getRuntimeResources(). 
                                     getService(
                                        "com.sap.portal.prt.cache.prtcache");
      // Add cache content only if really necessary
      if (isNewCacheContent) {
         try {
            cacheSrv.addCacheContent(cacheContent);
         }
         catch (CacheContentExistsException ex) {
            cacheSrv.replaceCacheContent(cacheContent);
         }
      }
      else {
         cacheSrv.replaceCacheContent(cacheContent);
      }
   }
      
   /**
    * Recomputes the same level, key and id as getCacheContent from the current request, so only
    * the entry matching this request is marked obsolete.
    */
   private void invalidate(IPortalComponentRequest request) {
      getComponent();
	   
      CachingLevel cachingLevel = getCachingLevel(request);
      String id = getId(request, cachingLevel);
      String cachingLevelKey = getCachingLevelKey(request, cachingLevel);
      
      IPRTCacheService cacheSrv = (IPRTCacheService) PortalRuntime.
                                     getRuntimeResources(). 
                                     getService(
                                        "com.sap.portal.prt.cache.prtcache");
      ICacheContent cacheContent = cacheSrv.
                                      getCacheContent(mm_componentName, 
                                         
      cachingLevel, cachingLevelKey, id);
      if (cacheContent != null) {
         if (SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
	          SAPLogger.LOC_CACHE.infoT("[PRT-Cache] Invalidating cache content for node :"
	             + request.getNode().getNodeName() +
	              ",componentName:" + mm_componentName + ",cachingLevel:" + 
	              cachingLevel +
	              ",key:" + id);
         }
         // The entry is flagged rather than removed, so the next service call sees it as invalid
         // and re-renders.
         cacheContent.setContentObsolete(true);
         try {
        	 // Services that do not support invalidateDB throw UnsupportedOperationException,
        	 // which is ignored; the in-memory obsolete flag still applies.
        	 cacheSrv.invalidateDB(cacheContent);
         }
         catch (UnsupportedOperationException exp) {
         }
      }
   }
   
   /**
    * The component decides its own level only if it implements ICachablePortalComponent and the
    * profile does not force its caching parameters; otherwise the profile supplies the level.
    */
   CachingLevel getCachingLevel(IPortalComponentRequest request) {
      CachingLevel cachingLevel = CachingLevel.NONE;
      
      IPortalComponent component = getComponent();
      if (component instanceof ICachablePortalComponent
      		&& !CacheContentRuntimeHelper.getForceProfileCachingParams(request.getComponentContext())) {
         
         cachingLevel = ((ICachablePortalComponent) component).
                            getCachingLevel(request);
      }
      else {
   	  	// determine the caching level from the component profile
   	  	cachingLevel = CacheContentRuntimeHelper.getCachingLevel(request.getComponentContext());
      }

      return cachingLevel;
   }

   /**
    * For discriminator d, language en, browser type msie version 6, mode string M and a component
    * node n in context c under a portal node p, the id is "d|en|msie|6|M|c#n.p.".
    */
   private String getId(IPortalComponentRequest request, CachingLevel cachingLevel) {
      StringBuffer buffer = new StringBuffer(48);

      getComponent();
      String discriminator = getDiscriminator(request);
      if (discriminator != null) {
         buffer.append(discriminator);
         buffer.append('|');
      }
  
      enrichWithUserThemeName(request,cachingLevel,buffer);

      buffer.append(request.getLocale().getLanguage());
   	  buffer.append('|');

   	  enrichWithBrowserType(request,buffer);
   	  buffer.append('|');
   	  NodeMode nodemode = request.getNode().getNodeMode();
      // Refresh mode is folded into default so a refresh render overwrites the same entry that
      // normal requests read.
      if (nodemode == NodeMode.REFRESH_MODE)
       	nodemode = NodeMode.DEFAULT_MODE;
   	  buffer.append(nodemode.toString());
   	  buffer.append("|");
      // Attach context and node names of all nodes up to the root
      INode currentNode = request.getNode();
      // Walks parent links up to the root, adding the context name only for component nodes, so
      // identical components at different places get different ids.
      do {
      	if (currentNode instanceof IComponentNode) {
      		buffer.append(((IComponentNode)currentNode).getComponentContext().
      		getContextName());
            buffer.append('#');
      	}
         buffer.append(currentNode.getNodeName());
         buffer.append('.');
      } while((currentNode = currentNode.getParentNode()) != null);

      return buffer.toString();
   }   
   
   /**
    * Appends nothing for any caching level, so the theme never enters the id.
    */
   private void enrichWithUserThemeName(IPortalComponentRequest request, 
         		CachingLevel cachingLevel, StringBuffer buffer) 
   {
      if (cachingLevel == CachingLevel.SHARED) {
      }
   	
   }

   private void enrichWithBrowserType(IPortalComponentRequest request,
         				StringBuffer buffer) {
      //distinction containing Browser name and version
      buffer.append(request.getClientType().getBrowserTypeStr());
      buffer.append('|');
	  buffer.append(request.getClientType().getVersionStr());		
   }

   /**
    * SESSION uses the HTTP session id, USER the logon uid or "anonymous" when there is no user or
    * uid, and every other level an empty key.
    */
   private String getCachingLevelKey(IPortalComponentRequest request,
         							CachingLevel cachingLevel) {
      StringBuffer buffer = new StringBuffer();
      // Caching level key
      if (cachingLevel == CachingLevel.SESSION) {
         HttpSession session = request.getComponentSession().getHttpSession();
         buffer.append(session.getId());
      }
      else if (cachingLevel == CachingLevel.USER) {
         IUserContext userContext = request.getUser();
         String uid = null;
         if (userContext != null) {
            uid = userContext.getLogonUid();
         }
         if (uid == null) {
            uid = "anonymous";
         }
         buffer.append(uid);
      }
      
      return buffer.toString();
   }
      
   /**
    * Returns the discriminator of the component or, if not applicable,
    * the key computed from the profile property CACHE_DISCRIMINATOR_PROPERTY.
    */
   private String getDiscriminator(IPortalComponentRequest request) {
	   IPortalComponent component = getComponent();
      String discriminator = null;
      if (component instanceof ICacheDiscriminator 
    		  && !CacheContentRuntimeHelper.getForceProfileCachingParams(request.getComponentContext())) {
      	discriminator 
              = ((ICacheDiscriminator) component).getCacheDiscriminator(request);
      }
      else {
         // look for profile property CACHE_DISCRIMINATOR_PROPERTY
         String propList = request.getComponentContext().getProfile().
             getProperty(CACHE_DISCRIMINATOR_PROPERTY);
         if (propList != null) {
	         // For a property value "a;b" the names a and b are passed to the helper, whose key
	         // becomes the discriminator; with no property the discriminator stays null and
	         // nothing is prepended to the id.
	         String [] propArray =  StringUtils.tokenize(propList, ';');
             
	         discriminator = 
	        	 CacheContentRuntimeHelper.computePropertiesKey(request, propArray);
         }
      }
      
      return discriminator;
   }
}

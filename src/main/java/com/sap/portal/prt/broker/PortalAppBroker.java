package com.sap.portal.prt.broker;

import com.sap.engine.services.servlets_jsp.webcontainer_api.container.ReferenceObjectImpl;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.ApplicationNotDeployedException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.ApplicationNotStartedException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.CyclicReferencesException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModuleContext;
import com.sap.portal.prt.broker.jndi.ContextForApplications;
import com.sap.portal.prt.broker.jndi.ContextForComponents;
import com.sap.portal.prt.broker.jndi.ContextForServices;
import com.sap.portal.prt.om.IObjectBroker;
import com.sap.portal.prt.om.IObjectHandle;
import com.sap.portal.prt.om.ObjectNotAvailableException;
import com.sap.portal.prt.om.ObjectsManager;
import com.sap.portal.prt.om.provider.CachablePortalComponentProvider;
import com.sap.portal.prt.om.provider.PortalComponentProvider;
import com.sap.portal.prt.om.provider.PortalModuleProvider;
import com.sap.portal.prt.om.provider.PortalServiceProvider;
import com.sap.portal.prt.runtime.EventTypeIndexorContext;
import com.torberel.portal.prt.jndisupport.util.AbstractHierarchicalContext;
import com.torberel.portal.prt.registry.PortalRegistry;
import com.torberel.portal.prt.resource.IJSPResource;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * <code style="color:#483D8B; font-weight: bolder;">com.sap.portal.prt.broker.PortalAppBroker</code> is the entry point 
 * to get <strong>Portal Module</strong> and <strong>Portal Compnonent</strong> items from portal container.
 */

public class PortalAppBroker implements IPortalComponentBroker,ICachablePortalComponentBroker,
   IPortalServiceBroker,IPortalModuleBroker,IJSPResourceBroker {
/**
 * Object broker name
 */
	public static final String PORTAL_SERVICE_BROKER_ID = IPortalServiceBroker.class.getName();
	/**
	 * Object broker type
	 */
	public static final String PORTAL_COMPONENT_BROKER_ID = IPortalComponentBroker.class.getName();
	/**
	 * Object broker type
	 */	
	public static final String CACHABLE_PORTAL_COMPONENT_BROKER_ID = ICachablePortalComponentBroker.class.getName();	
		/**
		 * Object broker type
		 */
		public static final String PORTAL_MODULE_BROKER_ID = IPortalModuleBroker.class.getName();

        private IWebContainerExtensionContext mm_wceCtx = null;
		protected static boolean m_criticalExceptionMode = true;
			
		/**
		 * Volatile so the unsynchronized first check in getInstanceInternal never sees a partly
		 * constructed instance. shutdown() sets this back to null.
		 */
		private static volatile PortalAppBroker mm_instance = null;
		private boolean mm_isReady = false;
		private static boolean mm_isShutDown = false;
		private IObjectBroker mm_portalModuleBroker;
		private IObjectBroker mm_portalComponentBroker;
		private IObjectBroker mm_cachablePortalComponentBroker;
		private IObjectBroker mm_portalServiceBroker;
		private Map<Thread,Map<Object,Object>> mm_threadData = new HashMap<Thread,Map<Object,Object>>();

		
		/**
		 * Create  broker instance
		 */
		private PortalAppBroker() {
		}

		/**
		 * Throws once shutdown() has run, and keeps throwing until init runs again, because init
		 * is the only place that clears the shutdown flag.
		 */
		public static PortalAppBroker getInstance() {
            // disallows retrieving portal broker after shutdown
            if (mm_isShutDown){
                throw new IllegalStateException("Broker has been already shutdown");
            }
            else {
                return getInstanceInternal();
            }
		}

        /**
         * Lazily creates the singleton with double-checked locking. It skips the shutdown check so
         * that init can build a fresh instance after shutdown() has dropped the old one.
         */
        private static PortalAppBroker getInstanceInternal() {
            if (mm_instance == null) {
                synchronized(PortalAppBroker.class) {
                    if (mm_instance == null) {
                        mm_instance = new PortalAppBroker();
                    }
                }
            }
            return mm_instance;
        }
		
		
	    public static IPortalComponentBroker getPortalComponentBroker() {
		return (IPortalComponentBroker)PortalAppBroker.getBroker();
	    }
	    
	    public static ICachablePortalComponentBroker getCachablePortalComponentBroker()
	    {
	      return (ICachablePortalComponentBroker)getBroker();
	    }

	    public static IPortalServiceBroker getPortalServiceBroker() {
		  return (IPortalServiceBroker)PortalAppBroker.getBroker();
	    }
	    
		public static IPortalModuleBroker getPortalModuleBroker() {
			  return (IPortalModuleBroker)PortalAppBroker.getBroker();
		}
		/**
		 * Return the <code style="color:#483D8B; font-weight: bolder;">com.sap.portal.prt.broker.IJSPResourceBroker</code>
		 * Use it to access JSP resources files that are packaged in <code>Portal Components</code> archives.
		 * @return <code style="color:#483D8B; font-weight: bolder;">com.sap.portal.prt.broker.IJSPResourceBroker</code>
		 */
		public static IJSPResourceBroker getJSPResourceBroker() {
			  return (IJSPResourceBroker)PortalAppBroker.getBroker();
		}
		/**
		 * @return a reference of itself but only if the broker has been initiated
		 */
		private static PortalAppBroker getBroker() {
		    PortalAppBroker b = PortalAppBroker.getInstance();
		    if (!b.isReady())
       			 throw new IllegalStateException("The broker has not been initiated");
		    return b;
		}
		/**
		 * @return true is this broker has been initiated
		 */
		public boolean isReady() {
		    return(mm_isReady);
		}
		/**
         * Initialize <code>Portal Broker</code>.
         * @exception  <code>IllegalStateException</code>
         * 		if the Portal Registry is not available or a registry error occurs
         */			
		public static void init(IWebContainerExtensionContext wceCtx) {
            // Uses the internal getter rather than getInstance so that a broker can be
            // re-initialized after shutdown.
            PortalAppBroker.getInstanceInternal().internalInit(wceCtx);
		}
        public void internalInit(IWebContainerExtensionContext wceCtx) {
        		// Runs only once per instance. A later call while ready is a no-op, and its
        		// context argument is ignored.
        		if (!isReady()) {
                    if(SAPLogger.isLevelActive(SAPLogger.LOC_LOADER,300)) {
                        SAPLogger.LOC_LOADER.infoT("Init Portal Runtime Broker ");
                    }
        		        mm_wceCtx = wceCtx;

						mm_portalModuleBroker = ObjectsManager.defineObjectBroker(PORTAL_MODULE_BROKER_ID,new  PortalModuleProvider(mm_wceCtx));

		    			mm_portalComponentBroker = ObjectsManager.defineObjectBroker(PORTAL_COMPONENT_BROKER_ID,new  PortalComponentProvider());

		    			mm_cachablePortalComponentBroker = ObjectsManager.defineObjectBroker(CACHABLE_PORTAL_COMPONENT_BROKER_ID,
		    			  new  CachablePortalComponentProvider());

						mm_portalServiceBroker = ObjectsManager.defineObjectBroker(PORTAL_SERVICE_BROKER_ID,new  PortalServiceProvider());
						Context rootfs = PortalRegistry.getInstance();
						if (rootfs == null){
								throw new IllegalStateException("Portal Registry not available");
						}				 				    				    
						try{
							AbstractHierarchicalContext 
							c = (AbstractHierarchicalContext)rootfs.createSubcontext("broker");

							// Each naming context captures the thread context class loader that is
							// current while init runs.
							c.rebind("applications",
									new ContextForApplications(c,"applications",c.getEnvironment(),Thread.currentThread().getContextClassLoader()));
							c.rebind("services",
									new ContextForServices(c,"services",c.getEnvironment(),Thread.currentThread().getContextClassLoader()));
							c.rebind("components",
									new ContextForComponents(c,"components",c.getEnvironment(),Thread.currentThread().getContextClassLoader()));
							// The event hook context must be bound before its "default" subcontext
							// can be created inside it.
							rootfs.rebind("/runtime/hooks/event",new EventTypeIndexorContext(c,"event",c.getEnvironment(),false));
							rootfs.createSubcontext("/runtime/hooks/event/default");
						} catch (NamingException ne) {
							// Only the message of the NamingException is kept; the exception
							// itself is not chained as a cause.
							throw new IllegalStateException("Registry error: " + ne.getMessage());
						} 
						// Readiness is set only after every broker and registry binding succeeded.
						// If any earlier step throws, the broker stays not ready, and the next
						// init repeats all steps.
						mm_isReady = true;
						// Clears the flag set by shutdown() so getInstance works again.
						mm_isShutDown = false;
						if(SAPLogger.isLevelActive(SAPLogger.LOC_LOADER,300)) {
                            SAPLogger.LOC_LOADER.infoT("Finished to init Portal Runtime Broker ");
                        }
        	}
        }
		    
		
		public void shutdown() {
		    boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER,300);
		    if(isInfoActive)SAPLogger.LOC_BROKER.infoT("[PortalAppBroker.shutdown()");
	      // Registry failures are only logged, so the objects manager is still released and the
	      // instance dropped.
	      try {
	        Context c = PortalRegistry.getInstance();
	        c.destroySubcontext("broker");
	        c.unbind("/runtime/hooks/event");
	      } catch (NamingException ne) {
	          SAPLogger.LOC_BROKER.debugT("[PortalAppBroker.shutdown() failed." + ne.getMessage());
	      }	
	      ObjectsManager.releaseObjectsManager();
	      // The next getInstanceInternal call creates a new, not yet ready instance.
	      mm_instance = null;
	      mm_isShutDown = true;
		}


		
	    /**
	     * Return one specific portalModuleItem according to his <code>name</code>.
	     * @param name portalModuleItem name
	     * @return portalModuleItem found
	     * @exception  <code>PortalModuleNotFoundException/code>
	     */	
		public PortalModuleItem getPortalModule(String name) throws PortalModuleNotFoundException,PortalModuleIsStoppedException {
	      boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER,300);
	      if(isInfoActive)SAPLogger.LOC_BROKER.infoT("[PortalAppBroker.getPortalModule ()" + name);
	      // The name is taken as an alias and replaced by the real module name before the handle
	      // lookup.
	      name = ensurePortalModuleIsStarted(name,true);
		  try {	        
			IObjectHandle objHandle = mm_portalModuleBroker.getObjectHandle(name);
			return (PortalModuleItem)objHandle;
		  }catch (ObjectNotAvailableException e){
			  SAPLogger.LOC_BROKER.traceThrowableT(100,"[PortalAppBroker.getPortalModule () failed " + name,e);
			  throw new PortalModuleNotFoundException(name,e);
		  }  
		}
			
	    /**
	     * Return enumeration for all portal module items.
	     * @return all portal module items
	     */
	    public Iterator getPortalModuleEnumeration() {
		return(mm_portalModuleBroker.getAllObjects());
	    }
				
	    /**
	     * Release one specific object handle
	     * @param name object handle name to release
	     */
		public void releasePortalModule(String name) {
			mm_portalModuleBroker.removeObjectHandle(name);
		}
/**
 * Return one specific portal component item according to his name.
 * @param name Portal Component name
 * @return portal component item found
 * @exception <code style="color:#483D8B; font-weight: bolder;">com.sap.portal.prt.broker.PortalComponentNotFoundException</code>	
 */
	    public PortalComponentItem getPortalComponent(String name) throws PortalComponentNotFoundException{	
	      boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER,300);
	      if(isInfoActive)SAPLogger.LOC_BROKER.infoT("[PortalAppBroker.getPortalComponent ()" + name);
	      // The owning module must be deployed and started before the component is looked up. This
	      // check runs before the null test on the name below.
	      ensurePortalModuleIsStarted(PortalComponentProvider.getComponentPortalModuleName(name),false);
	      PortalComponentItem pc = null;		
	      if (name != null) {			
		    try {			 	
				pc = (PortalComponentItem)mm_portalComponentBroker.getObjectHandle(name);
			}catch (ObjectNotAvailableException e){
				 SAPLogger.LOC_BROKER.traceThrowableT(100,"[PortalAppBroker.getPortalComponent () failed " + name,e);
				 throw new PortalComponentNotFoundException(e,"getPortalComponent failed",name);
			}
	    }		
			// A lookup that returns null without throwing is reported as not found too, the same
			// as an unavailable object.
			if (pc == null){
		    	PortalComponentNotFoundException e = new PortalComponentNotFoundException(name);
		    	SAPLogger.LOC_BROKER.traceThrowableT(100,"[PortalAppBroker.getPortalComponent () failed " + name,e);
		    	throw e;
		    }  	
			return pc;
	    }
			
	    /**
	     * Return enumeration for all portal component items.
	     * @return all portal component items
	     */
	    public Iterator getPortalComponentEnumeration() {
		return(mm_portalComponentBroker.getAllObjects());
	    }
				
	    /**
	     * Release one specific object handle
	     * @param name object handle name to release
	     */
		public void releasePortalComponent(String name) {
			mm_portalComponentBroker.removeObjectHandle(name);
		}	
		
		/**
		 * Return the Portal Component that belongs to the requested JSP resource
		 * @param jspResource 
		 * @return portal component item found
		 * @throws PortalComponentNotFoundException
		 */	
public PortalComponentItem getJSPResourceComponent(IJSPResource jspResource) throws PortalComponentNotFoundException{	
boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER,300);
String name = jspResource.getComponentName();
// Called only for its checks: the owning module is started and the base component exists. It
// throws if not, and its result is discarded.
getPortalComponent(name);
if(isInfoActive)SAPLogger.LOC_BROKER.infoT("[PortalAppBroker.getJSPResourceComponent() component:" + name + " JSP file:" + jspResource.getResourcePath());
PortalComponentItem pc = null;		
if (name != null) {			
  name = jspResource.getResourcePath() + "@" + name;
  try {			 	
	  pc = (PortalComponentItem)mm_portalComponentBroker.getObjectHandle(name);
	}catch (ObjectNotAvailableException e){
		 SAPLogger.LOC_BROKER.traceThrowableT(100,"[PortalAppBroker.getJSPResourceComponent() failed " + name,e);
		 throw new PortalComponentNotFoundException(e,"getJSPResourceComponent failed",name);
	}
}		
	if (pc == null){
    	PortalComponentNotFoundException e = new PortalComponentNotFoundException(name);
    	SAPLogger.LOC_BROKER.traceThrowableT(100,"[PortalAppBroker.getJSPResourceComponent() failed " + name,e);
    	throw e;
    }  	
	return pc;
}		
/**
 * Return one specific portal service item according to his name.
 * @param name Portal Service name
 * @return portal service item found
 * @exception <code style="color:#483D8B; font-weight: bolder;">com.sap.portal.prt.broker.PortalServiceNotFoundException</code>		
 */

	    public PortalServiceItem getPortalService(String name) throws PortalServiceNotFoundException{	
	    	boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER,300);
	      if(isInfoActive)SAPLogger.LOC_BROKER.infoT("[PortalAppBroker.getPortalService ()" + name);
	      ensurePortalModuleIsStarted(PortalServiceProvider.getServicePortalModuleName(name),false);
	      PortalServiceItem ps = null;	     
		    try {	
				ps = (PortalServiceItem)mm_portalServiceBroker.getObjectHandle(name);
			}catch (ObjectNotAvailableException e){
				 SAPLogger.LOC_BROKER.traceThrowableT(100,"[PortalAppBroker.getPortalService() failed " + name,e);
				 throw new PortalServiceNotFoundException(e,"Could not retrieve portal service: " + name ,name);
			}
				 		    	
			if (ps == null){
		    	PortalServiceNotFoundException e = new PortalServiceNotFoundException(name);
		    	SAPLogger.LOC_BROKER.traceThrowableT(100,"[PortalAppBroker.getPortalService() failed " + name,e);
		    	throw e;
		    } 
			return ps;
	    }
			

	    /**
         * Release one specific object handle
         * @param fullname object handle name to release
         */
		public void releasePortalService(String fullname) {
			IObjectHandle objHandle = null;
			try {
				// The handle is removed only if the lookup returns one. A lookup failure is traced
				// and nothing is removed.
				objHandle = mm_portalServiceBroker.getObjectHandle(fullname);
			} catch(ObjectNotAvailableException e) {
			    SAPLogger.LOC_BROKER.traceThrowableT(100,"releasePortalService failed",e);
			}
		
			if (objHandle != null) {
	
				mm_portalServiceBroker.removeObjectHandle(fullname);
			}
		}


	    /**
	     * Return enumeration for all portal service items.
	     * @return all portal service items
	     */
	    public Iterator getPortalServiceEnumeration() {
		return(mm_portalServiceBroker.getAllObjects());
	    }

	    /**
	     * Return true if portal service exists
	     * @param name Portal Service name
	     * @return true if the portal service exists
	     */
	    public boolean existsPortalService(String name) {
		return(mm_portalServiceBroker.existsObjectHandle(name));
	    }			
		
		 /**
	     * Return one specific portal(web) component item according to his name.
	     * @param name Portal Component name
	     * @return portal component item
	     * @throws CachablePortalComponentNotFoundException	   
	     */	
	
public CachablePortalComponentItem getCachablePortalComponent(String name) throws CachablePortalComponentNotFoundException{	
boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER,300);
if(isInfoActive)SAPLogger.LOC_BROKER.infoT("[PortalAppBroker.getCachablePortalComponent ()" + name);
ensurePortalModuleIsStarted(PortalComponentProvider.getComponentPortalModuleName(name),false);
CachablePortalComponentItem pc = null;	
if (name != null) {			
  try{
	pc = (CachablePortalComponentItem)mm_cachablePortalComponentBroker.getObjectHandle(name);
    }catch(ObjectNotAvailableException e){
		SAPLogger.LOC_BROKER.traceThrowableT(100,"[PortalAppBroker.getCachablePortalComponent() failed " + name,e);
    	throw new CachablePortalComponentNotFoundException(e,"getCachablePortalComponent failed",name);
	}
}		
if (pc == null){
    CachablePortalComponentNotFoundException e = new CachablePortalComponentNotFoundException(name);
    SAPLogger.LOC_BROKER.traceThrowableT(100,"[PortalAppBroker.getCachablePortalComponent() failed " + name,e);
    throw e;
}  	
return pc;

}


/**
 * @see com.sap.portal.prt.broker.ICachablePortalComponentBroker#getCachablePortalComponentEnumeration()
 */
public Iterator getCachablePortalComponentEnumeration() {
	return(mm_cachablePortalComponentBroker.getAllObjects());
}
/**
 * verify that the given portal module name is valid 
 * and started, throw PortalModuleNotFoundException or
 * PortalModuleIsStoppedException if not.
 * In case isAlias is true - return the module real name,
 * othewise, return the name as it has been given.
 * 
 **/
private String ensurePortalModuleIsStarted(String name,boolean isAlias) {

    try {
        // The lookup qualified with "SAPPORTAL" is tried first, then the plain name.
        IWebModule webModule = mm_wceCtx.getWebModule(name, "SAPPORTAL");
        if (webModule == null) {
            webModule = mm_wceCtx.getWebModule(name);
        }
        if (webModule == null) throw new PortalModuleNotFoundException(name);
        try {
            IWebModuleContext ctx = mm_wceCtx.getWebModuleContext(webModule);
              
            // verify that we got the real module name
            
            if (isAlias && ctx != null) {
                // Only alias lookups are mapped to the real module name; otherwise the caller's
                // name is returned unchanged.
                name = ctx.getWebModule().getModuleName();
                if (SAPLogger.LOC_BROKER.beDebug()){
                    SAPLogger.LOC_BROKER.debugT("[PortalAppBroker.ensurePortalModuleIsStarted() The real module name is:" + name);
                }
            }
            return name;
        } catch (ApplicationNotStartedException e) {
            throw new PortalModuleIsStoppedException(name,e);
        }
    }
    // For web-container that does not support the new method
    catch (NoSuchMethodError nsme){
        // A web container without these method overloads raises NoSuchMethodError and is served by
        // the older lookup path.
        return ensurePortalModuleIsStartedDeprecated(name,isAlias);
    }
}
/**
 * Data is kept per thread, keyed by the Thread object, until removeThreadData is called on that
 * same thread. Each inner map is used only by its own thread.
 */
public void putThreadData(Object key,Object value) {
	Thread currentThraed = Thread.currentThread();
	Map<Object,Object> data;
	synchronized(mm_threadData) {
		data = mm_threadData.get(currentThraed);
		if (data == null) {
			data = new HashMap<Object,Object>();
			mm_threadData.put(currentThraed,data);
		}
	}
	data.put(key,value);
	
}

/**
 * @see com.sap.portal.prt.broker.IPortalModuleBroker#getThreadData(java.lang.Object)
 */
public Object getThreadData(Object key) {
	Thread currentThraed = Thread.currentThread();
	Map<Object,Object> data;
	synchronized(mm_threadData) {
		data = mm_threadData.get(currentThraed);
	}
	return data == null ? null : data.get(key);
}

/**
 * @see com.sap.portal.prt.broker.IPortalModuleBroker#removeThreadData()
 */
public void removeThreadData() {
	Thread currentThraed = Thread.currentThread();
	synchronized(mm_threadData) {
		mm_threadData.remove(currentThraed);
	}
}

/**
 * @see com.sap.portal.prt.broker.IPortalComponentBroker#checkCircularity(java.lang.String, java.lang.String)
 */
public void checkCircularity(String callingModuleName, String targetServiceAlias) 
                                        throws CyclicReferencesException,
                                               WebContainerExtensionDeploymentException {
    // The providing application may come back as "provider/app". It is split at the first slash,
    // e.g. "vendor/app" gives provider "vendor" and application "app".
    String appName = mm_wceCtx.getApplicationManager().getApplicationProvidingResource(targetServiceAlias,"SAPPORTAL");
	String providerName = null;
	if (appName != null && appName.indexOf("/") != -1) {
		providerName = appName.substring(0,appName.indexOf("/"));
		appName = appName.substring(appName.indexOf("/") + 1);
	}
    ReferenceObjectImpl refImpl = new ReferenceObjectImpl(appName, "application", "hard");
	if (providerName != null) refImpl.setReferenceProviderName(providerName);
	// A hard reference is added only when both names are known and differ, so a module never
	// references itself.
	if (callingModuleName != null && appName != null && !callingModuleName.equals(appName)){
			mm_wceCtx.getApplicationManager().addReferences(callingModuleName,
										new ReferenceObjectImpl[]{refImpl});
	}
}
/**
 * verify that the given portal module name is valid 
 * and started, throw PortalModuleNotFoundException or
 * PortalModuleIsStoppedException if not.
 * In case isAlias is true - return the module real name,
 * othewise, return the name as it has been given.
 * Use the deprecated methods of the web-container
 **/
private String ensurePortalModuleIsStartedDeprecated(String name,boolean isAlias) {
    boolean isDebugActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER,100);
    IWebModuleContext ctx = null;
    // Tries the plain module name first. The "SAPPORTAL" alias lookup is used only when isAlias is
    // true, and any other miss is reported as not found.
    IWebModule webModule = mm_wceCtx.getWebModule(name);
	if (webModule != null) {
		try {
			ctx = mm_wceCtx.getWebModuleContext(name);
		}catch (ApplicationNotDeployedException e) {
			throw new PortalModuleNotFoundException(name,e);
		}catch (ApplicationNotStartedException e) {
			throw new PortalModuleIsStoppedException(name,e);
		}
	} else if (isAlias){
		try {
			ctx = mm_wceCtx.getWebModuleContext(name,"SAPPORTAL");
			// verify that we got the real moudle name
			if (ctx != null) {
				name = ctx.getWebModule().getModuleName();
			}
		} catch (ApplicationNotDeployedException ex) {
			throw new PortalModuleNotFoundException(name,ex);
		} catch (ApplicationNotStartedException ex) {
			throw new PortalModuleIsStoppedException(name,ex);
		}
	} else {
		throw new PortalModuleNotFoundException(name);
	}

	// A missing context is treated as a module that is not found, not as a stopped one.
	if (ctx == null) {
        if (isDebugActive)SAPLogger.LOC_BROKER.debugT("[PortalAppBroker.ensurePortalModuleIsStarted() " + name + " Ctx is null");
		throw new PortalModuleNotFoundException(name);
	} else {
        if (isDebugActive)SAPLogger.LOC_BROKER.debugT("[PortalAppBroker.ensurePortalModuleIsStarted() The real module name is:" + name);
	}
	return name;
}
}

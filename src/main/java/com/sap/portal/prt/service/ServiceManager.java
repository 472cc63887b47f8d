/*
 * Keeps a process-wide mapping from public names and aliases to full "application|service" names,
 * and hands out service instances taken from the portal service broker. Every lookup resolves its
 * name through getPortalServiceItem, which loads the owning application on a miss so that its
 * entries can be registered through createEntries. Two-phase services looked up while the server
 * starts are queued, and fireStartupServicesAfterInit runs their afterInit in one pass; after
 * that, afterInit runs on first lookup. The singleton is built lazily, and once destroyInstance
 * runs, getInstance refuses to hand it out again.
 */
package com.sap.portal.prt.service;

import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.broker.PortalModuleItem;
import com.sap.portal.prt.broker.PortalServiceItem;
import com.sap.portal.prt.core.PortalSecurityManager;
import com.sap.portal.prt.test.TestLauncher;
import com.sap.portal.prt.test.TestResult;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceId;
import com.torberel.portal.prt.service.ServiceException;
import com.torberel.portal.prt.service.factory.IServiceFactory;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.session.IUserContext;
import com.torberel.portal.prt.test.NonTestableException;
import com.torberel.portal.prt.test.TestManager;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ServiceManager
{
	// Singleton instance
	private static volatile ServiceManager mm_instance = null;

	//To have a public alias
	private Hashtable mm_mapping = new Hashtable(256);

	/**
	 * Set only by destroyInstance and never reset, so shutdown is permanent for the class.
	 */
	private static boolean mm_isShutDown = false;
	
//	Set of pending startup services waiting for all services to start before active 
    private Set startupServices = Collections.synchronizedSet(new LinkedHashSet());    
    
    /**
     * True until fireStartupServicesAfterInit clears it; get reads it to decide whether a
     * two-phase service is queued for the bulk run or initialized at once.
     */
    private volatile boolean serverStartup = true;
		
	public static ServiceManager getInstance() {
		
		//check if already shutdown
		if (mm_isShutDown) {
			// Checked before lazy creation, so no new instance is built after shutdown.
			throw new IllegalStateException("ServiceManager has been shutdown.");
		}
		
		// The volatile field lets this unlocked first check see a fully built instance, and the
		// recheck under the lock keeps creation to a single instance.
		if (mm_instance == null) {
			synchronized (ServiceManager.class) {
				if (mm_instance == null) {
					mm_instance = new ServiceManager();
				}
			}
		}
		return mm_instance;
	}
	
	public static void destroyInstance() {

		if (mm_instance != null) {
			mm_instance.destroy();
		}
		// Cleared and flagged even when no instance existed, so any later getInstance call throws
		// IllegalStateException.
		mm_instance = null;
		mm_isShutDown = true;
	}
	
	private void destroy() {
		mm_mapping.clear();
		mm_mapping = null;
		// already released once the startup services have been fired
		if (startupServices != null) {
			startupServices.clear();
		}
		startupServices = null;
	}
	
	private void handleServiceTest(IService service)
	{
		// Only in service-test mode is the service handed to the per-thread test launcher; in
		// every other mode this returns at once.
		TestResult testResult = (TestResult) TestManager.getPerThreadTestResult();
		
		if (testResult.getTestMode() != TestResult.TEST_SERVICES_MODE)
			return;
		
		// NonTestableException is swallowed, so an untestable service is still returned to the
		// caller.
		try
		{
			((TestLauncher) TestManager.getTestLauncher()).testService(service, testResult);
		}
		catch (NonTestableException ex)
		{
		}
	}
	
	/**
	 * Lookup for factory-backed services: the item's instance is cast to IServiceFactory and asked
	 * for the instance tied to the given user id. A missing item or factory gives
	 * ServiceException.
	 */
	public IService get(String aService, IServiceId aServiceUserId) throws ServiceException
	{
		PortalServiceItem serviceItem = getPortalServiceItem(aService);
		
		IServiceFactory service = null;
		if(serviceItem != null){
			service = (IServiceFactory) serviceItem.getServiceInstance();
			
		}
		
		if (null != service)
		{
		    IService serviceInst = service.get(aServiceUserId);
            handleServiceTest(serviceInst);
		    return serviceInst;
		}
		else
			throw new ServiceException(aService+" Service not Found");
	}

	/**
	 * Get the service.	 
	 */
	public IService get(String aService, IServiceConfiguration aServiceConfiguration) throws ServiceException
    {
        // Unlike the IServiceId overload, this one wraps a PortalRuntimeException from resolution
        // in a ServiceException and treats a null instance from the factory as not found.
        IServiceFactory serviceFactory = null;
        try{
	        PortalServiceItem serviceItem = getPortalServiceItem(aService);
	        if(serviceItem != null){
	        	serviceFactory = (IServiceFactory)serviceItem.getServiceInstance();
	            
	        }
        }       
        catch (PortalRuntimeException e)
        {
            throw new ServiceException("Error while retrieving service: " + aService,e);
        }
        if (null != serviceFactory){
	        IService serviceInst = serviceFactory.get(aServiceConfiguration);
	        if (serviceInst == null) {
	            throw new ServiceException(aService+" Service not Found");
	        }
            handleServiceTest(serviceInst);
            return serviceInst;
        }        
        else throw new ServiceException(aService+" Service not Found");
    }

    /**
     * Ends the startup phase. serverStartup is cleared first so that queueForStartup adds nothing
     * more. Each queued item whose afterInit is not done then runs it, in insertion order, while
     * the set's lock is held. A failure in one afterInit is traced, and the loop goes on.
     */
    public void fireStartupServicesAfterInit()
    {
    	serverStartup = false;
    	synchronized(startupServices){
    		Iterator iter = startupServices.iterator();
       		while(iter.hasNext()){
       			PortalServiceItem item = (PortalServiceItem) iter.next();
       			try{
	       			if(item != null && ! item.isAfterInitDone())
	       				item.afterInit();
       			}catch(Exception e){
       				SAPLogger.LOC_SERVICES.traceThrowableT(400, "Error while executing afterInit method on service: " + item.getServiceName(), e);
       			}
       		}
       		
       		startupServices.clear();
       		// From here on, queueForStartup returns false and get runs afterInit directly.
       		startupServices = null;
    	}
    }
    
    private boolean isServerStartup()
    {
    	return serverStartup;
    }
    
    /**
     * Returns true only when the item is newly added. It returns false once the set is released,
     * after startup, or when the item is already queued. Copying the field to a local first keeps
     * one set in use even if the field is nulled meanwhile.
     */
    private boolean queueForStartup(PortalServiceItem serviceItem)
    {
    	Set pending = startupServices;
    	if(pending == null)
    		return false;
    	synchronized(pending){
    		if(! isServerStartup() || pending.contains(serviceItem))
    			return false;
    		pending.add(serviceItem);
    		return true;
    	}
    }
    
    /**
     * Main lookup by name. For a two-phase service whose afterInit has not run, the first lookup
     * during startup only queues it. Otherwise afterInit runs now and the item leaves the set;
     * while the set exists this happens under its lock, matching the bulk run. For example, a
     * second lookup during startup finds the item already queued and runs afterInit itself.
     */
    public IService get(String aService) throws ServiceException
	{
    	IService service = null;
        try{
	        PortalServiceItem serviceItem = getPortalServiceItem(aService);
	        
	        if(serviceItem != null)
	        	service = serviceItem.getServiceInstance();
	        //if 2 phased init service and afterInit not yet executed
	        //then should execute afterInit if server already up and running
	        //else should push to startup list to be executed after server running
        	if(serviceItem != null && serviceItem.isTwoPhaseInit()){
        		//if task has not been added to startup queue or already executed
        		if(isServerStartup() && ! serviceItem.isAfterInitDone() && queueForStartup(serviceItem)){
        			// added to the startup queue by queueForStartup
        		// should run afterInit
	        	}else if(! serviceItem.isAfterInitDone()){
	        		//give priority to server whether all services are started 
	        		Set pending = startupServices;
	        		if(pending != null){
	        			synchronized(pending){
	        				// Rechecked under the lock, because the bulk run or another lookup may
	        				// have finished afterInit while this thread waited.
	        				if(! serviceItem.isAfterInitDone()){
	        					serviceItem.afterInit();
	        					//to take care of manually removing the service
	        					pending.remove(serviceItem);
	        				}
	        			}
	        		}
	        		else if(! serviceItem.isAfterInitDone()){
	        			serviceItem.afterInit();
	        		}
	        	}
        			
        	}
        }
        catch (ServiceException e)
        {
            SAPLogger.LOC_SERVICES.traceThrowableT(100, "Error while retrieving service: " + aService, e);
	        throw e;
        }
        catch (PortalRuntimeException e)
        {
        	SAPLogger.LOC_SERVICES.traceThrowableT(100, "Error while retrieving service: " + aService, e);
            throw new ServiceException("Error while retrieving service: " + aService, e);	        
        }
        if (null != service){
           
            // Factory services need an IServiceId or IServiceConfiguration, so this plain path
            // rejects them.
            handleDeprecatedException(aService, service);
            
            //Testing services
            handleServiceTest(service);

		    return service;
        }        
        else{
	        ServiceException e = new ServiceException("Service not found: " + aService);
	        SAPLogger.LOC_SERVICES.traceThrowableT(100, "Error while retrieving service: " + aService, e);
            throw e;
        }
	}
	
	/**
	 * Checks permissions against the service's security zone before the plain lookup, which
	 * resolves the item a second time; user must be an IUserContext for the cast.
	 */
	public IService get(String aService, Object user) throws ServiceException
	{
	    PortalServiceItem serviceItem=null;
	    try
	    {
	        serviceItem = getPortalServiceItem(aService);
	    }
	    catch (PortalRuntimeException e)
	    {
	        throw new ServiceException("Error while retrieving service: " + aService,e);
	    }
	    if(serviceItem != null)
	    {
	        String  securityZone = serviceItem.getSecurityZone();
	        PortalSecurityManager.getInstance().checkPermissions(aService,(IUserContext)user, securityZone);
	    }
	    else
	    {
            throw new ServiceException("Error while retrieving service: " + aService);
	    }
	    
	    return get(aService);
	    
	}
    
    public void handleDeprecatedException(String aService, IService service) throws ServiceException {

        if(service instanceof IServiceFactory){
            throw new ServiceException("This service need IServiceId or IServiceConfiguration to be got; please check: "+aService);
        }
    }

	/** Creates the public name and the alias entries for a service.
	 *
	 */
	public void createEntries(String applicationName, String serviceName,String serviceAlias)
	{
		// Both keys map to the same full name: application "app", service "svc" and alias "a" put
		// "app.svc" and "a" to "app|svc". Hashtable.put replaces any earlier entry under the same
		// key.
		String publicName = applicationName + "." + serviceName;
		String fullName = applicationName+'|'+serviceName;
		mm_mapping.put(publicName,fullName);
		if (serviceAlias!=null)
		{
			mm_mapping.put(serviceAlias,fullName);
		}
        if (SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300))
        {
            SAPLogger.LOC_BROKER.infoT("[ServiceManager.createEntry] Adding service: "+publicName+"("+fullName+") Alias:"+serviceAlias);		    
        }
	}

	public void removeEntries(String applicationName, String serviceName,String serviceAlias)
	{
		String publicName = applicationName + "." + serviceName;
		mm_mapping.remove(publicName);
		if (serviceAlias!=null)
		{
			mm_mapping.remove(serviceAlias);
		}		
        if (SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300))
        {		    
		    SAPLogger.LOC_BROKER.infoT("[ServiceManager.removeEntries] Removed entry for service: "+publicName+" Alias:"+serviceAlias);
        }
	}
    
	/**
	 * Resolution order: first the mapping; then, for a name containing '|', the name itself as the
	 * full name; otherwise the module of that name is loaded and the mapping read again. Returns
	 * null only when that second read misses; the broker's own result may still be null.
	 */
	public PortalServiceItem getPortalServiceItem(String aliasName)
	{
		//Check if alias exists
		String fullName = (String)mm_mapping.get(aliasName);
		
		if (fullName == null) {
		    if (aliasName.indexOf('|') != -1) {
		        fullName = aliasName;
		        
		        checkCircularity(fullName);
		        
		    } else {
				//Alias doesn't exits, load the application to check fullname
			    
			    checkCircularity(aliasName);
			    
		        PortalAppBroker.getPortalModuleBroker().getPortalModule(aliasName);
				//Now the alias should exist
				fullName = (String)mm_mapping.get(aliasName);
				if (fullName == null) {
					return null;
				}
		    }
		}
		PortalServiceItem serviceItem = PortalAppBroker.getPortalServiceBroker().getPortalService(fullName); 
		return serviceItem;
	}
	

    /**
     * Acts only while the current thread is loading an application, as recorded in the broker's
     * thread data. It asks the broker to check for a cycle from that application to serviceName,
     * and wraps any failure in PortalRuntimeException.
     */
    private void checkCircularity(String serviceName) throws PortalRuntimeException {
        if (PortalModuleItem.LOAD.equals(PortalAppBroker.getInstance().getThreadData(PortalModuleItem.MODE))) {
            String applicationCalling = 
                (String) PortalAppBroker.getInstance().getThreadData(PortalModuleItem.APPLICATION_NAME);
            try {
                SAPLogger.LOC_SERVICES.infoT("Check circularity from application: "+applicationCalling+" to "+serviceName);
                PortalAppBroker.getInstance().checkCircularity(applicationCalling, serviceName);
            } catch(Exception e) {
                throw new PortalRuntimeException(e);
            }
        }
    }

}

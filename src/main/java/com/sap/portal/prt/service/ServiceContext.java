/*
 * Gives one service its runtime context. The application name, service name, configuration and
 * profile are fixed at construction. Resources, loggers and other services are fetched on each
 * call from the ResourceManager, LoggerManager and ServiceManager singletons. The service's full
 * name is the application name, a '|' and the service name. Resource methods that take no service
 * name pass this full name, so their resources resolve per application and service. Service
 * lookups go through ServiceManager, so its alias and two-phase startup rules apply here as well.
 */
package com.sap.portal.prt.service;

import com.sap.portal.prt.logger.LoggerManager;
import com.sap.portal.prt.resource.ResourceManager;
import com.torberel.portal.prt.logger.ILogger;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfig;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;
import com.torberel.portal.prt.service.IServiceId;
import com.torberel.portal.prt.service.IServiceProfile;
import com.torberel.portal.prt.service.ServiceException;

import java.io.File;

/** This class implements Generic Service Context, this context provides information common to all services
 *
 */

public class ServiceContext implements IServiceContext
{
    String mm_serviceName = null;
    String mm_applicationName = null;
    IServiceConfig mm_serviceConfig = null;
    IServiceProfile mm_serviceProfile = null;

    /**
     * Arguments are stored as given, with no null checks; config must be non-null for
     * getPropertyValue to work.
     */
    public ServiceContext(String applicationName, String serviceName, IServiceConfig config, IServiceProfile profile)
    {
        mm_applicationName = applicationName;
        mm_serviceName = serviceName;
        mm_serviceConfig = config;
        mm_serviceProfile = profile;
    }

    //General
    public IResource getResource(String serviceName, String resourceType, String fileName)
    {
    	// Here the caller names the service, so resources of a service other than this one can be
    	// reached.
    	return ResourceManager.getInstance().getServiceResource(serviceName, resourceType, fileName);
    }

    public IResource getResource(String resourceType, String fileName)
    {
        // Passes the full name from getServiceName; for example, application "app" and service
        // "svc" give "app|svc".
        return ResourceManager.getInstance().getServiceResource(getServiceName(), resourceType, fileName);
    }

    public IResource getResource(String resourceType, File file)
    {
        // Resolves from an explicit file; no service name takes part.
        return ResourceManager.getInstance().getResource(resourceType, file);
    }

    public String getPrivateResourceHome()
    {
        return ResourceManager.getInstance().getPrivateResourcePath(getServiceName());

    }

    public String getWorkplaceProperty(String key, String lDefault)
    {
        return ResourceManager.getInstance().getWorkplaceProperty(key, lDefault);
    }

    //service public resources dir
    public String getPublicServicePath()
    {
        return ResourceManager.getInstance().getPublicServicePath(getServiceName());
    }

    //service private resources dir
    public String getPrivateServicePath()
    {
        return ResourceManager.getInstance().getPrivateServicePath(getServiceName());
    }

    // Logging
    public ILogger getLogger()
    {
        return LoggerManager.getInstance().getLogger();
    }

    public ILogger getLogger(String aLoggerName)
    {
        return LoggerManager.getInstance().getLogger(aLoggerName);
    }

    public ILogger getClassLogger(Class aClass) {
        return LoggerManager.getInstance().getClassLogger(aClass);
    }

    // Services
    public IService getService(String aService, IServiceId aServiceUserId) throws ServiceException
    {
    	return ServiceManager.getInstance().get(aService,aServiceUserId);
    }

    public IService getService(String aService, IServiceConfiguration aServiceConfiguration) throws ServiceException
    {
        return ServiceManager.getInstance().get(aService,aServiceConfiguration);
    }

    public IService getService(String aService) throws ServiceException
    {
        // Plain lookup by name; ServiceManager.get rejects factory services, which must come
        // through the overloads taking an IServiceId or IServiceConfiguration.
        return ServiceManager.getInstance().get(aService);
    }

    //Service Properties and Profile
    public String getPropertyValue(String propertyName)
    {
        return mm_serviceConfig.getProperty(propertyName);
    }

    public String getApplicationName()
    {
        return mm_applicationName;
    }

    public String getServiceName()
    {
        // The '|' form matches the full name registered by ServiceManager.createEntries, so
        // getPortalServiceItem accepts this value as-is without a mapping lookup.
        return mm_applicationName+'|'+mm_serviceName;
    }

    public IServiceConfig getServiceConfig()
    {
        return mm_serviceConfig;
    }



    public IServiceProfile getServiceProfile()
    {
        return mm_serviceProfile;
    }



    public String getWebResourcePath(String applicationName)
    {
   	    return ResourceManager.getInstance().getWebResourcePath(applicationName);
    }

}

package com.sap.portal.prt.broker;

import com.sap.portal.prt.core.PortalSecurityManager;
import com.sap.portal.prt.core.RequestDispatcherFactory;
import com.sap.portal.prt.om.IObjectBroker;
import com.sap.portal.prt.om.IReferenceHandle;
import com.sap.portal.prt.om.ObjectID;
import com.sap.portal.prt.om.ReferenceType;
import com.sap.portal.prt.resource.ResourceManager;
import com.sap.portal.prt.service.ServiceConfig;
import com.sap.portal.prt.service.ServiceContext;
import com.sap.portal.prt.service.ServiceProfile;
import com.torberel.portal.prt.deployment.descriptor.IApplication;
import com.torberel.portal.prt.deployment.descriptor.IConfiguration;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfig;
import com.torberel.portal.prt.service.IServiceContext;
import com.torberel.portal.prt.service.IServiceProfile;
import com.torberel.portal.prt.service.factory.IServiceFactory;
import com.torberel.portal.prt.service.logger.SAPLogger;

/**
 * Represents a portal service (IBC).
 */

public class PortalServiceItem extends PortalItem
{
    public static final String ATTRIBUTE_SERVICESREFERENCE = "ServicesReference";

    /** Name of the deployment descriptor attribute for service class name */
    public static final String ATTRIBUTE_CLASSNAME = "className";
    /** Name of the deployment descriptor attribute for service factory class name */
    public static final String ATTRIBUTE_CLASSNAMEFACTORY = "classNameFactory";

    /** Name of the deployment descriptor attribute for the web service's pool size */
    public static final String ATTRIBUTE_POOLFACTORY = "poolFactory";
    /** Name of the deployment descriptor attribute for the web service's releasable flag (if true the service can be invalidated) */
    public static final String ATTRIBUTE_RELEASABLE = "releasable";
    /** Name of the deployment descriptor attribute for the web service's system flag */
    public static final String ATTRIBUTE_SYSTEM = "system";
    /** Name of the deployment descriptor attribute for the web service's name */
    public static final String ATTRIBUTE_NAME = "name";
    /** Name of the deployment descriptor attribute for the web service's startup flag */
    public static final String ATTRIBUTE_STARTUP = "startup";
    /** Name of the deployment descriptor attribute for the two phase init mode. */
    public static final String ATTRIBUTE_TWOPHASEINIT = "twophaseinit";

    /** Full name of the service to which this represent */
    private String mm_fullName = null;
    /** Sub name of the service to which this represent */
    private String mm_subName = null;
    /**  indicates if a service should be started at boot time or on demand */
    private boolean mm_startup;

    /** indicates whether the service is an old two phase init or not */
    private boolean mm_compatibility;

    /** Name of base portal module  */
    protected String mm_baseName = null;
    /** Name of the service class */
    private String mm_className;
    /** Name of the service factory */
    private String mm_classNameFactory;
    /** the size of the pool used in the factory  */
    private int mm_poolSize;
    /** Instance of the service */
    private IService mm_serviceInstance;
    /** Service's context for callbacks */
    private ServiceContext mm_serviceContext;
    /** configuration of this service */
    private IConfiguration mm_configuration;
    /** configuration of this service wrapped for immutability*/
    private IServiceConfig mm_serviceConfig;
    /** profile of this service*/
    private IServiceProfile mm_serviceProfile;

    /** the security zone of this service*/
    private String mm_securityZone;
    private volatile boolean afterInitDone;


    /**
     * Creates new PortalServiceItem with passed base and sub name
     * @param objectBroker - Reference to the object broker
     * @param baseName - Name of the portal module base part
     * @param serviceName - Sub name of the service
     */
    public PortalServiceItem (IObjectBroker objectBroker, String baseName, String serviceName)
    {
        super(objectBroker);
        // The key is base and sub name joined by '|': base "app" and service "svc" give "app|svc".
        // getKey, getServiceName and getObjectID all use it.
        mm_fullName = baseName + '|' + serviceName; // Building the full name of the service from base and sub name.
        mm_subName = serviceName;
        mm_baseName = baseName;
        setDefaultValues (); // Initializing the values of the properties
    }


    /**
     * Asking the broker for the object creates and initializes the service on first use.
     */
    public Object getObjectAs()
    {
        return getServiceInstance();
    }

    public void init(IReferenceHandle handle)
    {
        super.init(handle);
        handle.setReferenceType(ReferenceType.STRONG);
    }

    /**
     * Called from the constructor and again from unload, so a later load starts from a fresh
     * state. Names and security zone are not reset here.
     */
    private void setDefaultValues ()
    {
        mm_className = null;
        mm_classNameFactory = null;
        mm_poolSize = 0;
        mm_serviceInstance = null;
        mm_serviceContext = null;
        mm_configuration = null;
        mm_serviceConfig = null;
        mm_serviceProfile = null;
        afterInitDone = false;
        mm_startup = false;
        mm_compatibility = false;
    }

    /**
     * Returns the name of this service.
     * @return Name of this service.
     */
    public String getServiceName()
    {
        return mm_fullName;
    }

    /**
     * Returns the name of the enclosing application.
     * @return Portal module base name of enclosing application.
     */
    public String getPortalModuleName()
    {
        return mm_baseName;
    }

    public String getKey()
    {
        return mm_fullName;
    }

    /**
     * Returns the class name of the service.
     * @return name of the service class.
     */
    public String getClassName()
    {
        return mm_className;
    }

    /**
     * Returns the class name of the service factory class.
     * @return name of the service factory class.
     */
    public String getClassNameFactory()
    {
        return mm_classNameFactory;
    }

    /**
     * Returns the size of the pool of the service factory class.
     * @return size of the pool of the service factory .
     */
    public int getPoolSize()
    {
        return mm_poolSize;
    }


    /**
     * The legacy release call goes through the module's request dispatcher like every other
     * lifecycle call. unload logs an UnsupportedOperationException from it at a lower level than
     * other failures.
     */
    private void deprecatedRelease ()
    {
        IService service = (IService)RequestDispatcherFactory.getInstance().getRequestDispatcher(
                getBaseName(),
                mm_serviceInstance,
                IService.class);
        service.release();
    }

    /**
     * Returns the instance of the service. Instantiates it, if necessary.
     * @throws PortalServiceInstantiationException
     * @return Service instance.
     */
    public IService getServiceInstance()
            throws PortalServiceInstantiationException, PortalServiceNotFoundException
    {
       // The log level is checked once, so the many info messages below cost nothing when info is
       // off.
       boolean infoActive = SAPLogger.isLevelActive( SAPLogger.LOC_BROKER, 300 );
        // If we already have an instance, return it
        if (mm_serviceInstance != null)
        {
            if (infoActive)
            {
                SAPLogger.LOC_BROKER.infoT("[PortalServiceItem.getServiceInstance] found service instance:"+mm_fullName);
            }
            return mm_serviceInstance;
        }

        // Otherwise, instantiate the service
        if (mm_serviceInstance == null)
        {
            if (infoActive)
            {
                SAPLogger.LOC_BROKER.infoT("[PortalServiceItem.getServiceInstance] craete portal service instance:"+mm_fullName);
            }
            // Order matters: the instance must be stored before initServiceInstance, which reads
            // mm_serviceInstance. If createServiceInstance returns null, init and afterInit both
            // do nothing, and the next call tries again.
            mm_serviceInstance = createServiceInstance();
            if (infoActive)
            {
                SAPLogger.LOC_BROKER.infoT("[PortalServiceItem.getServiceInstance] init portal service instance:"+mm_fullName);
            }
            initServiceInstance();
        }
        if (infoActive)
        {
            SAPLogger.LOC_BROKER.infoT("[PortalServiceItem.getServiceInstance] init portal service instance: (deprecated after init) "+mm_fullName);
        }
        // In two phase mode afterInit is left to the caller. A cached instance returned above
        // never gets afterInit from here, only a newly created one.
        if (!isTwoPhaseInit())
            afterInit();
        return mm_serviceInstance;
    }

    /**
     * Built once per loaded item. Later calls reuse the same context, config and profile.
     */
    private IServiceContext createContext ()
    {
        if (mm_serviceContext == null)
        {
            // The config is read before getServiceProfile runs, because that method falls back
            // to mm_configuration when the descriptor has no entry.
            mm_serviceConfig = new ServiceConfig(getServiceConfig());
            mm_serviceProfile = getServiceProfile();
            mm_serviceContext = new ServiceContext(mm_baseName, mm_subName, mm_serviceConfig, mm_serviceProfile);
        }
        return mm_serviceContext;
    }

    /**
     * If the descriptor has no entry for mm_subName, the profile wraps whatever mm_configuration
     * already holds.
     */
    private IServiceProfile getServiceProfile()
    {
        if (mm_serviceProfile == null)
        {
            IApplication appdd = getPortalModuleItem().getDeploymentDescriptor();
            IConfiguration profile = mm_configuration;
            if (appdd.getService(mm_subName)!=null)
            {
                profile = appdd.getService(mm_subName).getProfile();
            }
            mm_serviceProfile = new ServiceProfile(profile);
        }
        return mm_serviceProfile;
    }

    /**
     * A non-blank classNameFactory selects the factory path; null or whitespace selects className.
     * A null className only logs an error and returns null without throwing. Any load, cast or
     * constructor failure is wrapped in PortalServiceInstantiationException.
     */
    private IService createServiceInstance () throws PortalServiceInstantiationException
    {
        IService service = null;
        try
        {
            if ((mm_classNameFactory != null) && !mm_classNameFactory.trim().equals(""))
            {   //old service
                service = instanceServiceFactoryDeprecated();
            }
            else
            {
                if (mm_className == null)
                {
                    SAPLogger.LOC_BROKER.errorT("[PortalServiceItem.createServiceInstance] inconsistent service definition: "+mm_fullName);
                    SAPLogger.LOC_BROKER.errorT("[PortalServiceItem.createServiceInstance] service class name is null");
                }
                else
                {
                    // Get the class loader and try to load the service class from there.
                    service = (IService)Class.forName(mm_className,
                                                      true,
                                                      getClassLoader()).newInstance();
                }
            }
        }
        catch (Exception e)
        { // Something went wrong. Throw an exception reporting this problem
            throw new PortalServiceInstantiationException(e, "Error occured during the instansiation process. Check the "
                    +"cause exception for more details.", mm_className, mm_fullName);
        }
        return service;
    }

    /**
     * The factory class must implement IServiceFactory. Otherwise the cast throws
     * ClassCastException, which the caller wraps. Class.forName with true runs static initializers
     * in the module's loader.
     */
    private IService instanceServiceFactoryDeprecated () throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        IService service = (IServiceFactory)Class.forName(mm_classNameFactory,
                                                   true,
                                                   getClassLoader()).newInstance();
        return service;
    }

    private void initServiceInstance () throws PortalServiceInstantiationException
    {
        try
        {
            if (mm_serviceInstance != null)
            {
                // Same blank test as createServiceInstance; both must agree, or a factory would be
                // initialized as a plain service.
                if ((mm_classNameFactory != null) && !mm_classNameFactory.trim().equals(""))
                {
                    initServiceFactoryDeprecated ();
                }
                else
                {
                    // Lifecycle calls go through the dispatcher for the module base name rather
                    // than straight to the instance.
                    IService service = (IService)RequestDispatcherFactory.getInstance().getRequestDispatcher(
                            getBaseName(),
                            mm_serviceInstance,
                            IService.class);

                    service.init(createContext());
                }
            }
        }
        catch (Exception ex)
        {
            throw new PortalServiceInstantiationException(ex, "Error occured during the init function of the service. "
                    + "Check the cause exception for more details.", mm_className, mm_fullName);
        }
    }

    /**
     * The factory receives the context, the full "base|sub" name, the product class name and the
     * pool size read in load.
     */
    private void initServiceFactoryDeprecated ()
    {
        ((IServiceFactory)mm_serviceInstance).init(createContext(), getServiceName(),mm_className, mm_poolSize);
    }

    /**
     * The flag is set before afterInit runs, so it stays true even if afterInit throws. Factory
     * services are flagged without any call. With no instance the flag is left unchanged.
     */
    public void afterInit () throws PortalServiceInstantiationException
    {
        try
        {
            if (mm_serviceInstance != null)
            {
                afterInitDone = true;
                if ((mm_classNameFactory == null) || mm_classNameFactory.trim().equals(""))
                {
                    IService service = (IService)RequestDispatcherFactory.getInstance().getRequestDispatcher(
                            getBaseName(),
                            mm_serviceInstance,
                            IService.class);

                    service.afterInit();
                }
            }
        }
        catch (Exception ex)
        {
            throw new PortalServiceInstantiationException(ex, "Error occured during the after init function of the"
                                                          + " service. Check the cause exception for more details.",
                                                          mm_className,
                                                          mm_fullName);
        }
    }

    /**
     * Returns the class loader for this service
     * @throws PortalServiceNotFoundException
     * @return Service class loader.
     */
    public ClassLoader getClassLoader ()
        throws PortalServiceNotFoundException
    {
        return getPortalModuleItem().getCoreLoader();
    }

    /**
     * Returns the deployment descriptor ConfigurationEntry for this service, to be used as "initial config"
     * for the IService instance.
     */
    public IConfiguration getServiceConfig()
    {
        // Cached after the first lookup. It stays null when the descriptor has no service named
        // mm_subName, which load reports as not found.
        if (mm_configuration == null)
        {
            IApplication appdd = getPortalModuleItem().getDeploymentDescriptor();
            if (appdd.getService(mm_subName)!=null)
            {
                mm_configuration = appdd.getService(mm_subName).getConfiguration();
            }
        }
        return mm_configuration;
    }


    /**
     * Returns the name of the the enclosed service
     * @return Name of the service sub portion of the service, at {@link #getServiceName()}
     */
    public String getSubName()
    {
        return mm_subName;
    }

    /**
     * Returns the name of the base Portal Service
     * @return Base name of the Portal Service name.
     */
    public String getBaseName()
    {
        return mm_baseName;
    }


    /**
     * Returns the startup boolean property
     * @return startup.
     */
    public boolean isLoadOnStartup()
    {
        return mm_startup;
    }

    public boolean isTwoPhaseInit()
    {
        return mm_compatibility;
    }

    public boolean isAfterInitDone()
    {
        return afterInitDone;
    }

    /**
     * Recomputed on every load from the module's deployment descriptor.
     */
    private void computeSecurityZone()
    {
        mm_securityZone = PortalSecurityManager.getInstance().computeSecurityZoneForService(
            getPortalModuleItem().getDeploymentDescriptor(), mm_subName);
    }

    public String getSecurityZone()
    {
        return mm_securityZone;
    }

    /**
     * Order: fail if there is no config, compute the zone, read attributes, then instantiate. The
     * service is created here whatever the startup flag says.
     */
    public void load()
    {
        boolean infoActive = SAPLogger.isLevelActive( SAPLogger.LOC_BROKER, 300 );
        if (infoActive)
        {
            SAPLogger.LOC_BROKER.infoT("[PortalServiceItem.load] start loading portal service: "+mm_fullName);
        }
        // Get the configuration info from the application descriptor and set the properties correspondingly.
        IConfiguration ce = getServiceConfig();
        if (ce == null)
        {
            throw new PortalServiceNotFoundException(mm_fullName);
        }
        computeSecurityZone();
        // Get the name of the service class
        mm_className = ce.getPropertyValue(ATTRIBUTE_CLASSNAME);
        mm_classNameFactory = ce.getPropertyValue(ATTRIBUTE_CLASSNAMEFACTORY);

        // A missing or non-numeric poolFactory gives 0, because new Integer(null) also throws
        // NumberFormatException. For example "5" gives 5 and "abc" gives 0. Negative values are
        // kept as given.
        String spoolSize = ce.getPropertyValue(ATTRIBUTE_POOLFACTORY);
        try
        {
            mm_poolSize = (new Integer(spoolSize)).intValue();
        }
        catch (NumberFormatException nfe)
        {
            mm_poolSize = 0;
        }

        String startup =  ce.getPropertyValue(ATTRIBUTE_STARTUP);

        // "true" in any letter case enables startup, as for the module's startup service list.
        mm_startup = "true".equalsIgnoreCase(startup);
        if(mm_startup)
        {
            // twophaseinit is read only for startup services. When it is absent, mm_compatibility
            // keeps the false set by setDefaultValues.
            String twoPhaseInitMode = ce.getPropertyValue(ATTRIBUTE_TWOPHASEINIT);

            if( twoPhaseInitMode != null )
            {
                if ( twoPhaseInitMode.equals("always") )
                {
                    mm_compatibility = true;                // true means the service is an old two phase init service
                }
                else
                {
                    if ( twoPhaseInitMode.equals("auto") )
                    {
                        // With "auto", the workplace property decides, defaulting to "false" when
                        // unset.
                        mm_compatibility = (Boolean.valueOf(ResourceManager.getInstance().getWorkplaceProperty("portal.service.twophaseinit", "false"))).booleanValue();

                    }
                    else
                    {
                        // "never" or any other value sets compatibility mode to false.
                        mm_compatibility = false;
                    }
                }
            }
        }
        // Must follow the attribute reads: creation and init depend on the class names, pool size
        // and two phase mode.
        getServiceInstance();
        if (infoActive)
        {
            SAPLogger.LOC_BROKER.infoT("[PortalServiceItem.load] Finished loading portal service: "+mm_fullName);
        }
        super.load();
    }

    public void prepareLoad()
    {
        super.prepareLoad();
    }

     /**
      * destroy and the legacy release each have their own try, so release still runs when destroy
      * fails.
      */
     public void unload(boolean onShutdown)
     {
         boolean infoActive = SAPLogger.isLevelActive( SAPLogger.LOC_BROKER, 300 );
         try
         {
             if (infoActive)
             {
                 SAPLogger.LOC_BROKER.infoT("[PortalComponentItem.unload] releasing portal service:"+mm_fullName);
             }
             try
             {
                 if (mm_serviceInstance != null)
                 {
                     IService service = (IService)RequestDispatcherFactory.getInstance().getRequestDispatcher(
                             getBaseName(),
                             mm_serviceInstance,
                             IService.class);
                     service.destroy();

                 }
             }
             catch (Exception e)
             {
                 SAPLogger.LOC_BROKER.traceThrowableT(500,"[PortalServiceItem.release] exception caught releasing "+mm_fullName, e);
             }

             try
             {
                 if (mm_serviceInstance != null)
                 {
                     deprecatedRelease();
                 }
             }
             catch (UnsupportedOperationException e)
             {
                 SAPLogger.LOC_BROKER.traceThrowableT(100,"[PortalServiceItem.release] exception caught releasing "+mm_fullName, e);
             }
             catch (Exception e)
             {
                 SAPLogger.LOC_BROKER.traceThrowableT(500,"[PortalServiceItem.release] exception caught releasing "+mm_fullName, e);
             }
             // Clears the instance only after both calls, so the next load creates a new one.
             setDefaultValues();


         }
         catch (Exception e)
         {
             // Only failures outside the two inner blocks reach here; super.unload is then
             // skipped.
             throw new PortalRuntimeException(e);
         }

         super.unload(onShutdown);
         if (infoActive)
         {
             SAPLogger.LOC_BROKER.infoT("[PortalComponentItem.unload] finished releasing portal service:"+mm_fullName);
         }
    }

    /**
     * Identified by the service broker id plus the "base|sub" key; the source object is the
     * module, found by base name.
     */
    public ObjectID getObjectID()
    {
        return new ObjectID(PortalAppBroker.PORTAL_SERVICE_BROKER_ID, getKey());
    }

    public ObjectID getSourceObjectID()
    {
        return new ObjectID(PortalAppBroker.PORTAL_MODULE_BROKER_ID,
                getBaseName());
    }


}
